/*
 * Keeps the payment screen's views and a FinishOrderViewModel in step in both directions.
 * Observable changes reach onFieldChange(), which maps each local field id to one dirty bit;
 * setViewModel() sets the model bit and invalidateAll() the first-pass bit. executeBindings()
 * takes and clears all bits under the lock, re-reads and re-registers only the observables whose
 * masks match, then pushes those values into views. Edits flow back through the text and spinner
 * listeners and onItemClick, which read the current viewModel at event time and do nothing without
 * one, while PosSelectionListener forwards to the model it was last given.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.bratarel.R;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.customviews.posview.PosBindingsAdapter;
import com.bratarel.customviews.posview.PosTypeView;
import com.bratarel.order.rest.model.response.PlacedOrders;

import java.util.List;

/**
 * Binding for the order payment screen. It copies FinishOrderViewModel observables into views and
 * writes edited text and spinner picks back. Pending work is kept as bits in dirtyFlags and
 * applied in executeBindings().
 */
public class OrderPaymentBinding extends FinishFragmentBinding implements IndexedClickListener.IndexedClickCallback {
    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views that have ids but no binding expression, placed by mapBindings at slots above the
     * bound views.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Created once in the constructor and attached to actionButton only in the first-pass branch
     * of executeBindings().
     */
    @Nullable
    private final View.OnClickListener posClickListener;
    /**
     * Shows customerName; user edits return to it through secondInputWatcher.
     */
    @NonNull
    private final CustomEditText firstEditText;
    /**
     * Shows customerPhone, with edits returned through thirdInputWatcher, and displays remarks as
     * its error message.
     */
    @NonNull
    private final CustomEditText secondEditText;
    /**
     * Receives the PosSelectionListener whenever the model bit or the first-pass bit is set.
     */
    @NonNull
    private final PosTypeView posTypeView;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Visible while loadingState holds false; progressBar is visible in the opposite case, so
     * exactly one of the two is shown after each loading update.
     */
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final ProgressBar progressBar;
    // One bit per observed field (0x1..0x1000), 0x2000 for the view model, 0x4000 for the first binding
    private long dirtyFlags = -1L;
    /**
     * Runs when codeInput's text changes and writes it into discountValue. That set notifies slot
     * 9, which sets 0x200 and pushes the same text back to codeInput;
     * TextViewBindingAdapter.setText leaves a view alone when its text is unchanged, which ends
     * the round trip. With no view model or a null field the edit is dropped.
     */
    private InverseBindingListener firstInputWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String s = TextViewBindingAdapter.getTextString(codeInput);
            FinishOrderViewModel viewModel = OrderPaymentBinding.this.viewModel;
            ObservableField<String> viewModelDiscountValue = (viewModel != null) ? viewModel.getDiscountValue() : null;
            if (viewModelDiscountValue != null) {
                viewModelDiscountValue.set(s);
            }
        }
    };
    /**
     * Same round trip for firstEditText and customerName, whose change sets bit 0x8.
     */
    private InverseBindingListener secondInputWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String s = TextViewBindingAdapter.getTextString(firstEditText);
            FinishOrderViewModel viewModel = OrderPaymentBinding.this.viewModel;
            ObservableField<String> viewModelCustomerName = (viewModel != null) ? viewModel.getCustomerName() : null;
            if (viewModelCustomerName != null) {
                viewModelCustomerName.set(s);
            }
        }
    };
    /**
     * Same round trip for secondEditText and customerPhone, whose change sets bit 0x1000.
     */
    private InverseBindingListener thirdInputWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String s = TextViewBindingAdapter.getTextString(secondEditText);
            FinishOrderViewModel viewModel = OrderPaymentBinding.this.viewModel;
            ObservableField<String> viewModelCustomerPhone = (viewModel != null) ? viewModel.getCustomerPhone() : null;
            if (viewModelCustomerPhone != null) {
                viewModelCustomerPhone.set(s);
            }
        }
    };
    /**
     * Writes firstSpinner's selection into selectedDiscountReason. The cast expects the spinner's
     * items to be DiscountReason, as setupSpinner fills it from discountReasonsList; a null
     * selection is stored as null.
     */
    private InverseBindingListener reasonSelectCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            Object selectedItem = ViewUtils.getSelectedItem(firstSpinner);
            FinishOrderViewModel viewModel = OrderPaymentBinding.this.viewModel;
            ObservableField<PlacedOrders.DiscountReason> viewModelSelectedDiscountReason = (viewModel != null) ? viewModel.getSelectedDiscountReason() : null;
            if (viewModelSelectedDiscountReason != null) {
                viewModelSelectedDiscountReason.set((PlacedOrders.DiscountReason) selectedItem);
            }
        }
    };
    /**
     * Writes secondSpinner's selection into selectedDiscountType; the cast relies on setupSpinner
     * filling that spinner from discountTypesList.
     */
    private InverseBindingListener typeSelectCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            Object selectedItem = ViewUtils.getSelectedItem(secondSpinner);
            FinishOrderViewModel viewModel = OrderPaymentBinding.this.viewModel;
            ObservableField<PlacedOrders.DiscountType> viewModelSelectedDiscountType = (viewModel != null) ? viewModel.getSelectedDiscountType() : null;
            if (viewModelSelectedDiscountType != null) {
                viewModelSelectedDiscountType.set((PlacedOrders.DiscountType) selectedItem);
            }
        }
    };
    /**
     * Created lazily in executeBindings() and reused for every later view model instead of allocating a new
     * listener per pass.
     */
    private PosSelectionListener posSelectListener;

    static {
        // Slots 14 to 16 follow the bound views 0 to 13, which is why the mapping array is 17
        // long.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.llPaymentInfo, 14);
        viewsWithIds.put(R.id.tvEmptyBucket, 15);
        viewsWithIds.put(R.id.lvFinalOrder, 16);
    }

    private OrderPaymentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 13 passed on is the local field count and matches the localFieldIds 0 to 12
        // dispatched in onFieldChange(int, Object, int). Each cast expects the view at that slot to be of that
        // class.
        super(bindingComponent, root, 13
                , (EditText) bindings[10]
                , (CustomButton) bindings[12]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[7]
                , (LinearLayout) bindings[14]
                , (ListView) bindings[16]
                , (LinearLayout) bindings[11]
                , (Spinner) bindings[9]
                , (Spinner) bindings[8]
                , (CustomTextView) bindings[6]
                , (CustomTextView) bindings[15]);
        // Clears the tags the layout used to locate each bound view, so no view keeps a leftover
        // tag after mapping.
        this.codeInput.setTag(null);
        this.actionButton.setTag(null);
        this.topPanel.setTag(null);
        this.middlePanel.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (ScrollView) bindings[1];
        this.scrollView.setTag(null);
        this.progressBar = (ProgressBar) bindings[13];
        this.progressBar.setTag(null);
        this.firstEditText = (CustomEditText) bindings[3];
        this.firstEditText.setTag(null);
        this.secondEditText = (CustomEditText) bindings[4];
        this.secondEditText.setTag(null);
        this.posTypeView = (PosTypeView) bindings[5];
        this.posTypeView.setTag(null);
        this.footerPanel.setTag(null);
        this.firstSpinner.setTag(null);
        this.secondSpinner.setTag(null);
        this.titleText.setTag(null);
        // Links the binding to its root view so the binding can later be looked up from that view.
        setRootTag(root);
        // Built before invalidateAll() so the listener exists when the first pass attaches it; the
        // 1 and this are handed to IndexedClickListener, and this class is the callback it
        // receives.
        posClickListener = new IndexedClickListener(this, 1);
        // Overwrites the initial -1 with 0x4000, so the first pass in executeBindings() runs every branch and
        // attaches the text watchers and click listener.
        invalidateAll();
    }

    public OrderPaymentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the slot count: bound views 0 to 13 plus the three id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR. It is enough because every mask tested in executeBindings() contains
            // 0x4000, so all branches run.
            dirtyFlags = 0x4000L;
        }
        // requestRebind schedules the pass instead of running it, so several invalidations before
        // it runs end in one executeBindings() call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including the initial -1, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Only variable id 1, the view model, is accepted; any other id returns false so the
        // caller knows this layout does not use it. A value that is not a FinishOrderViewModel
        // fails the cast.
        if (1 == variableId) {
            setViewModel((FinishOrderViewModel) value);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FinishOrderViewModel viewModel) {
        // Assigned outside the lock; executeBindings() reads it into a local once, so a single
        // pass works with one model.
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x2000 makes executeBindings() re-read every observable from the new model. It does not re-attach
            // the watchers, which needs 0x4000.
            dirtyFlags |= 0x2000L;
        }
        // Property id 1 is the same id setVariable() accepts, so listeners on this binding learn
        // that the view model changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local field id is the slot passed to updateRegistration() in executeBindings(); for
        // example slot 1 holds selectedDiscountType, so its change sets 0x2 and only the
        // secondSpinner blocks run. Unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeDiscountType((ObservableField<PlacedOrders.DiscountType>) object, fieldId);
            case 2:
                return onChangeLabelText((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeHint((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeSecondHint((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeCount((ObservableField<Integer>) object, fieldId);
            case 6:
                return onChangeEnabled((ObservableField<Boolean>) object, fieldId);
            case 7:
                return onChangeActive((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeEmptyBucket((ObservableBoolean) object, fieldId);
            case 9:
                return onChangeFooterText((ObservableField<String>) object, fieldId);
            case 10:
                return onChangeDiscountReason((ObservableField<PlacedOrders.DiscountReason>) object, fieldId);
            case 11:
                return onChangeSummaryText((ObservableField<String>) object, fieldId);
            case 12:
                return onChangeSecondaryText((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Slot 0 is registered with discountEnabled, so bit 0x1 refreshes the visibility of codeInput
     * and firstSpinner. Only a change reported under field id 0 marks the bit; any other id
     * returns false and, as with every handler here, returning true makes the base class request a
     * rebind.
     */
    private boolean onChangeLoading(ObservableBoolean Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 re-reads selectedDiscountType and the types list and re-runs setupSpinner on
     * secondSpinner.
     */
    private boolean onChangeDiscountType(ObservableField<PlacedOrders.DiscountType> DiscountType, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds totalText; bit 0x4 updates titleText.
     */
    private boolean onChangeLabelText(ObservableField<String> LabelText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds customerName; bit 0x8 updates firstEditText.
     */
    private boolean onChangeHint(ObservableField<String> Hint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds remarks; bit 0x10 resets the error message on secondEditText.
     */
    private boolean onChangeSecondHint(ObservableField<String> SecondHint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds discountLength; bit 0x20 moves the cursor in codeInput.
     */
    private boolean onChangeCount(ObservableField<Integer> Count, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds loadingState; bit 0x40 switches scrollView, progressBar and footerPanel.
     */
    private boolean onChangeEnabled(ObservableField<Boolean> Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 holds addDiscountAllowed; bit 0x80 shows or hides middlePanel.
     */
    private boolean onChangeActive(ObservableBoolean Active, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 holds posEnabled; bit 0x100 shows or hides topPanel.
     */
    private boolean onChangeEmptyBucket(ObservableBoolean EmptyBucket, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 holds discountValue; bit 0x200 resets codeInput's text.
     */
    private boolean onChangeFooterText(ObservableField<String> FooterText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 holds selectedDiscountReason; bit 0x400 re-runs setupSpinner on firstSpinner with
     * the reasons list.
     */
    private boolean onChangeDiscountReason(ObservableField<PlacedOrders.DiscountReason> DiscountReason, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11 holds placeOrderLabel; bit 0x800 updates actionButton's text.
     */
    private boolean onChangeSummaryText(ObservableField<String> SummaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12 holds customerPhone; bit 0x1000 updates secondEditText, tested with mask 0x7000
     * because the slot bit sits next to the model and first-pass bits.
     */
    private boolean onChangeSecondaryText(ObservableField<String> SecondaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: it first reads every observable whose mask matches the taken bits, then
     * applies each value to views under the same mask, so a value is only applied in the pass that
     * read it.
     */
    @Override
    public void executeBindings() {
        // Taking and clearing the bits under the lock means a change arriving during the pass sets
        // a new bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FinishOrderViewModel viewModel = this.viewModel;
        // Locals start at null or false, which is what views receive when the view model or an
        // observable is null.
        ObservableBoolean viewModelDiscountEnabled = null;
        boolean viewModelDiscountEnabledGet = false;
        ObservableField<PlacedOrders.DiscountType> viewModelSelectedDiscountType = null;
        PlacedOrders.DiscountType viewModelSelectedDiscountTypeGet = null;
        List<PlacedOrders.DiscountType> viewModelDiscountTypes = null;
        ObservableField<String> viewModelTotalText = null;
        String viewModelTotalTextGet = null;
        ObservableField<String> viewModelCustomerName = null;
        String viewModelCustomerNameGet = null;
        ObservableField<String> viewModelRemarks = null;
        String viewModelRemarksGet = null;
        ObservableField<Integer> viewModelDiscountLength = null;
        Integer viewModelDiscountLengthGet = null;
        int viewModelDiscountLengthCursorPosition = 0;
        ObservableField<Boolean> viewModelLoading = null;
        Boolean viewModelLoadingGet = null;
        boolean viewModelLoadingUnboxed = false;
        boolean viewModelNotLoading = false;
        ObservableBoolean viewModelAddDiscountAllowed = null;
        boolean viewModelAddDiscountAllowedGet = false;
        ObservableBoolean viewModelPosEnabled = null;
        boolean viewModelPosEnabledGet = false;
        PosSelectionListener viewModelPosSelectListener = null;
        ObservableField<String> viewModelDiscountValue = null;
        String viewModelDiscountValueGet = null;
        ObservableField<PlacedOrders.DiscountReason> viewModelSelectedDiscountReason = null;
        PlacedOrders.DiscountReason viewModelSelectedDiscountReasonGet = null;
        List<PlacedOrders.DiscountReason> viewModelDiscountReasons = null;
        ObservableField<String> viewModelPlaceOrderLabel = null;
        String viewModelPlaceOrderLabelGet = null;
        ObservableField<String> customerPhone = null;
        String customerPhoneGet = null;
        // 0x7fff covers all 15 bits, so the read phase is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // Every read mask is its slot bit plus 0x6000, so a new model or the first pass
            // re-reads every observable; a lone slot change, such as 0x40 from loadingState,
            // matches only its own block.
            if ((dirtyFlags & 0x6001L) != 0) {
                if (viewModel != null) {
                    // read viewModel.discountEnabled
                    viewModelDiscountEnabled = viewModel.getDiscountEnabled();
                }
                // Swaps the listener on slot 0 to the current observable, so after a new model is
                // bound the old model's changes no longer reach this binding; a null observable
                // leaves the slot unregistered.
                updateRegistration(0, viewModelDiscountEnabled);
                if (viewModelDiscountEnabled != null) {
                    // read viewModel.discountEnabled.get()
                    viewModelDiscountEnabledGet = viewModelDiscountEnabled.get();
                }
            }
            if ((dirtyFlags & 0x6002L) != 0) {
                if (viewModel != null) {
                    // read viewModel.selectedDiscountType
                    viewModelSelectedDiscountType = viewModel.getSelectedDiscountType();
                    // read viewModel.discountTypesList
                    viewModelDiscountTypes = viewModel.getDiscountTypesList();
                }
                updateRegistration(1, viewModelSelectedDiscountType);
                if (viewModelSelectedDiscountType != null) {
                    // read viewModel.selectedDiscountType.get()
                    viewModelSelectedDiscountTypeGet = viewModelSelectedDiscountType.get();
                }
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                if (viewModel != null) {
                    // read viewModel.totalText
                    viewModelTotalText = viewModel.getTotalText();
                }
                updateRegistration(2, viewModelTotalText);
                if (viewModelTotalText != null) {
                    // read viewModel.totalText.get()
                    viewModelTotalTextGet = viewModelTotalText.get();
                }
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                if (viewModel != null) {
                    // read viewModel.customerName
                    viewModelCustomerName = viewModel.getCustomerName();
                }
                updateRegistration(3, viewModelCustomerName);
                if (viewModelCustomerName != null) {
                    // read viewModel.customerName.get()
                    viewModelCustomerNameGet = viewModelCustomerName.get();
                }
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                if (viewModel != null) {
                    // read viewModel.remarks
                    viewModelRemarks = viewModel.getRemarks();
                }
                updateRegistration(4, viewModelRemarks);
                if (viewModelRemarks != null) {
                    // read viewModel.remarks.get()
                    viewModelRemarksGet = viewModelRemarks.get();
                }
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                if (viewModel != null) {
                    // read viewModel.discountLength
                    viewModelDiscountLength = viewModel.getDiscountLength();
                }
                updateRegistration(5, viewModelDiscountLength);
                if (viewModelDiscountLength != null) {
                    // read viewModel.discountLength.get()
                    viewModelDiscountLengthGet = viewModelDiscountLength.get();
                }
                // safeUnbox turns a null length into 0, so the cursor goes to the start.
                viewModelDiscountLengthCursorPosition = ViewDataBinding.safeUnbox(viewModelDiscountLengthGet);
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                if (viewModel != null) {
                    // read viewModel.loadingState
                    viewModelLoading = viewModel.getLoadingState();
                }
                updateRegistration(6, viewModelLoading);
                if (viewModelLoading != null) {
                    // read viewModel.loadingState.get()
                    viewModelLoadingGet = viewModelLoading.get();
                }
                // A null loading value unboxes to false; for example true gives
                // viewModelLoadingUnboxed true and viewModelNotLoading false, showing the progress
                // bar and hiding scrollView and footerPanel.
                viewModelLoadingUnboxed = ViewDataBinding.safeUnbox(viewModelLoadingGet);
                viewModelNotLoading = ViewDataBinding.safeUnbox(Boolean.valueOf(!viewModelLoadingUnboxed));
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                if (viewModel != null) {
                    // read viewModel.addDiscountAllowed
                    viewModelAddDiscountAllowed = viewModel.getAddDiscountAllowed();
                }
                updateRegistration(7, viewModelAddDiscountAllowed);
                if (viewModelAddDiscountAllowed != null) {
                    // read viewModel.addDiscountAllowed.get()
                    viewModelAddDiscountAllowedGet = viewModelAddDiscountAllowed.get();
                }
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                if (viewModel != null) {
                    // read viewModel.posEnabled
                    viewModelPosEnabled = viewModel.getPosEnabled();
                }
                updateRegistration(8, viewModelPosEnabled);
                if (viewModelPosEnabled != null) {
                    // read viewModel.posEnabled.get()
                    viewModelPosEnabledGet = viewModelPosEnabled.get();
                }
            }
            // The listener is made once and then re-pointed at each new model, so the view keeps
            // one instance; with a null model viewModelPosSelectListener stays null.
            if ((dirtyFlags & 0x6000L) != 0 && viewModel != null) {
                PosSelectionListener listener = this.posSelectListener;
                if (listener == null) {
                    listener = new PosSelectionListener();
                    this.posSelectListener = listener;
                }
                // withViewModel returns the listener itself because the model is non-null here.
                viewModelPosSelectListener = listener.withViewModel(viewModel);
            }
            if ((dirtyFlags & 0x6200L) != 0) {
                if (viewModel != null) {
                    // read viewModel.discountValue
                    viewModelDiscountValue = viewModel.getDiscountValue();
                }
                updateRegistration(9, viewModelDiscountValue);
                if (viewModelDiscountValue != null) {
                    // read viewModel.discountValue.get()
                    viewModelDiscountValueGet = viewModelDiscountValue.get();
                }
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                if (viewModel != null) {
                    // read viewModel.selectedDiscountReason
                    viewModelSelectedDiscountReason = viewModel.getSelectedDiscountReason();
                    // read viewModel.discountReasonsList
                    viewModelDiscountReasons = viewModel.getDiscountReasonsList();
                }
                updateRegistration(10, viewModelSelectedDiscountReason);
                if (viewModelSelectedDiscountReason != null) {
                    // read viewModel.selectedDiscountReason.get()
                    viewModelSelectedDiscountReasonGet = viewModelSelectedDiscountReason.get();
                }
            }
            if ((dirtyFlags & 0x6800L) != 0) {
                if (viewModel != null) {
                    // read viewModel.placeOrderLabel
                    viewModelPlaceOrderLabel = viewModel.getPlaceOrderLabel();
                }
                updateRegistration(11, viewModelPlaceOrderLabel);
                if (viewModelPlaceOrderLabel != null) {
                    // read viewModel.placeOrderLabel.get()
                    viewModelPlaceOrderLabelGet = viewModelPlaceOrderLabel.get();
                }
            }
            if ((dirtyFlags & 0x7000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.customerPhone
                    customerPhone = viewModel.getCustomerPhone();
                }
                updateRegistration(12, customerPhone);
                if (customerPhone != null) {
                    // read viewModel.customerPhone.get()
                    customerPhoneGet = customerPhone.get();
                }
            }
        }
        // Apply phase: each view is updated under the same mask as the read of its value.
        if ((dirtyFlags & 0x6200L) != 0) {
            TextViewBindingAdapter.setText(this.codeInput, viewModelDiscountValueGet);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            // Both views follow discountEnabled, and the same boolean is applied to each.
            ViewUtils.setVisibleOrGone((View) this.codeInput, viewModelDiscountEnabledGet);
            ViewUtils.setVisibleOrGone(this.firstSpinner, viewModelDiscountEnabledGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            // Applied after the text is set in the block above, so the cursor is placed within the
            // new text.
            ViewUtils.setCursorPosition(this.codeInput, viewModelDiscountLengthCursorPosition);
        }
        // Only the first-pass bit attaches the watchers and click listener; setViewModel() does
        // not re-attach them, which is enough because they read this.viewModel when they fire.
        if ((dirtyFlags & 0x4000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.codeInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null
                    , (TextViewBindingAdapter.AfterTextChanged) null
                    , firstInputWatcher);
            this.actionButton.setOnClickListener(posClickListener);
            TextViewBindingAdapter.setTextWatcher(this.firstEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null
                    , (TextViewBindingAdapter.AfterTextChanged) null
                    , secondInputWatcher);
            TextViewBindingAdapter.setTextWatcher(this.secondEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null
                    , (TextViewBindingAdapter.AfterTextChanged) null
                    , thirdInputWatcher);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, viewModelPlaceOrderLabelGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {
            ViewUtils.setVisibleOrGone(this.topPanel, viewModelPosEnabledGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            ViewUtils.setVisibleOrGone(this.middlePanel, viewModelAddDiscountAllowedGet);
        }
        // viewModelNotLoading is the negation of viewModelLoadingUnboxed, so scrollView and
        // footerPanel are shown exactly when progressBar is hidden.
        if ((dirtyFlags & 0x6040L) != 0) {
            ViewUtils.setVisibleOrGone(this.scrollView, viewModelNotLoading);
            ViewUtils.setVisibleOrGone(this.progressBar, viewModelLoadingUnboxed);
            ViewUtils.setVisibleOrGone(this.footerPanel, viewModelNotLoading);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            TextViewBindingAdapter.setText(this.firstEditText, viewModelCustomerNameGet);
        }
        // Mask 0x7000 pairs with the customerPhone read block above.
        if ((dirtyFlags & 0x7000L) != 0) {
            TextViewBindingAdapter.setText(this.secondEditText, customerPhoneGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            // remarks set on secondEditText's error; a null value is passed on as is.
            ViewUtils.setErrorMessage(this.secondEditText, viewModelRemarksGet);
        }
        if ((dirtyFlags & 0x6000L) != 0) {
            // With no model this passes null, detaching the previous listener from posTypeView.
            PosBindingsAdapter.setOnPosSelect(this.posTypeView, viewModelPosSelectListener);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            // Fills firstSpinner from discountReasonsList, selects the current reason and installs
            // reasonSelectCallback for selection changes.
            ViewUtils.setupSpinner(this.firstSpinner, viewModelSelectedDiscountReasonGet, viewModelDiscountReasons, reasonSelectCallback);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            // Same for secondSpinner with discountTypesList, the current type and
            // typeSelectCallback.
            ViewUtils.setupSpinner(this.secondSpinner, viewModelSelectedDiscountTypeGet, viewModelDiscountTypes, typeSelectCallback);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTotalTextGet);
        }
    }

    @Override
    public final void onItemClick(int eventType, View view) {
        FinishOrderViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onSessionChanged();
        }
    }

    /**
     * Forwards a POS selection to the bound view model's setSelectedPos.
     */
    public static class PosSelectionListener implements PosTypeView.OnPosSelectedListener {
        /**
         * Replaced on each withViewModel call; the same listener instance serves every bound model
         * in turn.
         */
        private FinishOrderViewModel viewModel;

        /**
         * Stores the model and returns this for a non-null model, or null for a null one, so a
         * missing model is passed on as a null listener.
         */
        public PosSelectionListener withViewModel(FinishOrderViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onPosSelected(int position) {
            // Forwards the position unchanged to the model stored by the last withViewModel call.
            viewModel.setSelectedPos(position);
        }
    }
}
