/*
 * Concrete binding of the menu fragment layout: it resolves the three views by id through
 * mapBindings and hands them to MenuFragmentBinding. It keeps a dirty-flag word only so that
 * hasPendingBindings reports a pending pass after setPresenter or invalidateAll, until
 * executeBindings resets it.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import com.bratarel.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Binding of fragment_menu. The presenter is only held for the fragment; no view is bound from
 * it, so a pass only clears the flags. Slots: 0 root, 1 lvCategories, 2 lvMenuItems, 3 svMenu,
 * all by id.
 */
public class MenuBinding extends MenuFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lvCategories, 1);
        sViewsWithIds.put(R.id.lvMenuItems, 2);
        sViewsWithIds.put(R.id.svMenu, 3);
    }
    /**
     * All bits are set until the constructor's invalidateAll replaces the word with 0x2.
     */
    private long mDirtyFlags = -1L;

    public MenuBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields: this class registers no observable, so onFieldChange, which
        // returns false, has nothing to report.
        super(bindingComponent, root, 0
                , (StickyListHeadersListView) bindings[1]
                , (ListView) bindings[2]
                , (SearchView) bindings[3]
        );
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding; invalidateAll then schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit; setPresenter sets 0x1.
            mDirtyFlags = 0x2L;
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
        // 16 is the variable id of presenter.
        if (16 == variableId) {
            // A non-null value of another type fails this cast with ClassCastException.
            setPresenter((MenuInteractor) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable MenuInteractor presenter) {
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Afterwards hasPendingBindings returns false until the next setPresenter or
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
