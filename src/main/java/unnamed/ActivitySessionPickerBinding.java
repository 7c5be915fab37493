package unnamed;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/** Binding of SessionPickerActivity's layout, which declares no variables and binds no expression. */
public class ActivitySessionPickerBinding extends RootOnlyBinding {

    public ActivitySessionPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
