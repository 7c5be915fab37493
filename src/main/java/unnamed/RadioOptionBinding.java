/*
 * Holds the ReasonItemViewModel for a radio option row; a subclass implements setModel and the
 * binding of the row's views.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class RadioOptionBinding extends ViewDataBinding {

    protected ReasonItemViewModel mModel;

    protected RadioOptionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setModel(@Nullable ReasonItemViewModel Model);


}
