/*
 * Declares the typed binding for the placed_orders_recycler_item layout. It holds final references
 * to eleven of its views and the current PlacedOrderItemViewModel, and leaves setViewModel for a
 * concrete subclass to implement. The static inflate methods build the layout through
 * DataBindingUtil and cast the result, so callers get every view reference filled in without
 * looking views up themselves.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;

public abstract class PlacedOrderItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView iconImage;
    @NonNull
    public final ImageView imageFirst;
    @NonNull
    public final ImageView imageSecond;
    @NonNull
    public final LinearLayout layoutFirst;
    @NonNull
    public final LinearLayout layoutSecond;
    @NonNull
    public final LinearLayout layoutThird;
    @NonNull
    public final LinearLayout layoutFourth;
    @NonNull
    public final CustomTextView textFirst;
    @NonNull
    public final CustomTextView textSecond;
    @NonNull
    public final CustomTextView textThird;
    @NonNull
    public final RelativeLayout rowBottom;
    /**
     * Returned as is by getViewModel, so it is null until something assigns a model.
     */
    protected PlacedOrderItemViewModel viewModel;

    protected PlacedOrderItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AppCompatImageView iconImage
            , ImageView imageFirst
            , ImageView imageSecond
            , LinearLayout layoutFirst
            , LinearLayout layoutSecond
            , LinearLayout layoutThird
            , LinearLayout layoutFourth
            , RelativeLayout rowBottom
            , CustomTextView textFirst
            , CustomTextView textSecond
            , CustomTextView textThird
    ) {
        // localFieldCount goes to the base class for its table of observed fields; each view
        // argument is stored unchanged in the field of the same name.
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.layoutFirst = layoutFirst;
        this.layoutSecond = layoutSecond;
        this.layoutThird = layoutThird;
        this.layoutFourth = layoutFourth;
        this.rowBottom = rowBottom;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
    }

    @Nullable
    public PlacedOrderItemViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable PlacedOrderItemViewModel viewModel);
    @NonNull
    public static PlacedOrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean parent) {
        // Falls back to the app-wide default DataBindingComponent, so any binding adapters
        // configured there apply here too.
        return inflate(inflater, container, parent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PlacedOrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean parent, @Nullable DataBindingComponent component) {
        // The boolean is passed as DataBindingUtil's attach-to-parent flag; the cast throws
        // ClassCastException if the binding produced for this layout is not a
        // PlacedOrderItemBinding.
        return (PlacedOrderItemBinding)DataBindingUtil.inflate(inflater, R.layout.placed_orders_recycler_item, container, parent, component);
    }
}
