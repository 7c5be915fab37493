/*
 * Shows a ReasonItemViewModel as one radio button: the title observable supplies the button text
 * and the selected observable the checked state. setModel, invalidateAll and changes to either
 * observable OR bits into mDirtyFlags. executeBindings rereads only the values whose bits are set
 * and re-registers their observables, so later changes arrive in onFieldChange. The bits are 0x1
 * title, 0x2 selected, 0x4 new model and 0x8 invalidateAll.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class RadioOptionBindingImpl extends RadioOptionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Null because both views, the root and the radio button, come from bound slots 0 and 1.
        sViewsWithIds = null;
    }

    // bits of the bindings that still have to be applied
    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final android.widget.RelativeLayout mRoot;
    @NonNull
    private final com.bratarel.customviews.CustomRadioButton mRadioButton;

    public RadioOptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private RadioOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: id 0 for the title observable and id 1 for the selected observable.
        super(bindingComponent, root, 2
        );
        this.mRoot = (android.widget.RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mRadioButton = (com.bratarel.customviews.CustomRadioButton) bindings[1];
        this.mRadioButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in both group masks, 0xd and 0xe, so the next pass sets both the text and the
            // checked state.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 15 is accepted; any other id returns false.
        if (15 == variableId) {
            setModel((ReasonItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable ReasonItemViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x4 is in both masks, so a new model refreshes the text and the checked state
            // and re-registers both observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 is the field from getTitle and id 1 the field from getSelected, matching the
        // updateRegistration calls in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeModelLabel((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModelChecked((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelLabel(ObservableField<String> modelTitle, int fieldId) {
        // Only fieldId 0, a change of the whole field, sets bit 0x1, which leads to a pass that
        // rewrites only the text.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelChecked(ObservableBoolean modelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String modelTitle = null;
        boolean modelSelected = false;
        ObservableField<String> modelTitle1 = null;
        android.databinding.ObservableBoolean modelSelected1 = null;

        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The bits are cleared under the lock, so changes made during the pass set fresh bits
            // for another pass.
            mDirtyFlags = 0;
        }
        ReasonItemViewModel model = mModel;

        // Example: after a selected change dirtyFlags is 0x2; 0x2 & 0xd is 0, so the title is left
        // alone, while 0x2 & 0xe is nonzero, so only the checked state is updated.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {
                    modelTitle1 = model != null ? model.getTitle() : null;
                    updateRegistration(0, modelTitle1);
                if((dirtyFlags & 0xdL) != 0) {
                    if(modelTitle1 != null) {
                        modelTitle = modelTitle1.get();
                    }
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                    modelSelected1 = model != null ? model.getSelected() : null;
                    // With a null model both values keep their defaults, so the text is null and
                    // the button is unchecked.
                    updateRegistration(1, modelSelected1);
                if((dirtyFlags & 0xeL) != 0) {
                    if(modelSelected1 != null) {
                        modelSelected = modelSelected1.get();
                    }
                }
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            // The adapter calls setChecked only when the button's state differs from the value,
            // which avoids firing the button's change listener again for the same state.
            CompoundButtonBindingAdapter.setChecked(this.mRadioButton, modelSelected);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.mRadioButton, modelTitle);
        }
    }
}
