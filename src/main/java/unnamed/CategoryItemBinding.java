/*
 * Exposes typed references to the views of the category_recycler_item layout and to the
 * CategoryTitleModel bound into it. The static inflate methods create the layout through
 * DataBindingUtil and return it as this type. The subclass finds the views, and its setCategory
 * pushes the model's title into the name view.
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
import android.widget.LinearLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;

public abstract class CategoryItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivFoodType;

  @NonNull
  public final ImageView ivGroupIndicator;

  @NonNull
  public final LinearLayout llReset;

  @NonNull
  public final CustomTextView tvName;

  @NonNull
  public final CustomTextView tvReset;

  /**
   * The last value passed to setCategory. The binding reads its title on the next pass.
   */
  protected CategoryTitleModel category;

  protected CategoryItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivFoodType, ImageView ivGroupIndicator,
      LinearLayout llReset, CustomTextView tvName, CustomTextView tvReset) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFoodType = ivFoodType;
    this.ivGroupIndicator = ivGroupIndicator;
    this.llReset = llReset;
    this.tvName = tvName;
    this.tvReset = tvReset;
  }

  /**
   * Implementations store the model and schedule a rebind. null is accepted and leaves the name
   * text null.
   */
  public abstract void setCategory(@Nullable CategoryTitleModel category);

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The inflated view is returned wrapped in its binding. With attachToRoot true, it is also
    // added to root.
    return DataBindingUtil.<CategoryItemBinding>inflate(inflater, R.layout.category_recycler_item, root, attachToRoot, bindingComponent);
  }
}
