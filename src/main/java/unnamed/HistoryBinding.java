/*
 * Binds the order-history views to the observable fields of an OrderHistoryViewModel in two
 * phases. Setters and field callbacks only OR bits into mDirtyFlags under the object lock and ask
 * for a rebind. executeBindings later takes and clears those bits in one locked step, re-reads
 * each dirty field while moving its listener to slots 0 to 7, and then writes only the views tied
 * to those bits. The constructor ends with invalidateAll, so the first pass refreshes every bound
 * view.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;

/**
 * Binds fragment_history to an OrderHistoryViewModel. Every view is found by its id under the
 * tagged root. Bound: summaryLayout and itemsLayout (hidden when there are no orders),
 * grandTotalLabel (order number), subtotalLabel (item count), dueLabel (order time), totalLabel
 * (total price), noteLabel (empty message, shown only when there are no orders), checkoutButton
 * (cancels the order: shown with the delete right, disabled while a cancel runs). Not bound:
 * orderList, taxLabel, discountLabel, tipLabel, paidLabel, changeLabel.
 * Dirty bits: 0x1 orderNumber, 0x2 itemCount, 0x4 totalPrice, 0x8 orderTime, 0x10 emptyMessage,
 * 0x20 noOrders, 0x40 cancelInProgress, 0x80 canDelete, 0x100 view model replaced, 0x200 full
 * rebind.
 */
public class HistoryBinding extends OrderSummaryBindingBase {

    /**
     * Null because the layout includes no other bound layout, so mapBindings has no included slots
     * to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so the slots
        // run 1 to 14 and the array needs 15 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.summaryLayout, 1);
        sViewsWithIds.put(R.id.grandTotalLabel, 2);
        sViewsWithIds.put(R.id.subtotalLabel, 3);
        sViewsWithIds.put(R.id.dueLabel, 4);
        sViewsWithIds.put(R.id.totalLabel, 5);
        sViewsWithIds.put(R.id.noteLabel, 6);
        sViewsWithIds.put(R.id.itemsLayout, 7);
        sViewsWithIds.put(R.id.checkoutButton, 8);
        sViewsWithIds.put(R.id.orderList, 9);
        sViewsWithIds.put(R.id.taxLabel, 10);
        sViewsWithIds.put(R.id.discountLabel, 11);
        sViewsWithIds.put(R.id.tipLabel, 12);
        sViewsWithIds.put(R.id.paidLabel, 13);
        sViewsWithIds.put(R.id.changeLabel, 14);
    }
    /**
     * All bits are set until the constructor's invalidateAll narrows the word to the full-rebind
     * bit.
     */
    private long mDirtyFlags = -1L;

    public HistoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and puts each view with a listed id at its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private HistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 observed fields, local ids 0 to 7.
        super(bindingComponent, root, 8
                , (CustomButton) bindings[8]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[7]
                , (RecyclerView) bindings[9]
                , (CustomTextView) bindings[5]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[11]
                , (CustomTextView) bindings[12]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[13]
                , (CustomTextView) bindings[14]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[4]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, since 0x200 is in every mask of executeBindings and
            // already covers the other bits; e.g. 0x200 & 0x301 is nonzero, so grandTotalLabel is
            // rewritten.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 10 is the variable id of viewModel in this layout.
        if (10 == variableId) {
            // A non-null value of another type fails this cast with ClassCastException instead of
            // returning false.
            setViewModel((OrderHistoryViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable OrderHistoryViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x100 is in every mask, so the next pass reads all eight fields from the new model
            // and moves each listener registration to them; a null model clears all text and sets
            // every flag false.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Called by the library when an observable registered in slot localFieldId fires; slot n maps
     * to bit 1 << n, e.g. slot 5 (noOrders) gives 0x20. Returning true makes the library schedule
     * a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the field dirty.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 7) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one locked step means a change that arrives during the
        // pass sets a bit for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so a setViewModel during the pass cannot mix fields of two models.
        OrderHistoryViewModel viewModel = this.viewModel;
        // These defaults apply when the model or a field is null: the labels get null text and
        // every flag counts as false.
        String orderNumber = null;
        String itemCount = null;
        String totalPrice = null;
        String orderTime = null;
        String emptyMessage = null;
        boolean noOrders = false;
        boolean cancelInProgress = false;
        boolean canDelete = false;
        // Each mask is the field's own bit plus 0x100 and 0x200.
        if ((dirtyFlags & 0x301L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getOrderNumber() : null;
            // updateRegistration moves slot 0's listener to the current field, or drops it when
            // the field is null, so onFieldChange fires only for the model in use.
            updateRegistration(0, field);
            orderNumber = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x302L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getItemCount() : null;
            updateRegistration(1, field);
            itemCount = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x304L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getTotalPrice() : null;
            updateRegistration(2, field);
            totalPrice = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x308L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getOrderTime() : null;
            updateRegistration(3, field);
            orderTime = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x310L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getEmptyMessage() : null;
            updateRegistration(4, field);
            emptyMessage = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x320L) != 0) {
            ObservableBoolean field = viewModel != null ? viewModel.getNoOrders() : null;
            updateRegistration(5, field);
            noOrders = field != null && field.get();
        }
        if ((dirtyFlags & 0x340L) != 0) {
            ObservableBoolean field = viewModel != null ? viewModel.getCancelInProgress() : null;
            updateRegistration(6, field);
            cancelInProgress = field != null && field.get();
        }
        if ((dirtyFlags & 0x380L) != 0) {
            ObservableBoolean field = viewModel != null ? viewModel.getCanDelete() : null;
            updateRegistration(7, field);
            canDelete = field != null && field.get();
        }
        // Views are written only after every field is read, with the same masks, so one pass
        // applies one consistent set of values.
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.grandTotalLabel, orderNumber);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            TextViewBindingAdapter.setText(this.subtotalLabel, itemCount);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            TextViewBindingAdapter.setText(this.totalLabel, totalPrice);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.dueLabel, orderTime);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            TextViewBindingAdapter.setText(this.noteLabel, emptyMessage);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            // With noOrders true only noteLabel is shown; with false the summary and items are
            // shown and the note is hidden.
            ViewUtils.setVisibleOrGone(this.noteLabel, noOrders);
            ViewUtils.setVisibleOrGone(this.summaryLayout, !noOrders);
            ViewUtils.setVisibleOrGone(this.itemsLayout, !noOrders);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // The enabled state depends only on cancelInProgress; visibility is set below from
            // canDelete, so the two can change in different passes.
            this.checkoutButton.setEnabled(!cancelInProgress);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            ViewUtils.setVisibleOrGone(this.checkoutButton, canDelete);
        }
    }
}
