/*
 * Concrete sign-up binding that keeps three inputs, a text link, two progress bars and the submit
 * button in step with a FeedbackViewModel. setViewModel, invalidateAll and onFieldChange each
 * record what changed by setting bits in dirtyFlags. executeBindings later takes and clears those
 * bits, refreshes only the views whose bits are set, and re-registers each ObservableField it
 * reads under a fixed local id. Text typed into the inputs flows back through three
 * InverseBindingListeners. Clicks on the links and the button arrive in onItemClick by callback
 * id, and they do nothing while the view model is null.
 */
package unnamed;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bratarel.R;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;
import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;

public class SignUpBindingImpl extends SignUpBindingBase implements IndexedClickListener.IndexedClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The ten slots match the count given to mapBindings below. Slot 9 is filled from the
    // black_header layout, included under the root at index 0, which is why the super call casts
    // bindings[9] to AssignDialogBinding.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(
        0, new String[] {"black_header" }, new int[] {9 }, new int[] {R.layout.black_header });
    // No view is looked up by id; every view is reached only through its slot in the bindings
    // array.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final ProgressBar firstProgress;

  @NonNull
  private final ProgressBar secondProgress;

  /**
   * The three click listeners are built once in the constructor, with callback ids 1 to 3. They
   * are attached to their views on the first full rebind.
   */
  @Nullable
  private final android.view.View.OnClickListener submitClickListener;

  @Nullable
  private final android.view.View.OnClickListener firstLinkClickListener;

  @Nullable
  private final android.view.View.OnClickListener secondLinkClickListener;

  // two-way listeners writing the input text back into the view model
  private InverseBindingListener primaryListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Copies the current primaryInput text into viewModel.email. If the view model or its email
      // field is null, the edit is dropped.
      String nullableValue = TextViewBindingAdapter.getTextString(primaryInput);
      FeedbackViewModel viewModelLocalNullable = viewModel;
      boolean viewModelLocalNonNull = viewModelLocalNullable != null;
      if (viewModelLocalNonNull) {
        ObservableField<String> viewModelEmail = viewModelLocalNullable.getEmail();
        boolean viewModelEmailLocalNonNull = viewModelEmail != null;
        if (viewModelEmailLocalNonNull) {
          viewModelEmail.set(nullableValue);
        }
      }
    }
  };
  private InverseBindingListener secondaryListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Same pattern for secondaryInput and the name field: without a view model or a name field,
      // the typed text is not stored anywhere.
      String nullableValue = TextViewBindingAdapter.getTextString(secondaryInput);
      FeedbackViewModel viewModelLocalNullable = viewModel;
      boolean viewModelLocalNonNull = viewModelLocalNullable != null;
      if (viewModelLocalNonNull) {
        ObservableField<String> viewModelName = viewModelLocalNullable.getName();
        boolean viewModelNameLocalNonNull = viewModelName != null;
        if (viewModelNameLocalNonNull) {
          viewModelName.set(nullableValue);
        }
      }
    }
  };
  private InverseBindingListener tertiaryListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Same pattern for tertiaryInput and the phone field.
      String nullableValue = TextViewBindingAdapter.getTextString(tertiaryInput);
      FeedbackViewModel viewModelLocalNullable = viewModel;
      boolean viewModelLocalNonNull = viewModelLocalNullable != null;
      if (viewModelLocalNonNull) {
        ObservableField<String> viewModelPhone = viewModelLocalNullable.getPhone();
        boolean viewModelPhoneLocalNonNull = viewModelPhone != null;
        if (viewModelPhoneLocalNonNull) {
          viewModelPhone.set(nullableValue);
        }
      }
    }
  };
  // state
  private long dirtyFlags = -1L;

  private SignUpBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 8 is the number of local observable ids that onFieldChange handles (0 to 7). Slot order
    // differs from field order: primaryInput comes from slot 4 and tertiaryInput from slot 1.
    super(bindingComponent, root, 8
        , (CustomEditText) bindings[4]
        , (CustomEditText) bindings[3]
        , (CustomEditText) bindings[1]
        , (AssignDialogBinding) bindings[9]
        , (CustomTextView) bindings[5]
        , (CustomButton) bindings[6]
        , (CustomTextView) bindings[8]
        );
    // Clears the tags left by view mapping. setRootTag then marks the root, so the binding can be
    // found from its root view.
    this.primaryInput.setTag(null);
    this.secondaryInput.setTag(null);
    this.tertiaryInput.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.firstProgress = (ProgressBar) bindings[2];
    this.firstProgress.setTag(null);
    this.secondProgress = (ProgressBar) bindings[7];
    this.secondProgress.setTag(null);
    this.firstLink.setTag(null);
    this.submitButton.setTag(null);
    this.secondLink.setTag(null);
    setRootTag(root);
    // listeners
    submitClickListener = new IndexedClickListener(this, 2);
    firstLinkClickListener = new IndexedClickListener(this, 1);
    secondLinkClickListener = new IndexedClickListener(this, 3);
    // Schedules the first full bind, which is also what attaches the text watchers and click
    // listeners.
    invalidateAll();
  }
  public SignUpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Maps the ten views and the include under root into the array that the private constructor
    // unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment rather than OR is enough here: every branch mask in executeBindings
        // contains 0x200, so this one bit makes a full pass reread every field and reattach all
        // listeners.
        dirtyFlags = 0x200L;
    }
    // The included header is invalidated too, so it rebinds alongside this binding.
    headerBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Work is pending if any bit of this binding is set, or if the header still has bindings of
      // its own to run.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (headerBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 19 is the binding id of the view model variable
    if (19 == variableId) {
      setViewModel((FeedbackViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable FeedbackViewModel viewModel) {
    // Bit 0x100 is part of all seven field masks in executeBindings, so every field of the new
    // model is reread and registered on the next pass.
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x100L;
    }
    // Tells observers of this binding that the variable changed, using the same id 19 that
    // setVariable accepts.
    notifyPropertyChanged(19);
    super.requestRebind();
  }


  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the id that executeBindings passed to updateRegistration, and each case sets
    // one dirty bit. Case 5 sets 0x20, which lies outside 0x3DF, so it rereads none of this
    // binding's fields. Unknown ids return false.
    switch (localFieldId) {
      case 0 :
        return onBirthDateChanged((ObservableField<String>) object, fieldId);
      case 1 :
        return onNameErrorChanged((ObservableField<String>) object, fieldId);
      case 2 :
        return onEmailChanged((ObservableField<String>) object, fieldId);
      case 3 :
        return onLoadingStateChanged((ObservableField<Boolean>) object, fieldId);
      case 4 :
        return onNameChanged((ObservableField<String>) object, fieldId);
      case 5 :
        return onHeaderChanged((AssignDialogBinding) object, fieldId);
      case 6 :
        return onPhoneChanged((ObservableField<String>) object, fieldId);
      case 7 :
        return onEmailErrorChanged((ObservableField<String>) object, fieldId);
    }
    return false;
  }
  private boolean onBirthDateChanged(ObservableField<String> viewModelBirthDate, int fieldId) {
    switch (fieldId) {
      // Only fieldId 0, the id an ObservableField reports from set, marks the birth date dirty.
      // Any other id returns false, so no rebind is requested.
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onNameErrorChanged(ObservableField<String> viewModelNameError, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onEmailChanged(ObservableField<String> viewModelEmail, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onLoadingStateChanged(ObservableField<Boolean> viewModelLoadingState, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onNameChanged(ObservableField<String> viewModelName, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onHeaderChanged(AssignDialogBinding localHeaderBinding, int fieldId) {
    switch (fieldId) {
      // Sets only 0x20. The header's own views refresh through executeBindingsOn at the end of
      // executeBindings, not through this bit.
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x20L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onPhoneChanged(ObservableField<String> viewModelPhone, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x40L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onEmailErrorChanged(ObservableField<String> viewModelEmailError, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x80L;
        }
        return true;
      }
    }
    return false;
  }


  @Override
  public void executeBindings() {
    long localDirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock. A change that arrives while the views are
      // being updated sets fresh bits and causes another pass, instead of being lost.
      localDirtyFlags = dirtyFlags;
      dirtyFlags = 0;
    }
    String birthDateValue = null;
    String nameErrorValue = null;
    FeedbackViewModel viewModel = SignUpBindingImpl.this.viewModel;
    String emailValue = null;
    String nameValue = null;
    boolean flag = false;
    boolean flagViewModelLoadingViewVISIBLEViewGONE = false;
    String phoneValue = null;
    String emailErrorValue = null;
    boolean flagViewModelLoadingViewGONEViewVISIBLE = false;

    // 0x3DF covers every bit except the header's 0x20. For example, after setViewModel the flags
    // are 0x100, and all seven field branches below run because each of their masks includes
    // 0x100.
    if ((localDirtyFlags & 0x3DFL) != 0) {

        if ((localDirtyFlags & 0x301L) != 0) {

              // read viewModel != null
              flag = (viewModel != null);
              // read viewModel.birthDate
              ObservableField<String> viewModelBirthDate = null;
              if (flag) {
                  viewModelBirthDate = viewModel.getBirthDate();
              }
              // Registering under id 0 routes later changes of this field to onBirthDateChanged.
              // Passing null when there is no view model drops the previous registration.
              updateRegistration(0, viewModelBirthDate);


              if ((viewModelBirthDate) != null) {
                  birthDateValue = viewModelBirthDate.get();
              }
        }
        if ((localDirtyFlags & 0x302L) != 0) {

              // read viewModel != null
              flag = (viewModel != null);
              // read viewModel.nameError
              ObservableField<String> viewModelNameError = null;
              if (flag) {
                  viewModelNameError = viewModel.getNameError();
              }
              updateRegistration(1, viewModelNameError);


              if ((viewModelNameError) != null) {
                  nameErrorValue = viewModelNameError.get();
              }
        }
        if ((localDirtyFlags & 0x304L) != 0) {

              // read viewModel != null
              flag = (viewModel != null);
              // read viewModel.email
              ObservableField<String> viewModelEmail = null;
              if (flag) {
                  viewModelEmail = viewModel.getEmail();
              }
              updateRegistration(2, viewModelEmail);


              if ((viewModelEmail) != null) {
                  emailValue = viewModelEmail.get();
              }
        }
        if ((localDirtyFlags & 0x308L) != 0) {

              // read viewModel != null
              flag = (viewModel != null);
              // read viewModel.loadingState
              ObservableField<Boolean> viewModelLoadingState = null;
              if (flag) {
                  viewModelLoadingState = viewModel.getLoadingState();
              }
              // Id 3 routes loading changes to onLoadingStateChanged. safeUnbox maps a null value
              // or a missing field to false, so the progress bars are hidden and the submit button
              // stays visible.
              updateRegistration(3, viewModelLoadingState);


              // progress bars follow the loading state, the submit button its negation
              flagViewModelLoadingViewVISIBLEViewGONE = ViewDataBinding.safeUnbox(viewModelLoadingState != null ? viewModelLoadingState.get() : null);
              flagViewModelLoadingViewGONEViewVISIBLE = ViewDataBinding.safeUnbox(Boolean.valueOf(!flagViewModelLoadingViewVISIBLEViewGONE));
        }
        if ((localDirtyFlags & 0x310L) != 0) {

              // read viewModel != null
              flag = (viewModel != null);
              // read viewModel.name
              ObservableField<String> viewModelName = null;
              if (flag) {
                  viewModelName = viewModel.getName();
              }
              updateRegistration(4, viewModelName);


              if ((viewModelName) != null) {
                  nameValue = viewModelName.get();
              }
        }
        if ((localDirtyFlags & 0x340L) != 0) {

              // read viewModel != null
              flag = (viewModel != null);
              // read viewModel.phone
              ObservableField<String> viewModelPhone = null;
              if (flag) {
                  viewModelPhone = viewModel.getPhone();
              }
              // Phone is registered under id 6 and the email error under id 7, matching the cases
              // in onFieldChange. Id 5 is not registered here.
              updateRegistration(6, viewModelPhone);


              if ((viewModelPhone) != null) {
                  phoneValue = viewModelPhone.get();
              }
        }
        if ((localDirtyFlags & 0x380L) != 0) {

              // read viewModel != null
              flag = (viewModel != null);
              // read viewModel.emailError
              ObservableField<String> viewModelEmailError = null;
              if (flag) {
                  viewModelEmailError = viewModel.getEmailError();
              }
              updateRegistration(7, viewModelEmailError);


              if ((viewModelEmailError) != null) {
                  emailErrorValue = viewModelEmailError.get();
              }
        }
    }
    // Each view update tests the same mask as the branch that computed its value. A local that was
    // never read, still null or false, is therefore never written to a view.
    if ((localDirtyFlags & 0x304L) != 0) {

        TextViewBindingAdapter.setText(this.primaryInput, emailValue);
    }
    if ((localDirtyFlags & 0x380L) != 0) {

        // The email error is shown on primaryInput, the input bound to email. The name error is
        // shown on secondaryInput further down.
        ViewUtils.setErrorMessage(this.primaryInput, emailErrorValue);
    }
    // Watchers and click listeners are attached only on a full invalidation, not when a new view
    // model is set. This still works because the listeners read this.viewModel each time an event
    // happens.
    if ((localDirtyFlags & 0x200L) != 0) {

        TextViewBindingAdapter.setTextWatcher(this.primaryInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, primaryListener);
        TextViewBindingAdapter.setTextWatcher(this.secondaryInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, secondaryListener);
        TextViewBindingAdapter.setTextWatcher(this.tertiaryInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, tertiaryListener);
        this.firstLink.setOnClickListener(firstLinkClickListener);
        this.submitButton.setOnClickListener(submitClickListener);
        this.secondLink.setOnClickListener(secondLinkClickListener);
    }
    if ((localDirtyFlags & 0x310L) != 0) {

        TextViewBindingAdapter.setText(this.secondaryInput, nameValue);
    }
    if ((localDirtyFlags & 0x302L) != 0) {

        ViewUtils.setErrorMessage(this.secondaryInput, nameErrorValue);
    }
    if ((localDirtyFlags & 0x340L) != 0) {

        TextViewBindingAdapter.setText(this.tertiaryInput, phoneValue);
    }
    // Both progress bars take the loading value and the submit button takes its inverse, so
    // loading true shows the bars and hides the button.
    if ((localDirtyFlags & 0x308L) != 0) {

        ViewUtils.setVisibleOrGone(this.firstProgress, flagViewModelLoadingViewVISIBLEViewGONE);
        ViewUtils.setVisibleOrGone(this.secondProgress, flagViewModelLoadingViewVISIBLEViewGONE);
        ViewUtils.setVisibleOrGone(this.submitButton, flagViewModelLoadingViewGONEViewVISIBLE);
    }
    // The first link displays the birth date text, and clicking it calls pickBirthDate through
    // callback id 1.
    if ((localDirtyFlags & 0x301L) != 0) {

        TextViewBindingAdapter.setText(this.firstLink, birthDateValue);
    }
    // The included header runs its pending bindings as part of this same pass.
    executeBindingsOn(headerBinding);
  }
  // Listener Stub Implementations
  @Override
  public final void onItemClick(int callbackId, android.view.View sender) {
    // callbackId comes from the IndexedClickListener built in the constructor. Ids with no case
    // are ignored, and with a null view model a click does nothing.
    switch(callbackId) {
      case 1: {
        FeedbackViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.pickBirthDate();
        }
        break;
      }
      case 2: {
        FeedbackViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.submit();
        }
        break;
      }
      case 3: {
        FeedbackViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.close();
        }
        break;
      }
    }
  }
}
