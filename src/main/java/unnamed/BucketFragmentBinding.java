/*
 * Binds an order screen's views to an OrderViewModel through the data binding library. The
 * constructor maps the layout's views into a 21-slot array, hands most of them to the superclass,
 * keeps five containers itself and schedules a full bind. setViewModel and the onChange handlers
 * set bits in mDirtyFlags under a lock. executeBindings then takes and clears those bits, re-reads
 * and re-registers only the observables whose bits are set, and updates only the matching views.
 * Two IndexedClickListener objects built with this binding and an index bring clicks back to
 * onItemClick, which calls the model. The included error layout binding is kept in step through
 * invalidateAll, hasPendingBindings and executeBindingsOn.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.customviews.ExpandedListView;

public class BucketFragmentBinding extends FragmentOrderBinding implements IndexedClickListener.IndexedClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sets up 21 slots, one per mapped view. Slot 2, the footer layout, includes error_layout;
        // that binding lands in slot 14 and reaches the superclass as its ErrorLayoutBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(2, new String[]{"error_layout"},
                new int[]{14}, new int[]{R.layout.error_layout});
        // Slots 15 to 20 are views located by their android:id rather than by a binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cbComplementary, 15);
        sViewsWithIds.put(R.id.cbUrgent, 16);
        sViewsWithIds.put(R.id.tvEmptyBucket, 17);
        sViewsWithIds.put(R.id.rlLoadOrders, 18);
        sViewsWithIds.put(R.id.tvPlacedOrder, 19);
        sViewsWithIds.put(R.id.lvBucketExisting, 20);
    }

    @Nullable
    private final View.OnClickListener onRetryListener;
    @Nullable
    private final View.OnClickListener onToggleListener;
    @NonNull
    private final RelativeLayout layoutHeader;
    @NonNull
    private final RelativeLayout layoutFooter;
    @NonNull
    private final LinearLayout layoutContainer;
    @NonNull
    private final RelativeLayout layoutEmpty;
    @NonNull
    private final ProgressBar progressBar;
    /**
     * Bits 0x1 to 0x400 match observable slots 0 to 10: 0x1 isTableOccupied, 0x2 the included
     * binding, 0x4 loadingState, 0x8 isDraftMode, 0x10 colorRes, 0x20 statusMessage, 0x40
     * placeOrderLabel, 0x80 canPlaceOrder, 0x100 summary, 0x200 isSaving and 0x400 isListVisible.
     * Bit 0x800 means a new view model and 0x1000 a full invalidation. Every view mask in
     * executeBindings contains 0x1800, so either of those last two bits refreshes every view.
     */
    private long mDirtyFlags = -1L;

    public BucketFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the 21-slot array that the private constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private BucketFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 passed here is the number of observable slots, matching cases 0 to 10 in
        // onFieldChange. Each array index must line up with the slot chosen in sIncludes,
        // sViewsWithIds and the layout, or its cast throws ClassCastException.
        super(bindingComponent, root, 11,
                (CheckBox) bindings[15],
                (CheckBox) bindings[16],
                (ErrorLayoutBinding) bindings[14],
                (AppCompatImageView) bindings[7],
                (AppCompatImageView) bindings[8],
                (CustomButton) bindings[13],
                (LinearLayout) bindings[5],
                (RecyclerView) bindings[6],
                (ExpandedListView) bindings[20],
                (LinearLayout) bindings[11],
                (RelativeLayout) bindings[18],
                (CustomTextView) bindings[17],
                (CustomTextView) bindings[12],
                (CustomTextView) bindings[10],
                (CustomTextView) bindings[19],
                (CustomTextView) bindings[1]
        );
        // Clears the tag each bound view carried so that mapBindings could find it. Slots 15 to 20
        // were found by id, so they get no setTag(null).
        this.ivLeft.setTag(null);
        this.ivRight.setTag(null);
        this.btnAction.setTag(null);
        this.llPanel1.setTag(null);
        this.rvItems.setTag(null);
        this.layoutHeader = (RelativeLayout) bindings[0];
        this.layoutHeader.setTag(null);
        this.layoutFooter = (RelativeLayout) bindings[2];
        this.layoutFooter.setTag(null);
        this.layoutContainer = (LinearLayout) bindings[3];
        this.layoutContainer.setTag(null);
        this.layoutEmpty = (RelativeLayout) bindings[4];
        this.layoutEmpty.setTag(null);
        this.progressBar = (ProgressBar) bindings[9];
        this.progressBar.setTag(null);
        this.llPanel2.setTag(null);
        this.tvLabel2.setTag(null);
        this.tvLabel3.setTag(null);
        this.tvLabel5.setTag(null);
        // Stores this binding on the root view so the library can look it up from the view later.
        setRootTag(root);
        // Index 2 picks the submitOrder branch of onItemClick and index 1 picks the
        // confirmOrder(true) branch. Both listeners are created once here and attached in
        // executeBindings.
        this.onRetryListener = new IndexedClickListener(this, 2);
        this.onToggleListener = new IndexedClickListener(this, 1);
        // Schedules the first bind with only bit 0x1000 set. Every mask in executeBindings
        // contains that bit, so the first pass reads every observable and sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // only the initial-bind bit; the per-field bits are set by their observers
            this.mDirtyFlags = 0x1000L;
        }
        // The included error layout keeps its own dirty flags, so it is invalidated separately.
        // requestRebind then schedules a pass over this binding, whose executeBindingsOn call
        // reaches the included binding.
        includedItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding's own bits are set or the included error layout
        // still has unbound changes. The lock is released before the included binding is asked.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 7 is accepted. Any other id returns false, telling the caller that the
        // variable does not belong to this layout. A value that is not an OrderViewModel fails the
        // cast.
        if (7 == variableId) {
            setViewModel((OrderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable OrderViewModel viewModel) {
        // Assigning any model, including the same one or null, sets 0x800. That bit is in every
        // mask except the one that attaches click listeners, so all eleven observables are re-read
        // from the new model and re-registered. notifyPropertyChanged(7) then tells anyone
        // observing this binding that variable 7 changed.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The library calls this with the slot number that was given to updateRegistration. Each
        // case casts the object to the type observed in that slot, and returning true asks for a
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEnabledFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeIncludedItem((ErrorLayoutBinding) object, fieldId);
            case 2:
                return onChangeViewModelTitleValue((ObservableField<Boolean>) object, fieldId);
            case 3:
                return onChangeViewModelVisibleFlag((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelCountValue((ObservableField<Integer>) object, fieldId);
            case 5:
                return onChangeViewModelMessageValue((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeViewModelLabelValue((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeViewModelUrgentFlag((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeViewModelNoteValue((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeViewModelStatusValue((ObservableField<Boolean>) object, fieldId);
            case 10:
                return onChangeViewModelCheckedFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Each onChange handler below has this same shape and differs only in its bit, from 0x1 for
     * slot 0 up to 0x400 for slot 10.
     */
    private boolean onChangeViewModelEnabledFlag(ObservableBoolean viewModelEnabledFlag, int fieldId) {
        // fieldId 0 means the whole observable changed, which is what ObservableBoolean and
        // ObservableField report when set. Any other id returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIncludedItem(ErrorLayoutBinding includedItem, int fieldId) {
        // Sets only bit 0x2, which executeBindings leaves out of its read mask. A change in the
        // included layout therefore leads only to executeBindingsOn for that layout.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitleValue(ObservableField<Boolean> viewModelTitleValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisibleFlag(ObservableBoolean viewModelVisibleFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCountValue(ObservableField<Integer> viewModelCountValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelMessageValue(ObservableField<String> viewModelMessageValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLabelValue(ObservableField<String> viewModelLabelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelUrgentFlag(ObservableBoolean viewModelUrgentFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNoteValue(ObservableField<String> viewModelNoteValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelStatusValue(ObservableField<Boolean> viewModelStatusValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCheckedFlag(ObservableBoolean viewModelCheckedFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking the bits and zeroing them in one locked step means a change that arrives
            // while views are being updated sets fresh bits for the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every block below works against the same model, even if
        // setViewModel runs meanwhile.
        OrderViewModel viewModel = this.viewModel;
        // These are the values used when the model or an observable is null: false, 0 or null. The
        // isTableOccupied result is the exception and falls back to true.
        boolean viewModelEnabledFlagInclude1 = false;
        boolean viewModelTitleValueGetInclude = false;
        boolean viewModelVisibleFlagInclude2 = false;
        boolean viewModelVisibleFlagInclude1 = false;
        int viewModelColorValueInclude1 = 0;
        String viewModelMessageValueInclude1 = null;
        String viewModelLabelValueInclude1 = null;
        boolean viewModelUrgentFlagInclude1 = false;
        String viewModelNoteValueInclude2 = null;
        boolean viewModelStatusValueGet = false;
        boolean viewModelCheckedFlagGet = false;
        boolean viewModelCheckedFlagInclude1 = false;
        // bit 0x2 (included layout changed) is left out, it needs no view model reads
        if ((dirtyFlags & 0x1ffdL) != 0) {
            // Mask 0x1801 covers a new model, a full invalidation or a change in slot 0. For
            // example, a model whose isTableOccupied holds true yields false here, while a null
            // model or a null observable yields true.
            if ((dirtyFlags & 0x1801L) != 0) {
                ObservableBoolean viewModelEnabledFlag = null;
                if (viewModel != null) {
                    // read viewModel.isTableOccupied
                    viewModelEnabledFlag = viewModel.isTableOccupied();
                }
                // Points slot 0 at whatever observable was just read, possibly null, so later
                // changes to this model's flag reach onFieldChange as slot 0.
                updateRegistration(0, viewModelEnabledFlag);

                // read !viewModel.isTableOccupied.get(), true while the flag is missing
                viewModelEnabledFlagInclude1 = viewModelEnabledFlag != null ? !viewModelEnabledFlag.get() : true;
            }
            if ((dirtyFlags & 0x1804L) != 0) {
                ObservableField<Boolean> viewModelTitleValueInclude = null;
                if (viewModel != null) {
                    // read viewModel.loadingState
                    viewModelTitleValueInclude = viewModel.getLoadingState();
                }
                updateRegistration(2, viewModelTitleValueInclude);

                // read ViewDataBinding.safeUnbox(viewModel.loadingState.get())
                viewModelTitleValueGetInclude = ViewDataBinding.safeUnbox(
                        viewModelTitleValueInclude != null ? viewModelTitleValueInclude.get() : null);
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                ObservableBoolean viewModelVisibleFlagInclude = null;
                if (viewModel != null) {
                    // read viewModel.isDraftMode
                    viewModelVisibleFlagInclude = viewModel.isDraftMode();
                }
                updateRegistration(3, viewModelVisibleFlagInclude);

                // A null observable leaves viewModelVisibleFlagInclude2 false, which makes the
                // inverted flag true. ivLeft then gets true and ivRight gets false.
                if (viewModelVisibleFlagInclude != null) {
                    // read viewModel.isDraftMode.get()
                    viewModelVisibleFlagInclude2 = viewModelVisibleFlagInclude.get();
                }

                // read !viewModel.isDraftMode.get()
                viewModelVisibleFlagInclude1 = !viewModelVisibleFlagInclude2;
            }
            if ((dirtyFlags & 0x1810L) != 0) {
                ObservableField<Integer> viewModelColorValueInclude = null;
                if (viewModel != null) {
                    // read viewModel.colorRes
                    viewModelColorValueInclude = viewModel.getColorRes();
                }
                updateRegistration(4, viewModelColorValueInclude);

                // read ViewDataBinding.safeUnbox(viewModel.colorRes.get())
                viewModelColorValueInclude1 = ViewDataBinding.safeUnbox(
                        viewModelColorValueInclude != null ? viewModelColorValueInclude.get() : null);
            }
            if ((dirtyFlags & 0x1820L) != 0) {
                ObservableField<String> viewModelMessageValueInclude = null;
                if (viewModel != null) {
                    // read viewModel.statusMessage
                    viewModelMessageValueInclude = viewModel.getStatusMessage();
                }
                updateRegistration(5, viewModelMessageValueInclude);

                if (viewModelMessageValueInclude != null) {
                    // read viewModel.statusMessage.get()
                    viewModelMessageValueInclude1 = viewModelMessageValueInclude.get();
                }
            }
            if ((dirtyFlags & 0x1840L) != 0) {
                ObservableField<String> viewModelLabelValueInclude = null;
                if (viewModel != null) {
                    // read viewModel.placeOrderLabel
                    viewModelLabelValueInclude = viewModel.getPlaceOrderLabel();
                }
                updateRegistration(6, viewModelLabelValueInclude);

                if (viewModelLabelValueInclude != null) {
                    // read viewModel.placeOrderLabel.get()
                    viewModelLabelValueInclude1 = viewModelLabelValueInclude.get();
                }
            }
            if ((dirtyFlags & 0x1880L) != 0) {
                ObservableBoolean viewModelUrgentFlagInclude = null;
                if (viewModel != null) {
                    // read viewModel.canPlaceOrder
                    viewModelUrgentFlagInclude = viewModel.getCanPlaceOrder();
                }
                updateRegistration(7, viewModelUrgentFlagInclude);

                if (viewModelUrgentFlagInclude != null) {
                    // read viewModel.canPlaceOrder.get()
                    viewModelUrgentFlagInclude1 = viewModelUrgentFlagInclude.get();
                }
            }
            if ((dirtyFlags & 0x1900L) != 0) {
                ObservableField<String> viewModelNoteValueInclude = null;
                if (viewModel != null) {
                    // read viewModel.summary
                    viewModelNoteValueInclude = viewModel.getSummary();
                }
                updateRegistration(8, viewModelNoteValueInclude);

                if (viewModelNoteValueInclude != null) {
                    // read viewModel.summary.get()
                    viewModelNoteValueInclude2 = viewModelNoteValueInclude.get();
                }
            }
            if ((dirtyFlags & 0x1a00L) != 0) {
                ObservableField<Boolean> viewModelStatusValueInclude = null;
                if (viewModel != null) {
                    // read viewModel.isSaving
                    viewModelStatusValueInclude = viewModel.isSaving();
                }
                updateRegistration(9, viewModelStatusValueInclude);

                Boolean viewModelStatusValueGetInclude1 = null;
                if (viewModelStatusValueInclude != null) {
                    // read viewModel.isSaving.get()
                    viewModelStatusValueGetInclude1 = viewModelStatusValueInclude.get();
                }

                // read !ViewDataBinding.safeUnbox(viewModel.isSaving.get())
                viewModelStatusValueGet = ViewDataBinding.safeUnbox(
                        Boolean.valueOf(!ViewDataBinding.safeUnbox(viewModelStatusValueGetInclude1)));
            }
            if ((dirtyFlags & 0x1c00L) != 0) {
                ObservableBoolean viewModelCheckedFlag = null;
                if (viewModel != null) {
                    // read viewModel.isListVisible
                    viewModelCheckedFlag = viewModel.isListVisible();
                }
                updateRegistration(10, viewModelCheckedFlag);

                if (viewModelCheckedFlag != null) {
                    // read viewModel.isListVisible.get()
                    viewModelCheckedFlagGet = viewModelCheckedFlag.get();
                }

                // read !viewModel.isListVisible.get()
                viewModelCheckedFlagInclude1 = !viewModelCheckedFlagGet;
            }
        }

        // The included error layout gets the model only when a new model is set or everything is
        // invalidated. Its own changes are bound by executeBindingsOn at the end.
        if ((dirtyFlags & 0x1800L) != 0) {
            includedItem.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            ViewUtils.setVisibleOrGone((View) this.ivLeft, (viewModelVisibleFlagInclude1));
            ViewUtils.setVisibleOrGone((View) this.ivRight, (viewModelVisibleFlagInclude2));
        }
        // Listeners are attached only on a full invalidation, not on a model change. onItemClick
        // reads this.viewModel at click time, so swapping the model needs no reattachment.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.btnAction.setOnClickListener(onRetryListener);
            this.tvLabel2.setOnClickListener(onToggleListener);
        }
        // btnAction takes its text from placeOrderLabel (0x40) and its visibility from
        // isTableOccupied (0x1), so either can change without touching the other.
        if ((dirtyFlags & 0x1840L) != 0) {
            TextViewBindingAdapter.setText(this.btnAction, viewModelLabelValueInclude1);
        }
        // btnAction and layoutEmpty receive the same flag in every pass that reaches this block.
        if ((dirtyFlags & 0x1801L) != 0) {
            ViewUtils.setVisibleOrGone(this.btnAction, (viewModelEnabledFlagInclude1));
            ViewUtils.setVisibleOrGone(this.layoutEmpty, (viewModelEnabledFlagInclude1));
        }
        if ((dirtyFlags & 0x1c00L) != 0) {
            ViewUtils.setVisibleOrGone(this.llPanel1, (viewModelCheckedFlagGet));
            ViewUtils.setVisibleOrGone(this.rvItems, (viewModelCheckedFlagInclude1));
        }
        if ((dirtyFlags & 0x1a00L) != 0) {
            ViewUtils.setVisibleOrGone(this.layoutContainer, (viewModelStatusValueGet));
            ViewUtils.setVisibleOrGone(this.llPanel2, (viewModelStatusValueGet));
        }
        if ((dirtyFlags & 0x1804L) != 0) {
            ViewUtils.setVisibleOrGone(this.progressBar, (viewModelTitleValueGetInclude));
        }
        // tvLabel3 likewise takes its text from statusMessage and its visibility from
        // canPlaceOrder.
        if ((dirtyFlags & 0x1820L) != 0) {
            TextViewBindingAdapter.setText(this.tvLabel3, viewModelMessageValueInclude1);
        }
        if ((dirtyFlags & 0x1880L) != 0) {
            ViewUtils.setVisibleOrGone(this.tvLabel3, (viewModelUrgentFlagInclude1));
        }
        // tvLabel5 takes its background resource from colorRes and its text from summary.
        if ((dirtyFlags & 0x1810L) != 0) {
            ViewUtils.setBackgroundColorRes(this.tvLabel5, viewModelColorValueInclude1);
        }
        if ((dirtyFlags & 0x1900L) != 0) {
            TextViewBindingAdapter.setText(this.tvLabel5, viewModelNoteValueInclude2);
        }
        // Runs last, so the included layout binds after it has been handed the model above. It
        // also flushes changes flagged only by bit 0x2.
        executeBindingsOn(includedItem);
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int __inverseBindingListenerIndex, View __v) {
        OrderViewModel viewModel;

        // The index is the one given to IndexedClickListener in the constructor: 1 comes from
        // tvLabel2 and 2 from btnAction. A null model makes the click do nothing, and any other
        // index is ignored.
        switch (__inverseBindingListenerIndex) {
            case 1:
                viewModel = this.viewModel;
                if ((viewModel != null)) {
                    viewModel.confirmOrder(true);
                }
                break;
            case 2:
                viewModel = this.viewModel;
                if ((viewModel != null)) {
                    viewModel.submitOrder();
                }
                break;
            default:
                break;
        }
    }
}
