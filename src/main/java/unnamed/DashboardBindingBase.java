/*
 * Holds the progress bar and web view as public final fields, so code using the dashboard binding
 * reaches them directly, and forwards the binding component, root and local field count to
 * ViewDataBinding unchanged. DashboardBinding fills both from its mapped view array.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public abstract class DashboardBindingBase extends ViewDataBinding {
    @NonNull
    public final ProgressBar pbProgress;
    @NonNull
    public final WebView wvDashboard;

    protected DashboardBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
                                , ProgressBar pbProgress
                                , WebView wvDashboard) {
        super(bindingComponent, root, localFieldCount);
        this.pbProgress = pbProgress;
        this.wvDashboard = wvDashboard;
    }

}
