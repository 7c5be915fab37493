/*
 * Wires three container layouts so that a tap on one calls setPosOrderType on the current
 * PosTypeViewModel: 1 for the dine-in layout, 2 for takeaway and 3 for home delivery. No model
 * value is observed or shown. The only bit executeBindings acts on is 0x2 from invalidateAll,
 * which attaches the listeners, while setViewModel just stores the model and sets 0x1. Clicks
 * therefore use whichever model is stored at the moment they happen.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.customviews.posview.PosTypeViewModel;

public class PosTypeBindingImpl extends PosTypeBinding implements IndexedClickListener.IndexedClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids of the icon and label views, which carry no bindings, with their slots 4 to 9; slots 0
     * to 3 hold the root and the three clickable layouts.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivDineIn, 4);
        sViewsWithIds.put(R.id.tvDineIn, 5);
        sViewsWithIds.put(R.id.ivTakeaway, 6);
        sViewsWithIds.put(R.id.tvTakeaway, 7);
        sViewsWithIds.put(R.id.ivHomeDelivery, 8);
        sViewsWithIds.put(R.id.tvHomeDelivery, 9);
    }

    // bits of the bindings that still have to be applied
    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final android.widget.LinearLayout mRoot;
    @NonNull
    private final android.widget.LinearLayout mDineInLayout;
    @NonNull
    private final android.widget.LinearLayout mTakeawayLayout;
    @NonNull
    private final android.widget.LinearLayout mHomeDeliveryLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mTakeawayCallback;
    @Nullable
    private final android.view.View.OnClickListener mDineInCallback;
    @Nullable
    private final android.view.View.OnClickListener mDeliveryCallback;

    public PosTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots are needed: the root, three layouts and six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PosTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, because no observable is ever registered; onFieldChange returns
        // false for any input.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[6]
                , (CustomTextView) bindings[5]
                , (CustomTextView) bindings[9]
                , (CustomTextView) bindings[7]
        );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mDineInLayout = (android.widget.LinearLayout) bindings[1];
        this.mDineInLayout.setTag(null);
        this.mTakeawayLayout = (android.widget.LinearLayout) bindings[2];
        this.mTakeawayLayout.setTag(null);
        this.mHomeDeliveryLayout = (android.widget.LinearLayout) bindings[3];
        this.mHomeDeliveryLayout.setTag(null);
        setRootTag(root);
        // listeners
        mTakeawayCallback = new IndexedClickListener(this, 2);
        // Each layout gets its own listener, and the listener's index is the order type that
        // onItemClick passes on.
        mDineInCallback = new IndexedClickListener(this, 1);
        mDeliveryCallback = new IndexedClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the bit that executeBindings tests before attaching the three click
            // listeners.
            mDirtyFlags = 0x2L;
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
        // Only variable id 14 is accepted; any other id returns false and changes nothing.
        if (14 == variableId) {
            setViewModel((PosTypeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PosTypeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 requests a rebind, yet executeBindings acts only on 0x2, so a new model
            // changes no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so there is no field change to apply.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Once the bits are cleared, hasPendingBindings returns false until the next
            // invalidateAll or setViewModel.
            mDirtyFlags = 0;
        }
        com.bratarel.customviews.posview.PosTypeViewModel viewModel = mViewModel;

        // Runs on the first pass and after each invalidateAll; a setViewModel call sets only 0x1
        // and skips this block.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mDineInLayout.setOnClickListener(mDineInCallback);
            this.mTakeawayLayout.setOnClickListener(mTakeawayCallback);
            this.mHomeDeliveryLayout.setOnClickListener(mDeliveryCallback);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int index, android.view.View callbackArg_0) {
        com.bratarel.customviews.posview.PosTypeViewModel viewModel;

        // The index is the one given to each IndexedClickListener in the constructor; an index
        // outside 1 to 3, or a tap while no model is set, does nothing.
        switch(index) {
            case 1: {
                viewModel = mViewModel;

                final boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.setPosOrderType(1);
                }
                break;
            }
            case 2: {
                viewModel = mViewModel;

                final boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.setPosOrderType(2);
                }
                break;
            }
            case 3: {
                viewModel = mViewModel;

                final boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.setPosOrderType(3);
                }
                break;
            }
        }
    }

}
