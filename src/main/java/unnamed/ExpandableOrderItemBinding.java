/*
 * Binds one expandable order-item row to an OrderItemDetailViewModel. It shows or hides four icons
 * and sets the title, category and details texts from eight observables the model exposes. Each
 * observable has a local id from 0 to 7 and a dirty bit from 0x1 to 0x80. Replacing the model sets
 * 0x100 and a full invalidation sets 0x200. Change callbacks and setViewModel only set bits and
 * request a rebind. executeBindings takes the bits under the lock, re-reads and re-registers only
 * the observables whose own bit or either high bit is set, then updates the matching views.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.customviews.ExpandableLayout;

public class ExpandableOrderItemBinding extends HistorySubItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views found by id instead of by tag, with their slots in the bindings array: the data
        // row at 8, the arrow at 9 and the expandable container at 10.
        sViewsWithIds.put(R.id.rl_data, 8);
        sViewsWithIds.put(R.id.iv_arrow, 9);
        sViewsWithIds.put(R.id.rl_expandable, 10);
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ImageView iv1;

    public ExpandableOrderItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: 0 to 7 come from tagged views and 8 to 10 from the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ExpandableOrderItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight local fields, one for each observable handled in onFieldChange.
        super(bindingComponent, root, 8
            , (ExpandableLayout) bindings[0]
            , (ImageView) bindings[9]
            , (ImageView) bindings[7]
            , (ImageView) bindings[6]
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[8]
            , (LinearLayout) bindings[10]
            , (CustomTextView) bindings[1]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[2]
            );
        this.expandableLayout.setTag(null);
        this.ivComplementary.setTag(null);
        this.ivDelete.setTag(null);
        this.ivOnHold.setTag(null);
        this.iv1 = (ImageView) bindings[5];
        this.iv1.setTag(null);
        this.tvCategory.setTag(null);
        this.tvDetails.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 lies inside 0x3ff and inside every 0x3xx mask in executeBindings, so the next
            // pass refreshes every view.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the variable id of viewModel. Other ids return false with no side effects.
        if (3 == variableId) {
            setViewModel((OrderItemDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable OrderItemDetailViewModel ViewModel) {
        // The model is stored before the flag is set, so the pass that the flag triggers reads the
        // new model.
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x100 is also in every 0x3xx mask, so a new model makes executeBindings fetch all
            // eight observables again and move each registration to the new ones.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local id here matches the slot that executeBindings passes to updateRegistration.
        // For example, id 5 is the title text and sets bit 0x20.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCanMarkComplementary((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelUrgent((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelOnHold((ObservableField<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelCanDelete((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelDetailsText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeViewModelTitleText((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeViewModelHasDetails((ObservableField<Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelCategoryText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler has this form. A fieldId of 0 means the whole value changed, so it sets the
     * bit and returns true to get a rebind. Any other property id is ignored and returns false.
     */
    private boolean onChangeViewModelCanMarkComplementary(ObservableBoolean ViewModelCanMarkComplementary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelUrgent(ObservableField<Boolean> ViewModelUrgent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelOnHold(ObservableField<Boolean> ViewModelOnHold, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelCanDelete(ObservableBoolean ViewModelCanDelete, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelDetailsText(ObservableField<String> ViewModelDetailsText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelTitleText(ObservableField<String> ViewModelTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelHasDetails(ObservableField<Boolean> ViewModelHasDetails, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelCategoryText(ObservableField<String> ViewModelCategoryText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets new bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderItemDetailViewModel viewModel = this.viewModel;
        boolean viewModelCanMarkComplementaryGet = false;
        // These defaults, false or null, are what get applied when there is no model or no
        // observable.
        boolean androidDatabindingViewUtilsSafeUnboxViewModelUrgentGet = false;
        boolean androidDatabindingViewUtilsSafeUnboxViewModelOnHoldGet = false;
        boolean viewModelCanDeleteGet = false;
        String viewModelDetailsTextGet = null;
        String viewModelCategoryTextGet = null;
        String viewModelTitleTextGet = null;
        boolean androidDatabindingViewUtilsSafeUnboxViewModelHasDetailsGet = false;

        // 0x3ff covers every bit, so nothing is fetched when no bit is set.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Example: 0x301 is this observable's bit 0x1 plus 0x100 and 0x200. A change to only
            // the urgent observable (0x2) skips this block and leaves ivComplementary untouched.
            if ((dirtyFlags & 0x301L) != 0) {
                ObservableBoolean viewModelCanMarkComplementary = null;
                if (viewModel != null) {
                    viewModelCanMarkComplementary = viewModel.getCanMarkComplementary();
                }
                // Points listener slot 0 at the current observable. With no model, it passes null
                // and the slot stops watching anything.
                updateRegistration(0, viewModelCanMarkComplementary);
                if (viewModelCanMarkComplementary != null) {
                    viewModelCanMarkComplementaryGet = viewModelCanMarkComplementary.get();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                ObservableField<Boolean> viewModelUrgent = null;
                if (viewModel != null) {
                    viewModelUrgent = viewModel.getUrgent();
                }
                updateRegistration(1, viewModelUrgent);
                // safeUnbox maps a missing observable or a null value to false, which hides iv1
                // below.
                androidDatabindingViewUtilsSafeUnboxViewModelUrgentGet = ViewDataBinding.safeUnbox(viewModelUrgent != null ? viewModelUrgent.get() : null);
            }
            if ((dirtyFlags & 0x304L) != 0) {
                ObservableField<Boolean> viewModelOnHold = null;
                if (viewModel != null) {
                    viewModelOnHold = viewModel.getOnHold();
                }
                updateRegistration(2, viewModelOnHold);
                androidDatabindingViewUtilsSafeUnboxViewModelOnHoldGet = ViewDataBinding.safeUnbox(viewModelOnHold != null ? viewModelOnHold.get() : null);
            }
            if ((dirtyFlags & 0x308L) != 0) {
                ObservableBoolean viewModelCanDelete = null;
                if (viewModel != null) {
                    viewModelCanDelete = viewModel.getCanDelete();
                }
                updateRegistration(3, viewModelCanDelete);
                if (viewModelCanDelete != null) {
                    viewModelCanDeleteGet = viewModelCanDelete.get();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                ObservableField<String> viewModelDetailsText = null;
                if (viewModel != null) {
                    viewModelDetailsText = viewModel.getDetailsText();
                }
                updateRegistration(4, viewModelDetailsText);
                if (viewModelDetailsText != null) {
                    viewModelDetailsTextGet = viewModelDetailsText.get();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                ObservableField<String> viewModelTitleText = null;
                if (viewModel != null) {
                    viewModelTitleText = viewModel.getTitleText();
                }
                updateRegistration(5, viewModelTitleText);
                if (viewModelTitleText != null) {
                    viewModelTitleTextGet = viewModelTitleText.get();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                ObservableField<Boolean> viewModelHasDetails = null;
                if (viewModel != null) {
                    viewModelHasDetails = viewModel.getHasDetails();
                }
                updateRegistration(6, viewModelHasDetails);
                androidDatabindingViewUtilsSafeUnboxViewModelHasDetailsGet = ViewDataBinding.safeUnbox(viewModelHasDetails != null ? viewModelHasDetails.get() : null);
            }
            if ((dirtyFlags & 0x380L) != 0) {
                ObservableField<String> viewModelCategoryText = null;
                if (viewModel != null) {
                    viewModelCategoryText = viewModel.getCategoryText();
                }
                updateRegistration(7, viewModelCategoryText);
                if (viewModelCategoryText != null) {
                    viewModelCategoryTextGet = viewModelCategoryText.get();
                }
            }
        }
        // Views are updated only after all reads, and each uses the same mask as its read. A
        // default false or null is therefore never written to a view whose value was not re-read.
        if ((dirtyFlags & 0x301L) != 0) {
            ViewUtils.setVisibleOrGone((View) this.ivComplementary, viewModelCanMarkComplementaryGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            ViewUtils.setVisibleOrGone((View) this.ivDelete, viewModelCanDeleteGet);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            ViewUtils.setVisibleOrGone((View) this.ivOnHold, androidDatabindingViewUtilsSafeUnboxViewModelOnHoldGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            ViewUtils.setVisibleOrGone((View) this.iv1, androidDatabindingViewUtilsSafeUnboxViewModelUrgentGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            TextViewBindingAdapter.setText(this.tvCategory, viewModelCategoryTextGet);
        }
        // tvDetails takes its text from bit 0x10 and its visibility from bit 0x40 separately, so a
        // details-text change leaves visibility as it was.
        if ((dirtyFlags & 0x310L) != 0) {
            TextViewBindingAdapter.setText(this.tvDetails, viewModelDetailsTextGet);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            ViewUtils.setVisibleOrGone(this.tvDetails, androidDatabindingViewUtilsSafeUnboxViewModelHasDetailsGet);
        }
        // A null title, from a missing model or an empty observable, is passed to setText
        // unchanged.
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, viewModelTitleTextGet);
        }
    }
}
