/*
 * Abstract base for the binding of R.layout.view_pos_type. It holds the dine-in, takeaway and
 * home-delivery icon and label views as public final fields, together with the current
 * PosTypeViewModel. The static inflate methods build a binding for that layout through
 * DataBindingUtil, and subclasses implement setViewModel.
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
import android.widget.ImageView;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.customviews.posview.PosTypeViewModel;

public abstract class PosTypeBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView ivDineIn;
    @NonNull
    public final ImageView ivHomeDelivery;
    @NonNull
    public final ImageView ivTakeaway;
    @NonNull
    public final CustomTextView tvDineIn;
    @NonNull
    public final CustomTextView tvHomeDelivery;
    @NonNull
    public final CustomTextView tvTakeaway;
    /**
     * Stored by the subclass's setViewModel and read when a click arrives.
     */
    protected PosTypeViewModel mViewModel;

    protected PosTypeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView ivDineIn
        , ImageView ivHomeDelivery
        , ImageView ivTakeaway
        , CustomTextView tvDineIn
        , CustomTextView tvHomeDelivery
        , CustomTextView tvTakeaway
    ) {
        // localFieldCount is the number of observables the subclass may register; the six views
        // are assigned once here.
        super(bindingComponent, root, localFieldCount);
        this.ivDineIn = ivDineIn;
        this.ivHomeDelivery = ivHomeDelivery;
        this.ivTakeaway = ivTakeaway;
        this.tvDineIn = tvDineIn;
        this.tvHomeDelivery = tvHomeDelivery;
        this.tvTakeaway = tvTakeaway;
    }
    public abstract void setViewModel(@Nullable PosTypeViewModel ViewModel);


    @NonNull
    public static PosTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Shorthand overload: the four-argument form below does the inflation with the component
        // from DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PosTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil producing a PosTypeBinding for
        // R.layout.view_pos_type.
        return (PosTypeBinding)DataBindingUtil.inflate(inflater, R.layout.view_pos_type, root, attachToRoot, bindingComponent);
    }
}
