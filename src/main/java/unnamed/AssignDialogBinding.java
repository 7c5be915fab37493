/*
 * Holds direct references to the close icon, the assign label and the title of a layout, so
 * callers reach them without lookups. It binds no variables, and the subclass finds the three
 * views and passes them in.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarel.customviews.CustomTextView;

public abstract class AssignDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final CustomTextView tvAssign;

  @NonNull
  public final TextView tvTitle;

  protected AssignDialogBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, CustomTextView tvAssign, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvAssign = tvAssign;
    this.tvTitle = tvTitle;
  }
}
