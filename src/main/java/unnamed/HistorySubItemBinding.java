/*
 * Holds the views of one history sub-item row as public final fields and the row's
 * OrderItemDetailViewModel in a protected field. A concrete subclass resolves the views, passes
 * them to the constructor and implements setViewModel, which must write viewModel for getViewModel
 * to return it.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratarel.customviews.CustomTextView;
import com.bratarel.customviews.ExpandableLayout;

/**
 * Abstract base for R.layout.list_item_history_sub_item, one order of a KOT in the history list,
 * bound to an OrderItemDetailViewModel. ExpandableOrderItemBinding supplies the view lookups and
 * setViewModel.
 */
public abstract class HistorySubItemBinding extends ViewDataBinding {
    @NonNull
    public final ExpandableLayout expandableLayout;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ImageView ivComplementary;
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final ImageView ivOnHold;
    /**
     * The always-visible row (id rl_data); a tap on it expands or collapses the details.
     */
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final LinearLayout rlExpandable;
    @NonNull
    public final CustomTextView tvCategory;
    @NonNull
    public final CustomTextView tvDetails;
    @NonNull
    public final CustomTextView tvTitle;

    /**
     * Stays null until the subclass's setViewModel stores a value.
     */
    @Nullable
    protected OrderItemDetailViewModel viewModel;

    /**
     * The parameters come in a different order from the field declarations; a subclass must pass
     * each view in this order, or fields of the same type get swapped views.
     */
    protected HistorySubItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                    ExpandableLayout expandableLayout, ImageView ivArrow,
                                    ImageView ivComplementary, ImageView ivDelete, ImageView ivOnHold,
                                    RelativeLayout headerLayout, LinearLayout rlExpandable,
                                    CustomTextView tvCategory, CustomTextView tvDetails, CustomTextView tvTitle) {
        // localFieldCount is the number of observable slots the subclass registers;
        // ViewDataBinding sizes its listener table from it.
        super(bindingComponent, root, localFieldCount);
        this.expandableLayout = expandableLayout;
        this.ivArrow = ivArrow;
        this.ivComplementary = ivComplementary;
        this.ivDelete = ivDelete;
        this.ivOnHold = ivOnHold;
        this.headerLayout = headerLayout;
        this.rlExpandable = rlExpandable;
        this.tvCategory = tvCategory;
        this.tvDetails = tvDetails;
        this.tvTitle = tvTitle;
    }

    public abstract void setViewModel(@Nullable OrderItemDetailViewModel viewModel);

    @Nullable
    public OrderItemDetailViewModel getViewModel() {
        // Returns null until a value is stored, and again after a null is stored.
        return viewModel;
    }
}
