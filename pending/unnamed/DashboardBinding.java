package unnamed;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bratarel.R;

/**
 * Binding for the dashboard layout. It has no variables and no observed fields, so it only maps
 * views.
 */
public class DashboardBinding extends DashboardBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        viewsWithIds = new SparseIntArray();
        // These ids fill slots 1 and 2 of the 3-slot bindings array; slot 0 is the root layout.
        viewsWithIds.put(R.id.wvDashboard, 1);
        viewsWithIds.put(R.id.pbProgress, 2);
    }

    public DashboardBinding(@Nullable BindingComponent bindingComponent,
                            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private DashboardBinding(BindingComponent bindingComponent,
                             View root, Object[] bindings) {
        // Local field count 0, since nothing is observed.
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[2]
                , (WebView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        a(root);
        // Sets the dirty bit once; the pass in c() only clears it.
        d();
    }

    @Override
    public void d() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        g();
    }

    @Override
    public boolean e() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void c() {
        long dirtyFlags = 0;
        // The flags are cleared under the lock, but no view is ever written here.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean a(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no change marks anything dirty.
        return false;
    }

    @Override
    public boolean a(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        return variableSet;
    }
}
