package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Abstract base for R.layout.list_item_order_history, one KOT of the order history with its
 * orders in a nested list, bound to an OrderItemViewModel. OrderHistoryItemBinding supplies the
 * view lookups and setViewModel.
 */
public abstract class HistoryItemBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rlHeader;
    @NonNull
    public final RelativeLayout rlAction;
    @NonNull
    public final RecyclerView rvSubItems;

    /**
     * Stays null until the subclass's setViewModel stores a value.
     */
    @Nullable
    protected OrderItemViewModel mViewModel;

    protected HistoryItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                 RelativeLayout rlAction, RelativeLayout rlHeader, RecyclerView rvSubItems) {
        super(bindingComponent, root, localFieldCount);
        this.rlAction = rlAction;
        this.rlHeader = rlHeader;
        this.rvSubItems = rvSubItems;
    }

    public abstract void setViewModel(@Nullable OrderItemViewModel viewModel);

    @Nullable
    public OrderItemViewModel getViewModel() {
        return mViewModel;
    }
}
