/*
 * Declares typed references to six views of a revenue layout and to the DateRange bound into it.
 * The header holds an icon, a value view and a text view, and the table has its own header row.
 * The subclass collects the views and stores the range. The fields are final, so they are fixed
 * for the life of the binding.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratarel.customviews.CustomTextView;

public abstract class RevenueBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRevenue;

  @NonNull
  public final LinearLayout llTable;

  @NonNull
  public final LinearLayout llTableHeader;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final CustomTextView tvText;

  @NonNull
  public final CustomTextView tvValue;

  protected DateRange dateRange;

  /**
   * The views arrive already cast to their types from the subclass's lookup pass, so nothing here
   * searches the layout.
   */
  protected RevenueBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivRevenue, LinearLayout llTable, LinearLayout llTableHeader,
      RelativeLayout rlHeader, CustomTextView tvText, CustomTextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRevenue = ivRevenue;
    this.llTable = llTable;
    this.llTableHeader = llTableHeader;
    this.rlHeader = rlHeader;
    this.tvText = tvText;
    this.tvValue = tvValue;
  }
}
