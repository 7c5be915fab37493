/*
 * Declares the views of an order summary layout, a checkout button, two linear layouts, a
 * RecyclerView and ten text views, as public final fields, plus an OrderHistoryViewModel field for
 * subclasses. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding and stores each view argument in the field of the same name, so a subclass must
 * pass the views in the declared parameter order. setViewModel is abstract, so each subclass
 * decides how a new model is stored and rebound.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;

public abstract class OrderSummaryBindingBase extends ViewDataBinding {
    @NonNull
    public final CustomButton checkoutButton;

    @NonNull
    public final LinearLayout summaryLayout;

    @NonNull
    public final LinearLayout itemsLayout;

    @NonNull
    public final RecyclerView orderList;

    @NonNull
    public final CustomTextView totalLabel;

    @NonNull
    public final CustomTextView subtotalLabel;

    @NonNull
    public final CustomTextView taxLabel;

    @NonNull
    public final CustomTextView discountLabel;

    @NonNull
    public final CustomTextView tipLabel;

    @NonNull
    public final CustomTextView grandTotalLabel;

    @NonNull
    public final CustomTextView paidLabel;

    @NonNull
    public final CustomTextView changeLabel;

    @NonNull
    public final CustomTextView noteLabel;

    @NonNull
    public final CustomTextView dueLabel;
    /**
     * Protected and non-final so a subclass's setViewModel can assign it; it stays null until that
     * happens.
     */
    protected OrderHistoryViewModel viewModel;

    protected OrderSummaryBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
                                , CustomButton checkoutButton
                                , LinearLayout summaryLayout
                                , LinearLayout itemsLayout
                                , RecyclerView orderList
                                , CustomTextView totalLabel
                                , CustomTextView subtotalLabel
                                , CustomTextView taxLabel
                                , CustomTextView discountLabel
                                , CustomTextView tipLabel
                                , CustomTextView grandTotalLabel
                                , CustomTextView paidLabel
                                , CustomTextView changeLabel
                                , CustomTextView noteLabel
                                , CustomTextView dueLabel) {
        // The local field count tells ViewDataBinding how many observable slots a subclass may
        // register.
        super(bindingComponent, root, localFieldCount);
        this.checkoutButton = checkoutButton;
        this.summaryLayout = summaryLayout;
        this.itemsLayout = itemsLayout;
        this.orderList = orderList;
        this.totalLabel = totalLabel;
        this.subtotalLabel = subtotalLabel;
        this.taxLabel = taxLabel;
        this.discountLabel = discountLabel;
        this.tipLabel = tipLabel;
        this.grandTotalLabel = grandTotalLabel;
        this.paidLabel = paidLabel;
        this.changeLabel = changeLabel;
        this.noteLabel = noteLabel;
        this.dueLabel = dueLabel;
    }
    /**
     * The argument may be null, as the annotation allows.
     */
    public abstract void setViewModel(@Nullable OrderHistoryViewModel viewModel);

}
