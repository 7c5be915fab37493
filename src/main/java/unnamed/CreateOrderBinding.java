/*
 * Binds a list screen to a TakeAwayListViewModel. It watches the model's loading observable and
 * the boolean observable returned by getLoading, and from them shows or hides the progress bar,
 * the empty-message layout and the RecyclerView. Observable changes and setViewModel only set bits
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and refreshes just the views they select. The constructor ends with invalidateAll, so the
 * first pass binds every view.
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

public class CreateOrderBinding extends FabListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id instead of by binding tag, with their slot in the bindings array: the
     * create button at 4 and the empty-text view at 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fabCreateOrder, 4);
        sViewsWithIds.put(R.id.tvEmptyBucket, 5);
    }
    /**
     * Pending-change bits: 0x1 means the loading observable changed, 0x2 the getLoading observable
     * changed, 0x4 a new view model, 0x8 a full invalidation, and 0x20 is only added inside
     * executeBindings. The field starts at -1, with all bits set, so hasPendingBindings reports
     * work before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final ProgressBar mboundView2;

    public CreateOrderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CreateOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields. Slot 0 watches the loading observable and slot 1 watches the
        // getLoading observable, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (FloatingActionButton) bindings[4]
            , (LinearLayout) bindings[3]
            , (RecyclerView) bindings[1]
            , (CustomTextView) bindings[5]
            );
        this.emptyMsg.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.rv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. The 0x8 bit alone falls inside every mask tested in
            // executeBindings (0xf, 0xe and 0xd), so the next pass refreshes all three views.
            mDirtyFlags = 0x8L;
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
        // 20 is the variable id of viewModel. Any other id returns false and changes nothing.
        if (20 == variableId) {
            setViewModel((TakeAwayListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TakeAwayListViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // The flag set above makes executeBindings re-read both observables from the new model.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelEmpty((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(ObservableField<Boolean> ViewModelLoading, int fieldId) {
        // A fieldId of 0 means the whole observable value changed. Any other property id is
        // ignored and returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelEmpty(ObservableBoolean ViewModelEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that lands during this pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TakeAwayListViewModel viewModel = this.viewModel;
        long changedFlags = dirtyFlags & 0xfL;
        boolean notEmpty = true;
        boolean showList = false;
        boolean viewModelLoadingGet;
        boolean notLoading;
        boolean viewModelEmptyGet;
        ObservableBoolean viewModelEmpty;
        if (changedFlags != 0) {
            ObservableField<Boolean> viewModelLoading;
            if (viewModel != null) {
                viewModelLoading = viewModel.getLoadingState();
            } else {
                viewModelLoading = null;
            }
            updateRegistration(0, viewModelLoading);
            // safeUnbox turns a missing observable or a null value into false, which hides the
            // progress bar.
            viewModelLoadingGet = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.get() : null);
            notLoading = !viewModelLoadingGet;
            // 0x20 marks that the list visibility still needs the empty flag
            if (changedFlags != 0) {
                if (notLoading) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // 0xe covers a change to the getLoading observable, a new model or a full
            // invalidation. A change to the loading observable alone (0x1) skips this read.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelEmpty = viewModel.getLoading();
                } else {
                    viewModelEmpty = null;
                }
                updateRegistration(1, viewModelEmpty);
                if (viewModelEmpty != null) {
                    viewModelEmptyGet = viewModelEmpty.get();
                } else {
                    viewModelEmptyGet = false;
                }
            } else {
                viewModelEmptyGet = false;
                viewModelEmpty = null;
            }
        } else {
            viewModelLoadingGet = false;
            notLoading = false;
            viewModelEmptyGet = false;
            viewModelEmpty = null;
        }
        // When not loading, the getLoading observable is re-read here, and a true value clears
        // notEmpty. While loading, the else branch clears notEmpty, so the list stays hidden.
        if ((dirtyFlags & 0x20L) != 0) {
            if (viewModel != null) {
                viewModelEmpty = viewModel.getLoading();
            }
            updateRegistration(1, viewModelEmpty);
            if (viewModelEmpty != null) {
                viewModelEmptyGet = viewModelEmpty.get();
            }
            if (viewModelEmptyGet) {
                notEmpty = false;
            }
        } else {
            notEmpty = false;
        }
        long anyChange = dirtyFlags & 0xfL;
        // Example with a new model where loading is false and getLoading is false: dirtyFlags
        // becomes 0x24, notLoading and notEmpty are true, so showList is true. If getLoading is
        // true, notEmpty and showList become false, and the empty message is shown instead.
        if (anyChange != 0 && notLoading) {
            showList = notEmpty;
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ViewUtils.setVisibleOrGone(this.emptyMsg, viewModelEmptyGet);
        }
        // 0xd leaves out 0x2, so the progress bar is refreshed only when the loading observable,
        // the model or the whole binding changed.
        if ((dirtyFlags & 0xdL) != 0) {
            ViewUtils.setVisibleOrGone(this.mboundView2, viewModelLoadingGet);
        }
        // The list is refreshed on any change, because its visibility depends on both observables.
        if (anyChange != 0) {
            ViewUtils.setVisibleOrGone(this.rv, showList);
        }
    }
}
