/*
 * Keeps a PaymentModel and its layout's views in step through a bit-flag scheme. Three things mark
 * work: setViewModel sets 0x8000, invalidateAll sets 0x10000, and onFieldChange turns a change in
 * observed slot n into bit 1 << n. A rebind then reaches executeBindings, which takes and clears
 * the flags under the object lock, re-reads only the model fields whose masks are hit, and pushes
 * the values into the views. User input flows back through five InverseBindingListeners that copy
 * text and checkbox state into the model, and through click listeners that onItemClick routes to
 * model actions by number. The included header binding is invalidated and executed together with
 * this one.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;

/**
 * Binding for a payment screen that joins a PaymentModel to four selectable payment rows, an
 * amount line, a checkbox and a submit button. Text fields and the checkbox are two-way: the views
 * write back into the model through the listeners below.
 */
public class PlacedOrderItemBindingImpl extends AddressFormBinding  implements IndexedClickListener.IndexedClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 23 slots in all; index 0 (the root) includes black_header into slot 20, which the
        // private constructor casts to AssignDialogBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(0,
                new String[]{"black_header"},
                new int[]{20},
                new int[]{R.layout.black_header});
        // Views reached by id rather than by a binding expression; they fill slots 21 and 22, the
        // last two arguments handed to the parent constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvText, 21);
        sViewsWithIds.put(R.id.tvViewOrder, 22);
    }
    @NonNull
    private final LinearLayout layoutRoot;
    @NonNull
    private final CustomTextView textSubtitle;
    @NonNull
    private final LinearLayout layoutBottom;
    @NonNull
    private final CustomTextView textAmount;
    @NonNull
    private final CheckBox checkBox;
    @NonNull
    private final ProgressBar progressBar;
    /**
     * Each click listener is built once in the constructor with a fixed callback number and
     * attached only during the initial bind; what a click does is decided by that number in
     * onItemClick, not by the field's name.
     */
    @Nullable
    private final View.OnClickListener rootClickListener;
    @Nullable
    private final View.OnClickListener nextClickListener;
    @Nullable
    private final View.OnClickListener payClickListener;
    @Nullable
    private final View.OnClickListener cashClickListener;
    @Nullable
    private final View.OnClickListener cardClickListener;
    @Nullable
    private final View.OnClickListener paytmClickListener;
    /**
     * Fires when editFirst's text changes and copies it into the model's card amount field, the
     * same field executeBindings writes into editFirst, so view and field stay in step both ways.
     * With a null model or null field the edit stays only in the view.
     */
    private InverseBindingListener firstEditWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = android.databinding.adapters.TextViewBindingAdapter.getTextString(editFirst);
            PaymentModel viewModel = PlacedOrderItemBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> edit = viewModel.getCardAmount();
                if (edit != null) {
                    edit.set(text);
                }
            }
        }
    };

    /**
     * Same write-back as firstEditWatcher, from editSecond into the cash amount field, which
     * executeBindings shows in editSecond.
     */
    private InverseBindingListener secondEditWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = android.databinding.adapters.TextViewBindingAdapter.getTextString(editSecond);
            PaymentModel viewModel = PlacedOrderItemBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> edit = viewModel.getCashAmount();
                if (edit != null) {
                    edit.set(text);
                }
            }
        }
    };

    /**
     * Same write-back, from editThird into the freecharge amount field shown in editThird.
     */
    private InverseBindingListener thirdEditWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = android.databinding.adapters.TextViewBindingAdapter.getTextString(editThird);
            PaymentModel viewModel = PlacedOrderItemBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> edit = viewModel.getFreechargeAmount();
                if (edit != null) {
                    edit.set(text);
                }
            }
        }
    };

    /**
     * Same write-back, from editFourth into the paytm amount field shown in editFourth.
     */
    private InverseBindingListener fourthEditWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = android.databinding.adapters.TextViewBindingAdapter.getTextString(editFourth);
            PaymentModel viewModel = PlacedOrderItemBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> edit = viewModel.getPaytmAmount();
                if (edit != null) {
                    edit.set(text);
                }
            }
        }
    };

    /**
     * Copies the checkbox state into getRoundOffChecked, the field executeBindings reads through
     * slot 12 to set the box; with no model the tick is not stored anywhere.
     */
    private InverseBindingListener checkBoxListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean state = PlacedOrderItemBindingImpl.this.checkBox.isChecked();
            PaymentModel viewModel = PlacedOrderItemBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableBoolean flag = viewModel.getRoundOffChecked();
                if (flag != null) {
                    flag.set(state);
                }
            }
        }
    };
    // bits 0x1-0x4000: observable fields, 0x8000: view model, 0x10000: initial bind
    private long dirtyFlags = -1;

    /**
     * mapBindings walks the inflated root and fills a 23-slot array using the layout's binding
     * tags plus sIncludes and sViewsWithIds; the private constructor then casts those slots.
     */
    public PlacedOrderItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private PlacedOrderItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 is the number of observable slots, matching cases 0 to 14 in onFieldChange; the view
        // arguments reach AddressFormBinding by position, so their order must follow that
        // constructor.
        super(bindingComponent, root, 15
                , (com.bratarel.customviews.CustomEditText) bindings[7]
                , (com.bratarel.customviews.CustomEditText) bindings[4]
                , (com.bratarel.customviews.CustomEditText) bindings[13]
                , (com.bratarel.customviews.CustomEditText) bindings[10]
                , (AssignDialogBinding) bindings[20]
                , (AppCompatImageView) bindings[6]
                , (AppCompatImageView) bindings[3]
                , (AppCompatImageView) bindings[12]
                , (AppCompatImageView) bindings[9]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[11]
                , (RelativeLayout) bindings[8]
                , (CustomTextView) bindings[1]
                , (CustomButton) bindings[18]
                , (CustomTextView) bindings[21]
                , (CustomTextView) bindings[22]
        );
        // Clearing the tags removes the markers data binding left on the views so mapBindings
        // could find them.
        this.editFirst.setTag(null);
        this.editSecond.setTag(null);
        this.editThird.setTag(null);
        this.editFourth.setTag(null);
        this.iconFirst.setTag(null);
        this.iconSecond.setTag(null);
        this.iconThird.setTag(null);
        this.iconFourth.setTag(null);
        // Views the parent class does not hold are kept as private fields here.
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.checkBox = (CheckBox) bindings[14];
        this.checkBox.setTag(null);
        this.textSubtitle = (CustomTextView) bindings[15];
        this.textSubtitle.setTag(null);
        this.layoutBottom = (LinearLayout) bindings[16];
        this.layoutBottom.setTag(null);
        this.textAmount = (CustomTextView) bindings[17];
        this.textAmount.setTag(null);
        this.progressBar = (ProgressBar) bindings[19];
        this.progressBar.setTag(null);
        this.rowFirst.setTag(null);
        this.rowSecond.setTag(null);
        this.rowThird.setTag(null);
        this.rowFourth.setTag(null);
        this.titleText.setTag(null);
        this.submitButton.setTag(null);
        // Tags the root with this binding so DataBindingUtil.getBinding can later find it from the
        // view.
        setRootTag(root);
        // Callback numbers: 1 for the root layout, 6 for the submit button, and for the rows as
        // attached in executeBindings, rowFirst 3, rowSecond 2, rowThird 5, rowFourth 4.
        this.rootClickListener = new IndexedClickListener(this, 1);;
        this.nextClickListener = new IndexedClickListener(this, 5);;
        this.payClickListener = new IndexedClickListener(this, 6);;
        this.cashClickListener = new IndexedClickListener(this, 3);;
        this.cardClickListener = new IndexedClickListener(this, 4);;
        this.paytmClickListener = new IndexedClickListener(this, 2);;
        // Replaces the starting value -1 with only the 0x10000 bit and schedules the first bind,
        // which reads every field and attaches all listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x10000 is in every mask in executeBindings, so this single
            // bit forces a full refresh and re-attaches the text watchers and click listeners.
            this.dirtyFlags = 65536;
        }
        // The header is invalidated as well, since executeBindings ends by running the header's
        // pending bindings.
        headerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the lock; the included header is asked separately, so work
        // pending in either one counts.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.headerLayout.hasPendingBindings()) {
                    return true;
                }
                return false;
            }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 8 is accepted; its value is cast to PaymentModel, so a different type
        // throws ClassCastException, and any other id returns false to signal the variable does
        // not belong to this layout.
        boolean variableSet = true;
        switch(variableId) {
            case 8 :
                setViewModel((PaymentModel) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PaymentModel ViewModel) {
        // Stores the model before marking 0x8000; every read mask contains 0x8000, so the next
        // pass re-reads and re-registers each field of the new model. A null model leaves every
        // text null and every flag false.
        this.viewModel = ViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x8000L;
        }
        // Notifies observers of this binding that variable 8 changed, then schedules a rebind
        // instead of binding now.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot maps to one bit, 1 << slot, e.g. slot 11 sets 0x800; which model field sits in
        // a slot is fixed by updateRegistration in executeBindings, e.g. slot 0 holds getAmount
        // and slot 11 getCashSelected. A true result makes the base class schedule a rebind; an
        // unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleText((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeNoteText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeAmountText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeCashSelected((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeCardSelected((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeNameText((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeFlag((ObservableField<Boolean>) object, fieldId);
            case 7 :
                return onChangeStatusText((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeDetailText((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeSubtitleText((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeBlackHeader((AssignDialogBinding) object, fieldId);
            case 11 :
                return onChangeProgressVisible((ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeCheckedState((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleText(ObservableField<String> TitleText, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the bit; any other id returns false
        // and schedules nothing. The same rule holds in every onChange method below.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoteText(ObservableField<String> NoteText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAmountText(ObservableField<String> AmountText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCashSelected(ObservableBoolean CashSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardSelected(ObservableBoolean CardSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNameText(ObservableField<String> NameText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlag(ObservableField<Boolean> Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusText(ObservableField<String> StatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailText(ObservableField<String> DetailText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleText(ObservableField<String> SubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBlackHeader(AssignDialogBinding BlackHeader, int fieldId) {
        // Bit 0x400 lies outside the 0x1fbff mask, so it updates none of this binding's views; it
        // still makes hasPendingBindings true, and executeBindings always ends by running the
        // header's bindings.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressVisible(ObservableBoolean ProgressVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabled(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoading(ObservableBoolean Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCheckedState(ObservableBoolean CheckedState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing inside the lock means a change arriving while views are updated
        // sets a fresh bit and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so the whole pass uses a single model even if setViewModel runs meanwhile.
        PaymentModel viewModel = this.viewModel;
        String freechargeText;
        String cashText;
        boolean cardSelected;
        boolean freechargeSelected;
        String cardText;
        String paytmText;
        boolean amountHighlighted;
        String title;
        boolean paytmSelected;
        String subtitle;
        boolean cashSelected;
        boolean checked;
        String amountText;
        boolean loading;
        boolean notLoading;

        // every dirty bit except the one of the black header include
        if ((dirtyFlags & 0x1fbffL) != 0) {
            // Each mask is the slot bit plus 0x8000 and 0x10000, so a block runs on a new model, a
            // full refresh or a change of that field. Trace: the amount field changes,
            // onFieldChange sets 0x1, only this block reads a real value and only the 0x18001
            // setter below writes titleText; the other locals get null or false, but their setters
            // are skipped by the same masks, so those views keep their values.
            if ((dirtyFlags & 0x18001L) != 0) {
                ObservableField<String> titleField = null;
                if (viewModel != null) {
                    titleField = viewModel.getAmount();
                }
                // updateRegistration listens on the field in slot 0, or clears the slot when it is
                // null, so later changes of that field come back through onFieldChange and old
                // model fields stop triggering rebinds.
                updateRegistration(0, titleField);
                title = titleField != null ? titleField.get() : null;
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x18002L) != 0) {
                ObservableField<String> freechargeField = null;
                if (viewModel != null) {
                    freechargeField = viewModel.getFreechargeAmount();
                }
                updateRegistration(1, freechargeField);
                freechargeText = freechargeField != null ? freechargeField.get() : null;
            } else {
                freechargeText = null;
            }
            if ((dirtyFlags & 0x18004L) != 0) {
                ObservableField<String> cashField = null;
                if (viewModel != null) {
                    cashField = viewModel.getCashAmount();
                }
                updateRegistration(2, cashField);
                cashText = cashField != null ? cashField.get() : null;
            } else {
                cashText = null;
            }
            if ((dirtyFlags & 0x18008L) != 0) {
                ObservableBoolean cardSelectedField = null;
                if (viewModel != null) {
                    cardSelectedField = viewModel.getCardSelected();
                }
                updateRegistration(3, cardSelectedField);
                cardSelected = cardSelectedField != null && cardSelectedField.get();
            } else {
                cardSelected = false;
            }
            if ((dirtyFlags & 0x18010L) != 0) {
                ObservableBoolean freechargeSelectedField = null;
                if (viewModel != null) {
                    freechargeSelectedField = viewModel.getFreechargeSelected();
                }
                updateRegistration(4, freechargeSelectedField);
                freechargeSelected = freechargeSelectedField != null && freechargeSelectedField.get();
            } else {
                freechargeSelected = false;
            }
            if ((dirtyFlags & 0x18020L) != 0) {
                ObservableField<String> cardField = null;
                if (viewModel != null) {
                    cardField = viewModel.getCardAmount();
                }
                updateRegistration(5, cardField);
                cardText = cardField != null ? cardField.get() : null;
            } else {
                cardText = null;
            }
            if ((dirtyFlags & 0x18040L) != 0) {
                ObservableField<Boolean> loadingField = null;
                if (viewModel != null) {
                    loadingField = viewModel.getLoadingState();
                }
                updateRegistration(6, loadingField);
                // safeUnbox turns a null Boolean into false, so a missing model or empty field
                // gives loading false and notLoading true.
                loading = ViewDataBinding.safeUnbox(loadingField != null ? loadingField.get() : null);
                // notLoading is just the negation of loading, so the two setVisibleOrGone calls
                // for layoutBottom and progressBar always receive opposite values.
                notLoading = ViewDataBinding.safeUnbox(Boolean.valueOf(!loading));
            } else {
                loading = false;
                notLoading = false;
            }
            if ((dirtyFlags & 0x18080L) != 0) {
                ObservableField<String> paytmField = null;
                if (viewModel != null) {
                    paytmField = viewModel.getPaytmAmount();
                }
                updateRegistration(7, paytmField);
                paytmText = paytmField != null ? paytmField.get() : null;
            } else {
                paytmText = null;
            }
            if ((dirtyFlags & 0x18100L) != 0) {
                ObservableField<String> amountField = null;
                if (viewModel != null) {
                    // Slot 8 holds getErrorMessage, whose text goes to textAmount; slot 13's
                    // getShowError drives setHighlighted on the same view.
                    amountField = viewModel.getErrorMessage();
                }
                updateRegistration(8, amountField);
                amountText = amountField != null ? amountField.get() : null;
            } else {
                amountText = null;
            }
            if ((dirtyFlags & 0x18200L) != 0) {
                ObservableField<String> subtitleField = null;
                if (viewModel != null) {
                    // Slot 9 holds getRoundOff, shown in textSubtitle.
                    subtitleField = viewModel.getRoundOff();
                }
                updateRegistration(9, subtitleField);
                subtitle = subtitleField != null ? subtitleField.get() : null;
            } else {
                subtitle = null;
            }
            if ((dirtyFlags & 0x18800L) != 0) {
                ObservableBoolean cashSelectedField = null;
                if (viewModel != null) {
                    cashSelectedField = viewModel.getCashSelected();
                }
                // Registered in slot 11, not 10, because slot 10 belongs to the header include.
                updateRegistration(11, cashSelectedField);
                cashSelected = cashSelectedField != null && cashSelectedField.get();
            } else {
                cashSelected = false;
            }
            if ((dirtyFlags & 0x19000L) != 0) {
                ObservableBoolean checkedField = null;
                if (viewModel != null) {
                    checkedField = viewModel.getRoundOffChecked();
                }
                updateRegistration(12, checkedField);
                checked = checkedField != null && checkedField.get();
            } else {
                checked = false;
            }
            if ((dirtyFlags & 0x1a000L) != 0) {
                ObservableBoolean highlightedField = null;
                if (viewModel != null) {
                    highlightedField = viewModel.getShowError();
                }
                updateRegistration(13, highlightedField);
                amountHighlighted = highlightedField != null && highlightedField.get();
            } else {
                amountHighlighted = false;
            }
            if ((dirtyFlags & 0x1c000L) != 0) {
                ObservableBoolean paytmSelectedField = null;
                if (viewModel != null) {
                    paytmSelectedField = viewModel.getPaytmSelected();
                }
                updateRegistration(14, paytmSelectedField);
                paytmSelected = paytmSelectedField != null && paytmSelectedField.get();
            } else {
                paytmSelected = false;
            }
        } else {
            // Reached when at most the header bit is set; the defaults only satisfy definite
            // assignment, since every setter mask below is also zero in that case.
            cashSelected = false;
            paytmSelected = false;
            checked = false;
            subtitle = null;
            freechargeText = null;
            freechargeSelected = false;
            cardText = null;
            cardSelected = false;
            cashText = null;
            loading = false;
            notLoading = false;
            paytmText = null;
            amountText = null;
            amountHighlighted = false;
            title = null;
        }
        if ((dirtyFlags & 0x18020L) != 0) {
            // TextViewBindingAdapter.setText returns early when the text is unchanged, so echoing
            // firstEditWatcher's own write back into editFirst does not reset the text while
            // typing.
            TextViewBindingAdapter.setText(this.editFirst, cardText);
        }
        if ((dirtyFlags & 0x18008L) != 0) {
            // The card-selected flag drives editFirst's visibility, whether it can be edited, and
            // iconFirst, through ViewUtils.
            ViewUtils.setVisibleOrGone(this.editFirst, cardSelected);
            ViewUtils.setEditable(this.editFirst, cardSelected);
            ViewUtils.setVisibleOrGone(this.iconFirst, cardSelected);
        }
        // Only the initial-bind bit attaches listeners, so setViewModel never re-adds them; the
        // listeners read this.viewModel when they fire and so follow a swapped model.
        if ((dirtyFlags & 0x10000L) != 0) {
            TextViewBindingAdapter.BeforeTextChanged beforeTextChanged = null;
            TextViewBindingAdapter.OnTextChanged onTextChanged = null;
            TextViewBindingAdapter.AfterTextChanged afterTextChanged = null;
            // Null before, on and after callbacks leave just the inverse listener, called on every
            // text change.
            TextViewBindingAdapter.setTextWatcher(this.editFirst, beforeTextChanged, onTextChanged, afterTextChanged, firstEditWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editSecond, beforeTextChanged, onTextChanged, afterTextChanged, secondEditWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editThird, beforeTextChanged, onTextChanged, afterTextChanged, thirdEditWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editFourth, beforeTextChanged, onTextChanged, afterTextChanged, fourthEditWatcher);
            this.layoutRoot.setOnClickListener(rootClickListener);
            // No ordinary checked listener, only the inverse one that writes the round-off flag.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener) null, checkBoxListener);
            // The rows receive callbacks 3, 2, 5 and 4 in turn; onItemClick turns these into CARD,
            // CASH, FREECHARGE and PAYTM, the same modes whose selected flags reveal editFirst to
            // editFourth.
            this.rowFirst.setOnClickListener(cashClickListener);
            this.rowSecond.setOnClickListener(paytmClickListener);
            this.rowThird.setOnClickListener(nextClickListener);
            this.rowFourth.setOnClickListener(cardClickListener);
            this.submitButton.setOnClickListener(payClickListener);
        }
        if ((dirtyFlags & 0x18004L) != 0) {
            // Cash text comes from slot 2 and feeds back through secondEditWatcher.
            TextViewBindingAdapter.setText(this.editSecond, cashText);
        }
        if ((dirtyFlags & 0x18800L) != 0) {
            // Cash selection, slot 11 bit 0x800, shows and enables editSecond and iconSecond.
            ViewUtils.setVisibleOrGone(this.editSecond, cashSelected);
            ViewUtils.setEditable(this.editSecond, cashSelected);
            ViewUtils.setVisibleOrGone(this.iconSecond, cashSelected);
        }
        if ((dirtyFlags & 0x18002L) != 0) {
            TextViewBindingAdapter.setText(this.editThird, freechargeText);
        }
        if ((dirtyFlags & 0x18010L) != 0) {
            // Freechargeselected flag from slot 4 drives editThird and iconThird.
            ViewUtils.setVisibleOrGone(this.editThird, freechargeSelected);
            ViewUtils.setEditable(this.editThird, freechargeSelected);
            ViewUtils.setVisibleOrGone(this.iconThird, freechargeSelected);
        }
        if ((dirtyFlags & 0x18080L) != 0) {
            TextViewBindingAdapter.setText(this.editFourth, paytmText);
        }
        if ((dirtyFlags & 0x1c000L) != 0) {
            // Paytm selection lives in slot 14, bit 0x4000, hence the 0x1c000 mask.
            ViewUtils.setVisibleOrGone(this.editFourth, paytmSelected);
            ViewUtils.setEditable(this.editFourth, paytmSelected);
            ViewUtils.setVisibleOrGone(this.iconFourth, paytmSelected);
        }
        if ((dirtyFlags & 0x19000L) != 0) {
            // The adapter only calls setChecked when the state differs, so a value that
            // checkBoxListener just wrote is not applied to the box again.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        if ((dirtyFlags & 0x18200L) != 0) {
            TextViewBindingAdapter.setText(this.textSubtitle, subtitle);
        }
        if ((dirtyFlags & 0x18040L) != 0) {
            // Bit 0x40 from slot 6 switches layoutBottom and progressBar together, using opposite
            // values.
            ViewUtils.setVisibleOrGone(this.layoutBottom, notLoading);
            ViewUtils.setVisibleOrGone(this.progressBar, loading);
        }
        if ((dirtyFlags & 0x18100L) != 0) {
            TextViewBindingAdapter.setText(this.textAmount, amountText);
        }
        if ((dirtyFlags & 0x1a000L) != 0) {
            // The highlight depends on its own bit, so message text and highlight can update in
            // separate passes.
            ViewUtils.setHighlighted(this.textAmount, amountHighlighted);
        }
        if ((dirtyFlags & 0x18001L) != 0) {
            // titleText shows the slot 0 field, getAmount.
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        // Runs the header's pending bindings after this binding's own, whether or not any bit here
        // was set.
        executeBindingsOn(headerLayout);
    }
    @Override
    public final void onItemClick(int callbackId, android.view.View callbackArg_0) {
        // Dispatches on the number each IndexedClickListener was built with; every case reads the
        // current model and does nothing when it is null, and an unknown number falls to default
        // and is ignored.
        switch (callbackId) {
            case 1: {
                PaymentModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Number 1, the root layout's click.
                    viewModel.showProgress();
                }
                break;
            }
            // Numbers 2 to 5 select a payment mode: 2 CASH from rowSecond, 3 CARD from rowFirst, 4
            // PAYTM from rowFourth, 5 FREECHARGE from rowThird.
            case 2: {
                PaymentModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectPaymentMode(PaymentMode.CASH);
                }
                break;
            }
            case 3: {
                PaymentModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectPaymentMode(PaymentMode.CARD);
                }
                break;
            }
            case 4: {
                PaymentModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectPaymentMode(PaymentMode.PAYTM);
                }
                break;
            }
            case 5: {
                PaymentModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectPaymentMode(PaymentMode.FREECHARGE);
                }
                break;
            }
            case 6: {
                PaymentModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Number 6, the submit button's click.
                    viewModel.finishPayment();
                }
                break;
            }
            default:
                break;
        }
    }

}
