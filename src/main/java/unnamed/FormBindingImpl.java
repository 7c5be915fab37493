/*
 * Binds a FeedbackViewModel to a form in both directions. The model's email, name and phone fill
 * the three edit fields, birthDate fills the action text view, emailError sets an error on the
 * first field, and a click on the action view asks the model to pick a birth date. Model-to-view
 * updates run through seven dirty bits: one per observed field, one for the model itself and one
 * for everything. executeBindings tests these bits with masks, so it reads and sets only what
 * changed. View-to-model updates run through four InverseBindingListeners that copy the typed text
 * back into the matching ObservableField.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;

public class FormBindingImpl extends FormBinding implements IndexedClickListener.IndexedClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are looked up by id; all five slots are filled from binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener saveClickListener;
    /**
     * Copies the text of etFieldOne into viewModel.email on each text change. If there is no model
     * or no email field, the text is dropped.
     */
    private InverseBindingListener etFieldOneWatcher
            = new InverseBindingListener() {
        @Override
        public void onChange() {
            //         is viewModel.email.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etFieldOne);
            // localize variables for thread safety
            // viewModel.email != null
            boolean viewModelEmailJavaLangObjectNull = false;
            // viewModel.email
            ObservableField<java.lang.String> viewModelEmail = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            FeedbackViewModel viewModel = FormBindingImpl.this.viewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                // getEmail is called on every change, so text always goes to whatever email field
                // the model holds at that moment.
                viewModelEmail = viewModel.getEmail();

                viewModelEmailJavaLangObjectNull = (viewModelEmail) != (null);
                if (viewModelEmailJavaLangObjectNull) {




                    // Setting the field fires its change callback. That sets bit 0x8 and rebinds
                    // etFieldOne. The binding adapter's setText skips text that has not changed,
                    // so the round trip stops there and does not loop.
                    viewModelEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * The same path copies etFieldTwo into viewModel.name. That field's change sets bit 0x1 and
     * rebinds only etFieldTwo.
     */
    private InverseBindingListener etFieldTwoWatcher
            = new InverseBindingListener() {
        @Override
        public void onChange() {
            //         is viewModel.name.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etFieldTwo);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.name != null
            boolean viewModelNameJavaLangObjectNull = false;
            // viewModel.name
            ObservableField<java.lang.String> viewModelName = null;
            // viewModel
            FeedbackViewModel viewModel = FormBindingImpl.this.viewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelName = viewModel.getName();

                viewModelNameJavaLangObjectNull = (viewModelName) != (null);
                if (viewModelNameJavaLangObjectNull) {




                    viewModelName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * The same path copies etFieldThree into viewModel.phone. That field's change sets bit 0x2 and
     * rebinds only etFieldThree.
     */
    private InverseBindingListener etFieldThreeWatcher
            = new InverseBindingListener() {
        @Override
        public void onChange() {
            //         is viewModel.phone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etFieldThree);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            FeedbackViewModel viewModel = FormBindingImpl.this.viewModel;
            // viewModel.phone != null
            boolean viewModelPhoneJavaLangObjectNull = false;
            // viewModel.phone
            ObservableField<java.lang.String> viewModelPhone = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelPhone = viewModel.getPhone();

                viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
                if (viewModelPhoneJavaLangObjectNull) {




                    viewModelPhone.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * The same path copies tvAction into viewModel.birthDate, whose change sets bit 0x4. A birth
     * date set by the model is written into tvAction and then read straight back into birthDate.
     * The echo ends because setText skips equal text.
     */
    private InverseBindingListener tvActionWatcher
            = new InverseBindingListener() {
        @Override
        public void onChange() {
            //         is viewModel.birthDate.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(tvAction);
            // localize variables for thread safety
            // viewModel.birthDate != null
            boolean viewModelBirthDateJavaLangObjectNull = false;
            // viewModel.birthDate
            ObservableField<java.lang.String> viewModelBirthDate = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            FeedbackViewModel viewModel = FormBindingImpl.this.viewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelBirthDate = viewModel.getBirthDate();

                viewModelBirthDateJavaLangObjectNull = (viewModelBirthDate) != (null);
                if (viewModelBirthDateJavaLangObjectNull) {




                    viewModelBirthDate.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 local field slots, one per observed field: 0 name, 1 phone, 2 birthDate, 3 email and 4
        // emailError. Slot order in the bindings array differs from field order: etFieldOne is
        // slot 2 and etFieldTwo is slot 1.
        super(bindingComponent, root, 5
            , (CustomEditText) bindings[2]
            , (CustomEditText) bindings[1]
            , (CustomEditText) bindings[3]
            , (CustomTextView) bindings[4]
            );
        this.etFieldOne.setTag(null);
        this.etFieldTwo.setTag(null);
        this.etFieldThree.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAction.setTag(null);
        setRootTag(root);
        // listeners
        saveClickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the all-bindings bit. It is part of every mask below (0x61, 0x62, 0x64,
                // 0x68 and 0x70), so a full pass refreshes every view and also attaches the
                // listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 sets the model. Any other id stores nothing and returns false.
        if (5 == variableId) {
            setViewModel((FeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model, then sets bit 0x20. That bit is part of every read mask, so the next pass
     * reads all five fields from the new model and registers them again.
     */
    public void setViewModel(@Nullable FeedbackViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, so the cases
        // here must match those slot numbers.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelName((ObservableField) object, fieldId);
            case 1 :
                return onChangeViewModelPhone((ObservableField) object, fieldId);
            case 2 :
                return onChangeViewModelBirthDate((ObservableField) object, fieldId);
            case 3 :
                return onChangeViewModelEmail((ObservableField) object, fieldId);
            case 4 :
                return onChangeViewModelEmailError((ObservableField) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for any change of the observed field
    private boolean onChangeViewModelEmail(ObservableField<String> ViewModelEmail, int fieldId) {
        // An email change sets 0x8, which mask 0x68 picks up to reset the text of etFieldOne.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * A name change sets only 0x1, so the next pass reads the name and sets only etFieldTwo.
     */
    private boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A phone change sets only 0x2, so only etFieldThree is refreshed.
     */
    private boolean onChangeViewModelPhone(ObservableField<String> ViewModelPhone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A birth date change sets only 0x4, so only tvAction is refreshed.
     */
    private boolean onChangeViewModelBirthDate(ObservableField<String> ViewModelBirthDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * An emailError change sets 0x10, which drives only the error shown on etFieldOne.
     */
    private boolean onChangeViewModelEmailError(ObservableField<String> ViewModelEmailError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null, so a missing model or field sets null text or a null error
        // on its view.
        java.lang.String viewModelName = null;
        java.lang.String viewModelPhone = null;
        FeedbackViewModel viewModel = this.viewModel;
        java.lang.String viewModelBirthDate = null;
        java.lang.String viewModelEmail = null;
        java.lang.String viewModelEmailError = null;
        ObservableField<java.lang.String> viewModelName0Phone = null;
        ObservableField<java.lang.String> viewModelEmailName = null;
        ObservableField<java.lang.String> viewModelEmailErrorName = null;
        ObservableField<java.lang.String> viewModelBirthDateName = null;
        ObservableField<java.lang.String> viewModelName0Name = null;

        // 0x7f covers all seven bits. If none is set, every read is skipped.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is the field's own bit plus 0x20 (model) and 0x40 (all): 0x61 is 0x1 |
            // 0x20 | 0x40. For example, a phone change sets 0x2, so only the 0x62 block runs and
            // the other reads are skipped.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.name
                        viewModelName0Name = viewModel.getName();
                    }
                    // Moves slot 0 onto the current name field, replacing the earlier
                    // registration. With a null model, null is registered and observation stops.
                    updateRegistration(0, viewModelName0Name);


                    if (viewModelName0Name != null) {
                        // read viewModel.name.get()
                        viewModelName = viewModelName0Name.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phone
                        viewModelName0Phone = viewModel.getPhone();
                    }
                    // Slot 1 follows the phone field the same way.
                    updateRegistration(1, viewModelName0Phone);


                    if (viewModelName0Phone != null) {
                        // read viewModel.phone.get()
                        viewModelPhone = viewModelName0Phone.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.birthDate
                        viewModelBirthDateName = viewModel.getBirthDate();
                    }
                    // Slot 2 follows the birth date field.
                    updateRegistration(2, viewModelBirthDateName);


                    if (viewModelBirthDateName != null) {
                        // read viewModel.birthDate.get()
                        viewModelBirthDate = viewModelBirthDateName.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.email
                        viewModelEmailName = viewModel.getEmail();
                    }
                    // Slot 3 follows the email field.
                    updateRegistration(3, viewModelEmailName);


                    if (viewModelEmailName != null) {
                        // read viewModel.email.get()
                        viewModelEmail = viewModelEmailName.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.emailError
                        viewModelEmailErrorName = viewModel.getEmailError();
                    }
                    // Slot 4 follows the email error field. Its text is only shown as an error,
                    // never as field content.
                    updateRegistration(4, viewModelEmailErrorName);


                    if (viewModelEmailErrorName != null) {
                        // read viewModel.emailError.get()
                        viewModelEmailError = viewModelEmailErrorName.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x68L) != 0) {

            // Only text coming from the model is pushed here. Text typed into the views flows back
            // through the watchers.
            TextViewBindingAdapter.setText(this.etFieldOne, viewModelEmail);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The error goes onto the same field that shows the email.
            ViewUtils.setErrorMessage(this.etFieldOne, viewModelEmailError);
        }
        // Listeners are attached only on a full pass. Setting a new model sets 0x20 without 0x40,
        // so it does not attach them again.
        if ((dirtyFlags & 0x40L) != 0) {

            TextViewBindingAdapter.setTextWatcher(etFieldOne, (TextViewBindingAdapter.BeforeTextChanged)(null), (TextViewBindingAdapter.OnTextChanged)(null), (TextViewBindingAdapter.AfterTextChanged)(null), etFieldOneWatcher);
            TextViewBindingAdapter.setTextWatcher(etFieldTwo, (TextViewBindingAdapter.BeforeTextChanged)(null), (TextViewBindingAdapter.OnTextChanged)(null), (TextViewBindingAdapter.AfterTextChanged)(null), etFieldTwoWatcher);
            TextViewBindingAdapter.setTextWatcher(etFieldThree, (TextViewBindingAdapter.BeforeTextChanged)(null), (TextViewBindingAdapter.OnTextChanged)(null), (TextViewBindingAdapter.AfterTextChanged)(null), etFieldThreeWatcher);
            this.tvAction.setOnClickListener(saveClickListener);
            // tvAction carries both a click listener and a text watcher. A click starts the date
            // pick, and any later change to its text flows into birthDate.
            TextViewBindingAdapter.setTextWatcher(tvAction, (TextViewBindingAdapter.BeforeTextChanged)(null), (TextViewBindingAdapter.OnTextChanged)(null), (TextViewBindingAdapter.AfterTextChanged)(null), tvActionWatcher);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // etFieldTwo shows the model's name.
            TextViewBindingAdapter.setText(this.etFieldTwo, viewModelName);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // etFieldThree shows the model's phone.
            TextViewBindingAdapter.setText(this.etFieldThree, viewModelPhone);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // tvAction shows the model's birth date.
            TextViewBindingAdapter.setText(this.tvAction, viewModelBirthDate);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int Tag, android.view.View javaLangObjectNullCbViewview) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        FeedbackViewModel viewModel = this.viewModel;



        // Any index reaches pickBirthDate. With no model bound, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.pickBirthDate();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.name
        flag 1 (0x2L): viewModel.phone
        flag 2 (0x4L): viewModel.birthDate
        flag 3 (0x8L): viewModel.email
        flag 4 (0x10L): viewModel.emailError
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): all bindings
    flag mapping end*/
}
