/*
 * Keeps a customization row in sync with a PlacedOrderItemViewModel by watching five of its
 * observables and redrawing only the views whose inputs changed. Setting the model, an observable
 * change or invalidateAll each OR a bit into mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the object lock, rereads the matching model values,
 * re-registers their observables and writes the views. The bits are 0x1 icon, 0x2 removing, 0x4
 * selected, 0x8 title, 0x10 price, 0x20 new model and 0x40 invalidateAll.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;

/**
 * Binds an PlacedOrderItemViewModel to one customization row: icon, selected image, title and price
 * text, plus a progress bar shown while the item is being removed. A click on iconImage arrives in
 * onItemClick with index 1.
 */
public class CustomizationItemBinding extends PlacedOrderItemBinding implements IndexedClickListener.IndexedClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to their slots 6 to 12 in the array
     * from mapBindings; slots 0 to 5 hold the views that are bound.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlRoot, 6);
        sViewsWithIds.put(R.id.llLeftPanel, 7);
        sViewsWithIds.put(R.id.llRightPanel, 8);
        sViewsWithIds.put(R.id.tvSize, 9);
        sViewsWithIds.put(R.id.ivTopping, 10);
        sViewsWithIds.put(R.id.llCustomization, 11);
        sViewsWithIds.put(R.id.llCustomizationHolder, 12);
    }

    // bits of the bindings that still have to be applied
    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final RelativeLayout mRlRoot;
    /**
     * Visible while the model's removing observable is true; the icon is hidden in that state.
     */
    @NonNull
    private final ProgressBar mProgressBar;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    public CustomizationItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array, one slot per view index used in the casts of the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private CustomizationItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 5 gives one slot to each observable registered in
        // executeBindings under ids 0 to 4; each view argument is picked by its slot in bindings.
        super(bindingComponent, root, 5
                , (android.support.v7.widget.AppCompatImageView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[6]
                , (CustomTextView) bindings[2]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[9]
        );
        // Clears the tags on the bound views once mapBindings has used them to place those views
        // in the array.
        this.iconImage.setTag(null);
        this.imageFirst.setTag(null);
        this.mRlRoot = (android.widget.RelativeLayout) bindings[0];
        this.mRlRoot.setTag(null);
        this.mProgressBar = (android.widget.ProgressBar) bindings[5];
        this.mProgressBar.setTag(null);
        this.textFirst.setTag(null);
        this.textSecond.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new IndexedClickListener(this, 1);
        // The binding starts with only bit 0x40 pending, so the first pass runs every group and
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits rather than ORing into them; every group mask in
            // executeBindings contains 0x40, so the next pass rereads all model values.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial -1 before the constructor's
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id leaves the binding unchanged and returns
        // false.
        if (4 == variableId) {
            setViewModel((PlacedOrderItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PlacedOrderItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x20 is part of every group mask (0x61, 0x62, 0x64, 0x68, 0x70), so a new model,
            // or null, makes the next pass fetch and re-register all five observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration in executeBindings: 0 is the getIcon
        // field, 1 getRemoving, 2 getSelected, 3 getTitle and 4 getPrice.
        switch (localFieldId) {
            case 0 :
                return onChangeCountField((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeEnabledField((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeCheckedField((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeTitleField((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeSubtitleField((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Handles the field from getIcon: bit 0x1 reruns only the 0x61 group, which sets the image
     * resource.
     */
    private boolean onChangeCountField(ObservableField<Integer> viewModelCount, int fieldId) {
        // Only fieldId 0, a change of the whole observable, marks the row dirty; any other id
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles the field from getRemoving: bit 0x2 reruns the 0x62 group, which also rereads
     * flagged.
     */
    private boolean onChangeEnabledField(ObservableBoolean viewModelRemoving, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles the field from getSelected: bit 0x4 reruns the 0x64 group, which sets the visibility
     * of imageFirst.
     */
    private boolean onChangeCheckedField(ObservableBoolean viewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles the field from getTitle: bit 0x8 reruns the 0x68 group, which writes textFirst.
     */
    private boolean onChangeTitleField(ObservableField<String> viewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles the field from getPrice: bit 0x10 reruns the 0x70 group, which writes textSecond.
     */
    private boolean onChangeSubtitleField(ObservableField<String> viewModelPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        int viewModelCountGet = 0;
        boolean viewModelRemoving = false;
        boolean viewModelIsFlagged = false;
        boolean viewModelSelected = false;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelPrice = null;
        ObservableField<Integer> viewModelCount = null;
        android.databinding.ObservableBoolean viewModelRemoving1 = null;
        android.databinding.ObservableBoolean viewModelSelected1 = null;
        ObservableField<String> viewModelTitle1 = null;
        ObservableField<String> viewModelPrice1 = null;

        synchronized (this) {
            // The bits are taken and cleared in one locked step, so a change that arrives during
            // this pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so the whole pass uses one model; when it is null, every value
        // falls back to null, false or 0.
        PlacedOrderItemViewModel viewModel = this.viewModel;

        // 0x7f is the union of bits 0x1 to 0x40. For example, after a title change dirtyFlags is
        // 0x8; only the 0x68 mask matches, so only the title is read and only textFirst is
        // written.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {
                    viewModelCount = viewModel != null ? viewModel.getIcon() : null;
                    // Registering under local id 0 replaces the listener held for that id, so
                    // later changes to this field arrive in onFieldChange as case 0.
                    updateRegistration(0, viewModelCount);
                    // safeUnbox turns a null model, a null field or a null value into 0.
                    viewModelCountGet = android.databinding.ViewDataBinding.safeUnbox(viewModelCount != null ? viewModelCount.get() : null);
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    // flagged is not observed. A change to it appears only on the next pass
                    // whose flags match 0x62: removing changes, a new model, or invalidateAll.
                    viewModelIsFlagged = viewModel != null ? viewModel.getFlagged() : false;
                    viewModelRemoving1 = viewModel != null ? viewModel.getRemoving() : null;
                    updateRegistration(1, viewModelRemoving1);

                    if((dirtyFlags & 0x62L) != 0) {
                        if(viewModelIsFlagged) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelRemoving1 != null) {
                        viewModelRemoving = viewModelRemoving1.get();
                    }
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    viewModelSelected1 = viewModel != null ? viewModel.getSelected() : null;
                    updateRegistration(2, viewModelSelected1);
                if((dirtyFlags & 0x64L) != 0) {
                    if(viewModelSelected1 != null) {
                        viewModelSelected = viewModelSelected1.get();
                    }
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    viewModelTitle1 = viewModel != null ? viewModel.getTitle() : null;
                    updateRegistration(3, viewModelTitle1);
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewModelTitle1 != null) {
                        viewModelTitle = viewModelTitle1.get();
                    }
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                    viewModelPrice1 = viewModel != null ? viewModel.getPrice() : null;
                    updateRegistration(4, viewModelPrice1);
                if((dirtyFlags & 0x70L) != 0) {
                    if(viewModelPrice1 != null) {
                        viewModelPrice = viewModelPrice1.get();
                    }
                }
            }
        }

        if ((dirtyFlags & 0x62L) != 0) {
            // The icon shows only when flagged is true and removing is false; for example, flagged
            // true with removing true hides the icon and shows the progress bar.
            ViewUtils.setVisibleOrGone((View) this.iconImage, viewModelIsFlagged ? !viewModelRemoving : false);
            ViewUtils.setVisibleOrGone(this.mProgressBar, viewModelRemoving);
        }
        // Bit 0x40 is set only by invalidateAll, so the listener is attached on the first pass and
        // after later invalidateAll calls, never on model or field changes alone.
        if ((dirtyFlags & 0x40L) != 0) {
            this.iconImage.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            ViewUtils.setVisibleOrGone((View) this.imageFirst, viewModelSelected);
        }
        // Runs on icon changes and on new models; the visibility of the same view is driven
        // separately by selected.
        if ((dirtyFlags & 0x61L) != 0) {
            ViewUtils.setImageResource(this.imageFirst, viewModelCountGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.textFirst, viewModelTitle);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.textSecond, viewModelPrice);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int index, android.view.View callbackArg_0) {
        // The model is read at click time, so a click while no model is set does nothing; the
        // index is not checked because this class creates only one listener.
        PlacedOrderItemViewModel viewModel = this.viewModel;
        final boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {
            viewModel.confirmRemove();
        }
    }

}
