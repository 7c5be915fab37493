/*
 * Keeps one order-history row's two texts and its action area in step with an OrderItemViewModel
 * through Android data binding. Setting a view model, or a change on one of its three observable
 * fields, sets bits in mDirtyFlags under the object's lock and asks for a rebind. executeBindings
 * later takes and clears those bits in one locked step, re-reads only the affected fields, moves
 * their listeners and writes the views. The constructor ends with invalidateAll, so the first pass
 * fills all three views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratarel.R;

/**
 * Binds one KOT row of list_item_order_history to an OrderItemViewModel. Slots, all found by id
 * under the tagged root: 1 tvIndex, 2 tvMetadata, 3 rlAction (shown only with the delete right),
 * 4 rlHeader, 5 rvSubItems. Dirty bits: 0x1 indexText, 0x2 metadataText, 0x4
 * canDelete, 0x8 view model replaced, 0x10 full rebind.
 */
public class OrderHistoryItemBinding extends HistoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root,
        // so the array needs 6 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvIndex, 1);
        sViewsWithIds.put(R.id.tvMetadata, 2);
        sViewsWithIds.put(R.id.rlAction, 3);
        sViewsWithIds.put(R.id.rlHeader, 4);
        sViewsWithIds.put(R.id.rvSubItems, 5);
    }
    @NonNull
    private final View mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x10 before any
     * pass, and each pass resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public OrderHistoryItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private OrderHistoryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed fields: indexText, metadataText and canDelete, local ids 0 to 2.
        super(bindingComponent, root, 3
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[4]
                , (RecyclerView) bindings[5]
        );
        this.mboundView0 = (View) bindings[0];
        // The root's layout tag is cleared before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView2 = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x10 alone already matches every mask in
            // executeBindings, so older bits would add nothing.
            mDirtyFlags = 0x10L;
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
        // 6 is the variable id of viewModel in this layout.
        if (6 == variableId) {
            setViewModel((OrderItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable OrderItemViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x8 is in all three masks, so a new view model rereads every field and moves each
            // listener off the old model's fields.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that variable 6, the view model, changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the field dirty.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized (this) {
            // Local ids 0, 1 and 2 map to bits 0x1, 0x2 and 0x4. For example, a canDelete change
            // (id 2) sets 0x4, so the next pass only rewrites rlAction's visibility.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags together, so a change that arrives during the pass sets a
        // fresh bit and is bound on a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderItemViewModel viewModel = this.mViewModel;
        String indexText = null;
        String metadataText = null;
        boolean canDelete = false;
        // Each mask is the field's own bit plus 0x8 and 0x10.
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableField<String> viewModelIndexText = viewModel != null ? viewModel.getIndexText() : null;
            // Moves the listener on local id 0 to the current field, or drops it when the view
            // model or field is null.
            updateRegistration(0, viewModelIndexText);
            indexText = viewModelIndexText != null ? viewModelIndexText.get() : null;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ObservableField<String> viewModelMetadataText = viewModel != null ? viewModel.getMetadataText() : null;
            updateRegistration(1, viewModelMetadataText);
            metadataText = viewModelMetadataText != null ? viewModelMetadataText.get() : null;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ObservableBoolean viewModelCanDelete = viewModel != null ? viewModel.getCanDelete() : null;
            updateRegistration(2, viewModelCanDelete);
            // A null view model or field counts as false, which hides rlAction.
            canDelete = viewModelCanDelete != null && viewModelCanDelete.get();
        }
        // Views are written only after all three values are read, each guarded by the same mask as
        // its read.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, indexText);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, metadataText);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ViewUtils.setVisibleOrGone(this.rlAction, canDelete);
        }
    }
}
