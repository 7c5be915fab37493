package unnamed;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/** Binding of the fragment_dashboard_tab layout, which declares no variables and binds no expression. */
public class DashboardTabBinding extends RootOnlyBinding {

    public DashboardTabBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
