/*
 * Base holder for a list layout with a floating create button, an empty-message layout, an
 * empty-text view and a RecyclerView. Subclasses such as CreateOrderBinding pass these views into
 * the constructor and implement setViewModel against a TakeAwayListViewModel.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bratarel.customviews.CustomTextView;

public abstract class FabListBinding extends ViewDataBinding {

    @NonNull
    public final CustomTextView tvEmpty;

    @NonNull
    public final FloatingActionButton fabCreate;
    @NonNull
    public final LinearLayout emptyMsg;
    /**
     * Assigned by subclass implementations of setViewModel. CreateOrderBinding reads it at the
     * start of executeBindings.
     */
    protected TakeAwayListViewModel viewModel;
    @NonNull
    public final RecyclerView rv;

    /**
     * localFieldCount is the number of observables the subclass watches, two for
     * CreateOrderBinding.
     */
    protected FabListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FloatingActionButton fabCreate
        , LinearLayout emptyMsg
        , RecyclerView rv
        , CustomTextView tvEmpty
        ) {
        super(bindingComponent, root, localFieldCount);
        this.fabCreate = fabCreate;
        this.emptyMsg = emptyMsg;
        this.rv = rv;
        this.tvEmpty = tvEmpty;
    }
    public abstract void setViewModel(@Nullable TakeAwayListViewModel ViewModel);

}
