/*
 * Holds typed references to the views of a checkout form layout, which a subclass passes into the
 * constructor after inflation: text inputs, a yes/no radio group, a country-code spinner, labels,
 * a button and an included toolbar binding. The view model lives in a protected field that only
 * subclasses assign, through the abstract setter, and the public getter reads it back.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.bratarel.customviews.CustomBoldTextView;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;

public abstract class CheckoutFormBinding extends ViewDataBinding {

    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final CustomEditText nameInput;
    @NonNull
    public final CustomEditText emailInput;
    @NonNull
    public final CustomEditText phoneInput;
    @NonNull
    public final AssignDialogBinding toolbar;
    @NonNull
    public final RadioButton radioYes;
    @NonNull
    public final RadioButton radioNo;
    @NonNull
    public final RadioGroup radioYesnoButtons;
    @NonNull
    public final Spinner countryCode;
    @NonNull
    public final CustomTextView tvLookingFor;
    @NonNull
    public final CustomTextView main;
    @NonNull
    public final CustomButton button;
    @NonNull
    public final CustomBoldTextView title;
    /**
     * Starts as null. getViewModel returns whatever a subclass last stored here.
     */
    protected CustomerFeedbackViewModel viewModel;

    protected CheckoutFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox checkbox
        , CustomEditText nameInput
        , CustomEditText emailInput
        , CustomEditText phoneInput
        , AssignDialogBinding toolbar
        , RadioButton radioYes
        , RadioButton radioNo
        , RadioGroup radioYesnoButtons
        , Spinner countryCode
        , CustomTextView tvLookingFor
        , CustomTextView main
        , CustomButton button
        , CustomBoldTextView title
        ) {
        super(bindingComponent, root, localFieldCount);
        this.checkbox = checkbox;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.toolbar = toolbar;
        // Registers the included toolbar binding as contained in this one, so its rebind requests
        // go through this binding. It has to follow the assignment above, because it reads the
        // field.
        setContainedBinding(this.toolbar);
        this.radioYes = radioYes;
        this.radioNo = radioNo;
        this.radioYesnoButtons = radioYesnoButtons;
        this.countryCode = countryCode;
        this.tvLookingFor = tvLookingFor;
        this.main = main;
        this.button = button;
        this.title = title;
    }

    /**
     * Subclasses implement this. Because getViewModel only reads the viewModel field, an
     * implementation must store its argument there for the getter to return it.
     */
    public abstract void setViewModel(@Nullable CustomerFeedbackViewModel ViewModel);
    @Nullable
    public CustomerFeedbackViewModel getViewModel() {
      return viewModel;
    }

}
