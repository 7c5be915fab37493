package unnamed;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding of error_layout, included in fragment_order. It holds the order screen's view model and
 * binds no expression, so a pass only clears its flags, as RootOnlyBinding does.
 */
public class ErrorLayoutBinding extends RootOnlyBinding {

    @Nullable
    private OrderViewModel mViewModel;

    public ErrorLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 7 is the viewModel id of fragment_order, which hands its own view model down.
        if (7 == variableId) {
            setViewModel((OrderViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable OrderViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Nullable
    public OrderViewModel getViewModel() {
        return mViewModel;
    }
}
