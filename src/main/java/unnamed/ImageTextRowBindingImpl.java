/*
 * Fills an order row from a TakeAwayItemViewModel. The final-total text goes to price, the
 * order-number label to title, the customer name to subtitle and an integer card icon to the
 * image. Each of the four observables has a local id from 0 to 3 and a dirty bit from 0x1 to 0x8.
 * A new model sets 0x10 and a full invalidation sets 0x20. Callbacks and setViewModel only set
 * bits and request a rebind, and executeBindings takes the bits under the lock and re-reads,
 * re-registers and applies only what they select.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratarel.customviews.CustomTextView;

public class ImageTextRowBindingImpl extends ImageTextRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so no view is looked up by id alone. All five slots come from the layout's binding
     * tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * All bits are set before the first invalidateAll, so hasPendingBindings reports true from the
     * start.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;

    public ImageTextRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root layout at 0 and the four row views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ImageTextRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (ImageView) bindings[1]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[2]
            );
        this.icon.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.price.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 lies inside 0x3f and all four 0x3x masks, so every view is refreshed on the
            // next pass.
            mDirtyFlags = 0x20L;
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
        // 2 is the variable id of viewModel. Other ids return false.
        if (2 == variableId) {
            setViewModel((TakeAwayItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable TakeAwayItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x10 makes the next pass fetch all four observables from the new model and move the
            // registrations to them.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the registration slots in executeBindings: 0 is price, 1 title, 2
        // subtitle and 3 icon.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPrice((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelIcon((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * As in the other handlers, only fieldId 0, a whole-value change, sets the bit and returns
     * true. Other ids return false.
     */
    private boolean onChangeViewModelPrice(ObservableField<String> ViewModelPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelIcon(ObservableField<Integer> ViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a change made during this pass set new bits and trigger
            // another pass.
            mDirtyFlags = 0;
        }
        TakeAwayItemViewModel viewModel = this.viewModel;
        String viewModelPriceGet = null;
        String viewModelTitleGet = null;
        String viewModelSubtitleGet = null;
        int androidDatabindingViewUtilsSafeUnboxViewModelIconGet = 0;

        if ((dirtyFlags & 0x3fL) != 0) {
            // Example: after a title change only 0x2 is set. The 0x31, 0x34 and 0x38 masks miss,
            // so only the title is re-read and set, and the price, subtitle and icon views keep
            // their values.
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableField<String> viewModelPrice = null;
                if (viewModel != null) {
                    viewModelPrice = viewModel.getFinalTotalText();
                }
                // With no model, null is registered, which clears slot 0's listener.
                updateRegistration(0, viewModelPrice);
                if (viewModelPrice != null) {
                    viewModelPriceGet = viewModelPrice.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    viewModelTitle = viewModel.getOrderNoLabel();
                }
                updateRegistration(1, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<String> viewModelSubtitle = null;
                if (viewModel != null) {
                    viewModelSubtitle = viewModel.getCustomerName();
                }
                updateRegistration(2, viewModelSubtitle);
                if (viewModelSubtitle != null) {
                    viewModelSubtitleGet = viewModelSubtitle.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                ObservableField<Integer> viewModelIcon = null;
                if (viewModel != null) {
                    viewModelIcon = viewModel.getCardIcon();
                }
                updateRegistration(3, viewModelIcon);
                // safeUnbox maps a missing observable or a null value to 0, and that 0 is what
                // reaches setImageResourceId below.
                androidDatabindingViewUtilsSafeUnboxViewModelIconGet = ViewDataBinding.safeUnbox(viewModelIcon != null ? viewModelIcon.get() : null);
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {
            ViewUtils.setImageResourceId(this.icon, androidDatabindingViewUtilsSafeUnboxViewModelIconGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // Null text, from a missing model or an empty observable, is passed to setText
            // unchanged.
            TextViewBindingAdapter.setText(this.subtitle, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.price, viewModelPriceGet);
        }
    }
}
