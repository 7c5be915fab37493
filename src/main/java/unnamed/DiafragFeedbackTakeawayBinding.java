/*
 * Binds the take-away feedback form both ways between its views and a view model's observable
 * fields. Changes arrive through setViewModel, invalidateAll or onFieldChange. Each sets bits in
 * mDirtyFlags under the instance lock and asks for a rebind. executeBindings takes and clears
 * those bits, reads and re-registers only the fields whose bits are set, then writes those values
 * into the views. User edits flow back through the inverse listeners, clicks reach onItemClick by
 * callback id, and the included toolbar binding is invalidated and executed along with this one.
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
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.bratarel.R;
import com.bratarel.customviews.CustomBoldTextView;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.models.StaffUser;

import java.util.List;

/**
 * Binds diafrag_feedback_takeaway, the take-away / delivery customer form, to a
 * CustomerFeedbackViewModel. The views are found by id under the tagged root; black_header is
 * included directly under the root. Two-way: nameInput = firstName, emailInput = email (error from
 * emailError), phoneInput = phoneNumber, countryCode = the staff list with selectedStaff. main shows
 * the picked date and opens the date picker (callback 1); button submits (callback 2) and is hidden
 * while loadingState is true.
 * Dirty bits: 0x1 firstName, 0x2 email, 0x4 emailError, 0x8 phoneNumber, 0x10 date, 0x20
 * staffList, 0x40 selectedStaff, 0x80 loadingState, 0x100 view model replaced, 0x200 full rebind.
 */
public class DiafragFeedbackTakeawayBinding extends CheckoutFormBinding implements IndexedClickListener.IndexedClickCallback {

    /**
     * Fourteen binding slots; slot 0 is the root, whose included black_header layout fills slot
     * 13.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, new String[] {"black_header"}, new int[] {13}, new int[] {R.layout.black_header});
        // Maps each view id to its slot in the bindings array, so the constructor's casts of slots
        // 1 to 12 rely on these numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.phoneInput, 1);
        sViewsWithIds.put(R.id.nameInput, 2);
        sViewsWithIds.put(R.id.emailInput, 3);
        sViewsWithIds.put(R.id.main, 4);
        sViewsWithIds.put(R.id.countryCode, 5);
        sViewsWithIds.put(R.id.button, 6);
        sViewsWithIds.put(R.id.checkbox, 7);
        sViewsWithIds.put(R.id.radioYes, 8);
        sViewsWithIds.put(R.id.radioNo, 9);
        sViewsWithIds.put(R.id.radioYesnoButtons, 10);
        sViewsWithIds.put(R.id.tvLookingFor, 11);
        sViewsWithIds.put(R.id.title, 12);
    }

    /**
     * Built once in the constructor with callback id 1; onItemClick turns that id into pickDate.
     */
    @Nullable
    private final View.OnClickListener dateClickListener;
    /**
     * Built once with callback id 2, which onItemClick turns into submit.
     */
    @Nullable
    private final View.OnClickListener submitClickListener;
    /**
     * Starts with every bit set, though the constructor's invalidateAll replaces it with 0x200
     * before any binding runs.
     */
    private long mDirtyFlags = -1L;

