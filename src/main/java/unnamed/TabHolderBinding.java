/*
 * Concrete binding for the order holder layout. It maps three view slots, hands the included tab
 * layout binding and the content frame to the superclass, and keeps the root LinearLayout. It
 * reads nothing from its ScannedOrderManager. executeBindings only clears its own dirty bits and
 * binds the included tab layout, and invalidateAll and hasPendingBindings also forward to that
 * layout.
 */
package unnamed;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bratarel.R;
import android.databinding.DataBindingComponent;

public class TabHolderBinding extends FragmentOrderHolderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sets up three slots: the root at 0 includes tab_layout into slot 1, and realtabcontent
        // is found by id into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"tab_layout"},
                new int[]{1}, new int[]{R.layout.tab_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.realtabcontent, 2);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public TabHolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TabHolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers one observable slot, used for the included tab binding in onFieldChange.
        super(bindingComponent, root, 1,
                (TabLayoutBinding) bindings[1],
                (FrameLayout) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 marks a full invalidation and 0x1 a tab layout change. Neither bit selects a
            // view update here; they only keep hasPendingBindings true until the next pass.
            this.mDirtyFlags = 0x4L;
        }
        tabLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (tabLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((ScannedOrderManager) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ScannedOrderManager viewModel) {
        // Only stores the model. No dirty bit, notification or rebind follows, and executeBindings
        // never reads it.
        this.viewModel = viewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncludedItem((TabLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIncludedItem(TabLayoutBinding includedItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The taken bits are not consulted here; the included tab layout is bound on every pass.
        executeBindingsOn(tabLayout);
    }
}
