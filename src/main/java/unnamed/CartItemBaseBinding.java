/*
 * Gives typed access to the views of one inflated menu row and to the MenuItemViewModel it shows.
 * inflate goes through DataBindingUtil, which creates the concrete binding generated for the
 * layout. That subclass passes every view into the protected constructor and implements setItem.
 * getItem reads back only the protected item field.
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
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;

/**
 * Abstract base for R.layout.menu_recycler_item, one menu or cart row bound to a
 * MenuItemViewModel. CartItemBinding supplies the view lookups and setItem.
 */
public abstract class CartItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ivRemove;
    @NonNull
    public final AppCompatImageView ivStatus;
    @NonNull
    public final LinearLayout llDecrease;
    @NonNull
    public final LinearLayout llIncrease;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ImageView ivTopping;
    @NonNull
    public final LinearLayout llCustomization;
    @NonNull
    public final LinearLayout llCustomizationHolder;
    @NonNull
    public final LinearLayout llLeftPanel;
    @NonNull
    public final LinearLayout llRightPanel;
    @NonNull
    public final LinearLayout llQuantity;
    @NonNull
    public final RelativeLayout rlRoot;
    @NonNull
    public final RelativeLayout rlWrapper;
    @NonNull
    public final TextView tvAdd;
    @NonNull
    public final CustomTextView tvTitle;
    @NonNull
    public final CustomTextView tvPrice;
    @NonNull
    public final CustomTextView tvQuantity;
    @NonNull
    public final CustomTextView tvSize;

    /**
     * Stays null until the subclass's setItem stores a value.
     */
    @Nullable
    protected MenuItemViewModel item;

    /**
     * bindingComponent, root and localFieldCount go unchanged to ViewDataBinding. Every other
     * argument is stored in the field of the same name. Because those fields are final, a binding
     * stays tied to the views it was built with for its whole life.
     */
    protected CartItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                  AppCompatImageView ivRemove, AppCompatImageView ivStatus,
                                  LinearLayout llDecrease, LinearLayout llIncrease, ImageView ivIcon,
                                  ImageView ivTopping, LinearLayout llCustomization,
                                  LinearLayout llCustomizationHolder, LinearLayout llLeftPanel,
                                  LinearLayout llRightPanel, LinearLayout llQuantity, RelativeLayout rlRoot,
                                  RelativeLayout rlWrapper, TextView tvAdd, CustomTextView tvTitle,
                                  CustomTextView tvPrice, CustomTextView tvQuantity, CustomTextView tvSize) {
        super(bindingComponent, root, localFieldCount);
        this.ivRemove = ivRemove;
        this.ivStatus = ivStatus;
        this.llDecrease = llDecrease;
        this.llIncrease = llIncrease;
        this.ivIcon = ivIcon;
        this.ivTopping = ivTopping;
        this.llCustomization = llCustomization;
        this.llCustomizationHolder = llCustomizationHolder;
        this.llLeftPanel = llLeftPanel;
        this.llRightPanel = llRightPanel;
        this.llQuantity = llQuantity;
        this.rlRoot = rlRoot;
        this.rlWrapper = rlWrapper;
        this.tvAdd = tvAdd;
        this.tvTitle = tvTitle;
        this.tvPrice = tvPrice;
        this.tvQuantity = tvQuantity;
        this.tvSize = tvSize;
    }

    /**
     * Nothing here assigns item. getItem only reflects a new value if the implementation writes
     * the protected field.
     */
    public abstract void setItem(@Nullable MenuItemViewModel item);

    @Nullable
    public MenuItemViewModel getItem() {
        // Returns null before any item has been set.
        return item;
    }

    @NonNull
    public static CartItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a parent with attachToRoot false lets the parent supply layout parameters
        // without adding the row to it. The explicit type argument types the result as this base
        // class rather than the generated subclass.
        return DataBindingUtil.<CartItemBaseBinding>inflate(inflater, R.layout.menu_recycler_item, root, attachToRoot);
    }
}