    // two-way listeners writing the inputs back into the view model
    private InverseBindingListener nameInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(nameInput);
            CustomerFeedbackViewModel viewModel = DiafragFeedbackTakeawayBinding.this.viewModel;
            // With no view model or no field, the typed text is dropped. Setting the field
            // notifies its registered callback, which comes back through onFieldChange as bit 0x1.
            ObservableField<String> field = viewModel != null ? viewModel.getFirstName() : null;
            if (field != null) {
                field.set(value);
            }
        }
    };
    private InverseBindingListener emailInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(emailInput);
            CustomerFeedbackViewModel viewModel = DiafragFeedbackTakeawayBinding.this.viewModel;
            ObservableField<String> field = viewModel != null ? viewModel.getEmail() : null;
            if (field != null) {
                field.set(value);
            }
        }
    };
    private InverseBindingListener phoneInputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(phoneInput);
            CustomerFeedbackViewModel viewModel = DiafragFeedbackTakeawayBinding.this.viewModel;
            ObservableField<String> field = viewModel != null ? viewModel.getPhoneNumber() : null;
            if (field != null) {
                field.set(value);
            }
        }
    };
    private InverseBindingListener staffSelectListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The selected item is cast to StaffUser, so the spinner's items must be StaffUser
            // objects or null, or the cast throws.
            Object selectedItem = ViewUtils.getSelectedItem(countryCode);
            CustomerFeedbackViewModel viewModel = DiafragFeedbackTakeawayBinding.this.viewModel;
            ObservableField<StaffUser> field = viewModel != null ? viewModel.getSelectedStaff() : null;
            if (field != null) {
                field.set((StaffUser) selectedItem);
            }
        }
    };

    public DiafragFeedbackTakeawayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 14-slot array using sIncludes and sViewsWithIds;
        // the private constructor then casts slots by those indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private DiafragFeedbackTakeawayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 observed fields, local ids 0 to 7.
        super(bindingComponent, root, 8
                , (CheckBox) bindings[7]
                , (CustomEditText) bindings[2]
                , (CustomEditText) bindings[3]
                , (CustomEditText) bindings[1]
                , (AssignDialogBinding) bindings[13]
                , (RadioButton) bindings[8]
                , (RadioButton) bindings[9]
                , (RadioGroup) bindings[10]
                , (Spinner) bindings[5]
                , (CustomTextView) bindings[11]
                , (CustomTextView) bindings[4]
                , (CustomButton) bindings[6]
                , (CustomBoldTextView) bindings[12]
        );
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding; invalidateAll comes last, so the first executeBindings
        // is a full bind once every view is in place.
        setRootTag(root);
        dateClickListener = new IndexedClickListener(this, 1);
        submitClickListener = new IndexedClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough, because every mask in executeBindings includes 0x200, so
            // this one bit re-reads and rewrites everything.
            mDirtyFlags = 0x200L;
        }
        // The included header binding is invalidated too, so a full rebind also refreshes the
        // toolbar.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as well, even when this binding's own flags
        // are clear.
        return toolbar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 13 is the variable id of viewModel in this layout.
        if (13 == variableId) {
            setViewModel((CustomerFeedbackViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CustomerFeedbackViewModel viewModel) {
        // The field is set before the bit, so the binding pass reads the new model. Bit 0x100
        // makes every block re-fetch its field and move its registration to the new model's
        // fields.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the field dirty.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 7) {
            return false;
        }
        synchronized (this) {
            // The local id picks the bit. A change to date, local id 4, gives 1 << 4 = 0x10, which
            // matches only the 0x310 mask.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared under the lock. A change that arrives during this
            // pass sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CustomerFeedbackViewModel viewModel = this.viewModel;
        String firstName = null;
        String email = null;
        String emailError = null;
        String phoneNumber = null;
        String date = null;
        List<StaffUser> staffList = null;
        StaffUser selectedStaff = null;
        boolean loading = false;
        // Each mask is the field's own bit plus 0x100 and 0x200.
        if ((dirtyFlags & 0x301L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getFirstName() : null;
            // Moves the observer at local id 0 to the current field. With a null view model the
            // field is null, and the old field is no longer observed.
            updateRegistration(0, field);
            firstName = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x302L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getEmail() : null;
            updateRegistration(1, field);
            email = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x304L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getEmailError() : null;
            updateRegistration(2, field);
            emailError = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x308L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getPhoneNumber() : null;
            updateRegistration(3, field);
            phoneNumber = field != null ? field.get() : null;
        }
        if ((dirtyFlags & 0x310L) != 0) {
            ObservableField<String> field = viewModel != null ? viewModel.getDate() : null;
            updateRegistration(4, field);
            date = field != null ? field.get() : null;
        }
        // The spinner needs both the list and the selection, so either change reads both.
        if ((dirtyFlags & 0x360L) != 0) {
            ObservableField<List<StaffUser>> listField = viewModel != null ? viewModel.getStaffList() : null;
            updateRegistration(5, listField);
            staffList = listField != null ? listField.get() : null;
            ObservableField<StaffUser> selectedField = viewModel != null ? viewModel.getSelectedStaff() : null;
            // Example: only the selection changed, so the flags are 0x40. That matches 0x360, and
            // both the list and the selection are read again.
            updateRegistration(6, selectedField);
            selectedStaff = selectedField != null ? selectedField.get() : null;
        }
        if ((dirtyFlags & 0x380L) != 0) {
            ObservableField<Boolean> field = viewModel != null ? viewModel.getLoadingState() : null;
            updateRegistration(7, field);
            // safeUnbox turns a missing or null Boolean into false, so the button stays visible
            // unless loading is explicitly true.
            loading = ViewDataBinding.safeUnbox(field != null ? field.get() : null);
        }
        // All reads finish before any view is written, and each write uses the same mask as its
        // read, so a view only gets a value that was read in this pass.
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.nameInput, firstName);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            TextViewBindingAdapter.setText(this.emailInput, email);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // The error text goes on the same email field whose text is bound above, on its own
            // bit, so an error update does not rewrite the typed email.
            ViewUtils.setErrorMessage(this.emailInput, emailError);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.phoneInput, phoneNumber);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            TextViewBindingAdapter.setText(this.main, date);
        }
        if ((dirtyFlags & 0x360L) != 0) {
            // The inverse listener is passed along with the list and selection, so a choice the
            // user makes in the spinner is written back to selectedStaff.
            ViewUtils.setupSpinner(this.countryCode, selectedStaff, staffList, staffSelectListener);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // Example: loadingState true means the button is hidden and its space removed; false
            // or null shows it again.
            ViewUtils.setVisibleOrGone(this.button, !loading);
        }
        // Text watchers and click listeners are attached only on a full rebind.
        if ((dirtyFlags & 0x200L) != 0) {
            // Each watcher carries only the inverse listener, so every text change is copied into
            // the matching field and its bit is set again.
            TextViewBindingAdapter.setTextWatcher(this.nameInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, nameInputListener);
            TextViewBindingAdapter.setTextWatcher(this.emailInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, emailInputListener);
            TextViewBindingAdapter.setTextWatcher(this.phoneInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, phoneInputListener);
            this.main.setOnClickListener(dateClickListener);
            this.button.setOnClickListener(submitClickListener);
        }
        // Runs the included toolbar's own pending bindings after this layout's views are updated.
        executeBindingsOn(toolbar);
    }

    @Override
    public final void onItemClick(int callbackId, View sender) {
        // With no view model every click is ignored.
        CustomerFeedbackViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }
        // Any callback id other than 1 or 2 falls through and does nothing.
        switch (callbackId) {
            case 1:
                viewModel.pickDate();
                break;
            case 2:
                viewModel.submit();
                break;
        }
    }
}
