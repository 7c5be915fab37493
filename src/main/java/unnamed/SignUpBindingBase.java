/*
 * Abstract binding for a sign-up form with three custom text inputs, two clickable text links, a
 * submit button and an included header whose binding is nested inside this one. A subclass
 * constructor supplies every view and the header binding, and the subclass implements
 * setViewModel. getViewModel returns whatever that implementation last stored in the protected
 * field.
 */
package unnamed;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;
import android.databinding.DataBindingComponent;

public abstract class SignUpBindingBase extends ViewDataBinding {
  /**
   * Written by subclass implementations of setViewModel and read back by getViewModel. It stays
   * null until a model is set.
   */
  protected FeedbackViewModel viewModel;

  @NonNull
  public final CustomEditText primaryInput;

  @NonNull
  public final CustomEditText secondaryInput;

  @NonNull
  public final CustomEditText tertiaryInput;

  /**
   * Binding of the included header layout.
   */
  @NonNull
  public final AssignDialogBinding headerBinding;

  @NonNull
  public final CustomTextView firstLink;

  @NonNull
  public final CustomButton submitButton;

  @NonNull
  public final CustomTextView secondLink;

  protected SignUpBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
      CustomEditText primaryInput, CustomEditText secondaryInput, CustomEditText tertiaryInput,
      AssignDialogBinding headerBinding, CustomTextView firstLink, CustomButton submitButton,
      CustomTextView secondLink) {
    super(bindingComponent, root, localFieldCount);
    this.primaryInput = primaryInput;
    this.secondaryInput = secondaryInput;
    this.tertiaryInput = tertiaryInput;
    this.headerBinding = headerBinding;
    // attach the included header binding to this one
    setContainedBinding(this.headerBinding);
    this.firstLink = firstLink;
    this.submitButton = submitButton;
    this.secondLink = secondLink;
  }

  public abstract void setViewModel(@Nullable FeedbackViewModel viewModel);

  @Nullable
  public FeedbackViewModel getViewModel() {
    // Returns null before any model is set, and again after setViewModel(null).
    return viewModel;
  }
}
