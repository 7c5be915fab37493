/*
 * Binds an error screen to a MessageDialogViewModel; the screen has an image, a button, a title, a
 * footer text and an included header binding. The constructor maps eight view slots, clears their
 * binding tags and schedules a full bind. setViewModel and the three observable handlers set bits
 * in mDirtyFlags. executeBindings takes and clears those bits, re-reads the icon, message and type
 * where the bits call for it, and updates only the affected views before binding the included
 * layout. One click listener on the button calls requestReorder on the current model.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;

public class PrintErrorBinding extends OrderItemBaseBinding implements IndexedClickListener.IndexedClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sets up eight slots. The root in slot 0 includes black_header, whose binding fills slot
        // 5 and reaches the superclass as its AssignDialogBinding. Slots 6 and 7 are found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"black_header"},
                new int[]{5}, new int[]{R.layout.black_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivPrintError, 6);
        sViewsWithIds.put(R.id.tvSkip, 7);
    }

    @Nullable
    private final View.OnClickListener onClickListener;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bit 0x1 is the included binding (slot 0), 0x2 the getIcon observable (slot 1) and 0x4 the
     * getMessage observable (slot 2). Bit 0x8 means a new model and 0x10 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public PrintErrorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PrintErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots, matching cases 0 to 2 in onFieldChange. Each
        // array index must match its slot in the layout, or the cast throws.
        super(bindingComponent, root, 3,
                (AppCompatImageView) bindings[1],
                (CustomButton) bindings[4],
                (AssignDialogBinding) bindings[5],
                (FrameLayout) bindings[6],
                (CustomTextView) bindings[3],
                (CustomTextView) bindings[7],
                (CustomTextView) bindings[2]
        );
        // Slots 6 and 7 were found by id, so only the tagged views are cleared.
        this.imageView.setTag(null);
        this.button.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // onItemClick ignores the index, so the 1 here has no effect on what a click does.
        this.onClickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // only the initial-bind bit; the per-field bits are set by their observers
            this.mDirtyFlags = 0x10L;
        }
        errorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (errorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 11 is the only one accepted; any other id returns false.
        if (11 == variableId) {
            setViewModel((MessageDialogViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MessageDialogViewModel viewModel) {
        // Bit 0x8 is in every view mask except the listener one, so the new model's icon, message
        // and type are all re-read.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHeaderLayout((AssignDialogBinding) object, fieldId);
            case 1:
                return onChangeViewModelProgressValue((ObservableField<Integer>) object, fieldId);
            case 2:
                return onChangeViewModelSkipText((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHeaderLayout(AssignDialogBinding headerLayout, int fieldId) {
        // fieldId 0 is a whole-object change. Any other id returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelProgressValue(ObservableField<Integer> viewModelProgressValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSkipText(ObservableField<String> viewModelSkipText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer viewModelProgressValueInclude = null;
        ObservableField<Integer> viewModelProgressValue1 = null;
        String viewModelSkipTextValueInclude2 = null;
        boolean viewModelTypeTitle2 = false;
        ObservableField<String> viewModelSkipText1 = null;
        int viewModelProgressValue = 0;
        int viewModelType = 0;
        MessageDialogViewModel viewModel = this.viewModel;
        // bit 0x1 (header layout changed) is left out, it needs no view model reads
        if ((dirtyFlags & 0x1eL) != 0) {


            // type is read as a plain int and not registered, so it is read only on a new model or
            // a full invalidation. For example, type 2 gives true for footerText, while any other
            // value or a null model gives false.
            if ((dirtyFlags & 0x18L) != 0) {
                if (viewModel != null) {
                    // read viewModel.type
                    viewModelType = viewModel.getType();
                }


                // read viewModel.type == 2
                viewModelTypeTitle2 = (viewModelType == 2);
            }
            // Mask 0x1a covers a new model, a full invalidation or slot 1. A null observable or a
            // null value unboxes to 0, and that 0 goes to setImageResource.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.progressValue
                    viewModelProgressValue1 = viewModel.getIcon();
                }
                // Keeps slot 1 on the current model's icon observable, so a later set on it comes
                // back through onFieldChange.
                updateRegistration(1, viewModelProgressValue1);


                if (viewModelProgressValue1 != null) {
                    // read viewModel.progressValue.get()
                    viewModelProgressValueInclude = viewModelProgressValue1.get();
                }


                // read ViewDataBinding.safeUnbox(viewModel.progressValue.get())
                viewModelProgressValue = ViewDataBinding.safeUnbox(viewModelProgressValueInclude);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.skipText
                    viewModelSkipText1 = viewModel.getMessage();
                }
                updateRegistration(2, viewModelSkipText1);


                // With no observable, the title text stays null.
                if (viewModelSkipText1 != null) {
                    // read viewModel.skipText.get()
                    viewModelSkipTextValueInclude2 = viewModelSkipText1.get();
                }
            }
        }

        if ((dirtyFlags & 0x1aL) != 0) {
            ViewUtils.setImageResource(this.imageView, viewModelProgressValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Attached only on a full invalidation. The listener reads this.viewModel at click
            // time, so a model swap needs no reattachment.
            this.button.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelSkipTextValueInclude2);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            ViewUtils.setVisibleOrGone(this.footerText, (viewModelTypeTitle2));
        }
        // Binds the included header last, including changes flagged only by bit 0x1, which no
        // block above reacts to.
        executeBindingsOn(errorLayout);
    }
    // Listener Stub Implementations

    @Override
    public final void onItemClick(int __inverseBindingListenerIndex, View __v) {
        // Every index leads here; a null model makes the click a no-op.
        MessageDialogViewModel viewModel = this.viewModel;
        if ((viewModel != null)) {
            viewModel.requestReorder();
        }
    }
}
