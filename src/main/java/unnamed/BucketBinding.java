/*
 * Keeps the visibility of a content layout, a progress bar and a recycler list in step with two
 * observables on a TakeAwayViewModel. Setting the view model, invalidating, or a change in either
 * observable sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits under the object lock, re-registers listeners on whatever observables the
 * current model returns, and updates only the views whose inputs changed. The framework calls
 * onFieldChange for the registered observables, with local field ids 0 and 1 matching the
 * updateRegistration slots used in executeBindings.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;

/**
 * Dirty bits are 0x1 for the loading observable (local field 0), 0x2 for the loadingState
 * observable (local field 1), 0x4 for a new view model and 0x8 for a full invalidate. 0x10 and
 * 0x20 are only ever set on the local copy in executeBindings.
 */
public class BucketBinding extends BucketBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags;
    @NonNull
    private final ProgressBar progressBar;

    static {
        sIncludes = null;

        // Views that have ids but no binding expressions are found by id and placed at slots 4 and
        // 5 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fabCreateOrder, 4);
        sViewsWithIds.put(R.id.tvEmptyBucket, 5);
    }

    public BucketBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The array has 6 slots, as the casts below read them: 0 root, 1 list, 2 progress bar, 3
        // content layout, 4 button, 5 empty text.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private BucketBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 2, (FloatingActionButton) bindings[4], (LinearLayout) bindings[3], (RecyclerView) bindings[1], (CustomTextView) bindings[5]);
        // All bits are set so hasPendingBindings reports true until invalidateAll narrows the
        // flags to the full-invalidate bit.
        this.mDirtyFlags = -1L;

        super.llBucketContent.setTag(null);

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        super.rvBucket.setTag(null);

        setRootTag(view);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 8L;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 12 belongs to this layout; any other id leaves the binding untouched
        // and returns false.
        if (12 == variableId) {
            setViewModel((TakeAwayViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TakeAwayViewModel viewModel) {
        super.viewModel = viewModel;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEmpty((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLoading(ObservableBoolean ObservableBoolean, int fieldId) {
        // Only fieldId 0, the id these observables report for a change of their value, marks the
        // binding dirty.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEmpty(ObservableField<Boolean> ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        boolean viewModelGetLoadingGet = false;
        boolean isEmpty = false;
        boolean isEmptyInverse = false;
        boolean viewModelGetLoadingGetInverse = false;
        synchronized(this) {
            // Bits are copied and cleared inside the lock, so a change that arrives while views
            // are being updated sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        TakeAwayViewModel viewModel = super.viewModel;
        if ((dirtyFlags & 15L) != 0L) {
            if ((dirtyFlags & 13L) != 0L) {
                // With a null view model or a null observable, nothing is registered in slot 0 and
                // the loading value stays false.
                ObservableBoolean viewModelGetLoading = viewModel != null ? viewModel.getLoading() : null;
                updateRegistration(0, viewModelGetLoading);
                viewModelGetLoadingGet = viewModelGetLoading != null ? viewModelGetLoading.get() : false;
            }
            ObservableField<Boolean> viewModelEmpty = viewModel != null ? viewModel.getLoadingState() : null;
            updateRegistration(1, viewModelEmpty);
            Boolean viewModelEmptyGet = viewModelEmpty != null ? viewModelEmpty.get() : null;
            // A null loadingState value unboxes to false.
            isEmpty = ViewDataBinding.safeUnbox(viewModelEmptyGet);
            // 0x20: the list visibility also has to read the other flag
            if ((dirtyFlags & 15L) != 0L) {
                if (!isEmpty) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            isEmptyInverse = !isEmpty;
        }
        if ((dirtyFlags & 32L) != 0L) {
            ObservableBoolean viewModelGetLoading = viewModel != null ? viewModel.getLoading() : null;
            updateRegistration(0, viewModelGetLoading);
            viewModelGetLoadingGet = viewModelGetLoading != null ? viewModelGetLoading.get() : false;
            viewModelGetLoadingGetInverse = !viewModelGetLoadingGet;
        }
        if ((dirtyFlags & 15L) != 0L) {
            // The list is visible only when loadingState and loading are both false; for example,
            // false and false gives true, while loadingState true gives false whatever loading
            // holds.
            boolean viewModelEmptyInverseViewModelGetLoading = isEmptyInverse ? viewModelGetLoadingGetInverse : false;
            if ((dirtyFlags & 13L) != 0L) {
                // The content layout follows the loading value and the progress bar follows
                // loadingState, each updated only when its own observable, the model or a full
                // invalidate is dirty.
                ViewUtils.setVisibleOrGone(this.llBucketContent, viewModelGetLoadingGet);
            }

            if ((dirtyFlags & 14L) != 0L) {
                ViewUtils.setVisibleOrGone(this.progressBar, isEmpty);
            }

            if ((dirtyFlags & 15L) != 0L) {
                ViewUtils.setVisibleOrGone(super.rvBucket, viewModelEmptyInverseViewModelGetLoading);
            }
        }
    }
}
