/*
 * Holds the single TabLayout of a tab layout, which a subclass constructor passes in. There is no
 * view model or observed field.
 */
package unnamed;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.databinding.DataBindingComponent;

public abstract class TabLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TabLayout tabLayout;

    protected TabLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TabLayout tabLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.tabLayout = tabLayout;
    }

}
