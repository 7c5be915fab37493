/*
 * Abstract base for the order holder layout's binding: it keeps the included tab layout binding
 * and a content frame. It inflates fragment_order_holder through DataBindingUtil and casts the
 * result to this type. setViewModel for a ScannedOrderManager is left to a subclass.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratarel.R;

public abstract class FragmentOrderHolderBinding extends ViewDataBinding {

    @NonNull
    public final TabLayoutBinding tabLayout;
    @NonNull
    public final FrameLayout contentFrame;

    protected ScannedOrderManager viewModel;

    protected FragmentOrderHolderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                         TabLayoutBinding tabLayout, FrameLayout contentFrame) {
        super(bindingComponent, root, localFieldCount);
        this.tabLayout = tabLayout;
        // Runs after tabLayout is assigned and registers that included binding as part of this
        // one.
        setContainedBinding(this.tabLayout);
        this.contentFrame = contentFrame;
    }

    @NonNull
    public static FragmentOrderHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil.getDefaultComponent() as the binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only if the binding DataBindingUtil creates for this layout is a subclass
        // of this type; otherwise it throws ClassCastException.
        return (FragmentOrderHolderBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_order_holder, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(@Nullable ScannedOrderManager viewModel);
}
