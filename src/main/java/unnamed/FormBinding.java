/*
 * Declares typed references to the three edit fields and the action text view of a form layout,
 * plus the FeedbackViewModel bound into it. The subclass wires the fields two-way to the view
 * model and routes clicks on the action view to it.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;

public abstract class FormBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText etFieldOne;

  @NonNull
  public final CustomEditText etFieldTwo;

  @NonNull
  public final CustomEditText etFieldThree;

  @NonNull
  public final CustomTextView tvAction;

  protected FeedbackViewModel viewModel;

  protected FormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CustomEditText etFieldOne, CustomEditText etFieldTwo, CustomEditText etFieldThree,
      CustomTextView tvAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etFieldOne = etFieldOne;
    this.etFieldTwo = etFieldTwo;
    this.etFieldThree = etFieldThree;
    this.tvAction = tvAction;
  }
}
