/*
 * Binds a layout holding a WebView and a ProgressBar that declares no variables and no observed
 * fields. The public constructor maps the root's views into three slots, hands the web view and
 * progress bar to DashboardBindingBase and triggers one rebind. executeBindings() then only resets
 * the single dirty bit, so after that pass hasPendingBindings() reports false until
 * invalidateAll() runs again.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bratarel.R;

public class DashboardBinding extends DashboardBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        // Ids of views that have no binding expression; mapBindings places wvDashboard at slot 1
        // and pbProgress at slot 2.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.wvDashboard, 1);
        viewsWithIds.put(R.id.pbProgress, 2);
    }

    public DashboardBinding(@Nullable DataBindingComponent bindingComponent,
                            @NonNull View root) {
        // mapBindings fills a 3-slot array: slot 0 is the root layout, and slots 1 and 2 follow
        // viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private DashboardBinding(DataBindingComponent bindingComponent,
                             View root, Object[] bindings) {
        // A local field count of 0 means no observable is ever registered, so no field change
        // reaches onFieldChange() from a registration.
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[2]
                , (WebView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty bit once; the pass in executeBindings() only clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings() pass, and again after each
            // invalidateAll().
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        return variableSet;
    }
}
