/*
 * Abstract binding for the fragment_finish layout that holds final references to eleven views and
 * a view model slot. Subclasses pass the views in once, through the constructor. Callers get an
 * instance from either inflate overload, which passes the layout id to DataBindingUtil and casts
 * whatever binding comes back to this type. The view model is written only through the abstract
 * setViewModel, which a subclass implements.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratarel.R;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;

/**
 * Binding for the layout {@code fragment_finish}.
 */
public abstract class FinishFragmentBinding extends ViewDataBinding {
  @NonNull
  public final EditText codeInput;

  @NonNull
  public final CustomButton actionButton;

  @NonNull
  public final LinearLayout topPanel;

  @NonNull
  public final LinearLayout middlePanel;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final ListView itemList;

  @NonNull
  public final LinearLayout footerPanel;

  @NonNull
  public final Spinner firstSpinner;

  @NonNull
  public final Spinner secondSpinner;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final CustomTextView messageText;

  /**
   * Visible to subclasses only. This class has no getter for it, so outside code can set the view
   * model through setViewModel but cannot read it back here.
   */
  protected FinishOrderViewModel viewModel;

  protected FinishFragmentBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, EditText codeInput, CustomButton actionButton, LinearLayout topPanel,
      LinearLayout middlePanel, LinearLayout bottomPanel, ListView itemList,
      LinearLayout footerPanel, Spinner firstSpinner, Spinner secondSpinner,
      CustomTextView titleText, CustomTextView messageText) {
    // The superclass must be built before any field is assigned. localFieldCount tells it how many
    // observable field ids a subclass may register.
    super(bindingComponent, root, localFieldCount);
    this.codeInput = codeInput;
    this.actionButton = actionButton;
    this.topPanel = topPanel;
    this.middlePanel = middlePanel;
    this.bottomPanel = bottomPanel;
    this.itemList = itemList;
    this.footerPanel = footerPanel;
    this.firstSpinner = firstSpinner;
    this.secondSpinner = secondSpinner;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  /**
   * The concrete binding stores the model and schedules a rebind. Null is accepted.
   */
  public abstract void setViewModel(@Nullable FinishOrderViewModel viewModel);

  @NonNull
  public static FinishFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the component from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FinishFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only if the binding that DataBindingUtil produces for
    // R.layout.fragment_finish extends this class. With a null root, attachToRoot has nothing to
    // attach to.
    return (FinishFragmentBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_finish, root, attachToRoot, bindingComponent);
  }
}
