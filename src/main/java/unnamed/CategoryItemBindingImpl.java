/*
 * Binds the observable title of a CategoryTitleModel into the name view. Three dirty bits drive
 * it: setCategory marks the model, a change inside the observed title field marks the title, and
 * invalidateAll marks everything. Each of these schedules executeBindings, which reads the title
 * once and sets the text. The title field is registered again on every pass, so swapping the model
 * or its title field moves the observation to the new field.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;

public class CategoryItemBindingImpl extends CategoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // tvName has no id entry here. It fills slot 1 through its binding tag, which the
        // constructor later clears.
        sViewsWithIds.put(R.id.ivGroupIndicator, 2);
        sViewsWithIds.put(R.id.ivFoodType, 3);
        sViewsWithIds.put(R.id.llReset, 4);
        sViewsWithIds.put(R.id.tvReset, 5);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public CategoryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root, tvName and the four views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CategoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used for the observed title.
        super(bindingComponent, root, 1
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[4]
            , (CustomTextView) bindings[1]
            , (CustomTextView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the all-bindings bit and replaces any pending bits. Every check in
                // executeBindings uses 0x7, so any one bit repeats the whole title read.
                mDirtyFlags = 0x4L;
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
        // Only id 17 is accepted. Any other id stores nothing and returns false.
        if (17 == variableId) {
            setCategory((CategoryTitleModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCategory(@Nullable CategoryTitleModel category) {
        // The model is stored before the flag is set, so the next pass reads the new model.
        // notifyPropertyChanged informs listeners of this binding.
        this.category = category;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so changes reported for any other slot are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeCategoryTitle((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCategoryTitle(ObservableField<String> CategoryTitle, int fieldId) {
        // field id 0 stands for any change of the observed field
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class to schedule a rebind.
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
        java.lang.String categoryTitle = null;
        ObservableField<java.lang.String> category0Title = null;
        CategoryTitleModel category = this.category;

        // All three bits lead to the same read. With a null category the title field is null, and
        // registering null drops the earlier observation.
        if ((dirtyFlags & 0x7L) != 0) {



                if (category != null) {
                    // read category.title
                    category0Title = category.getTitle();
                }
                updateRegistration(0, category0Title);


                if (category0Title != null) {
                    // read category.title.get()
                    categoryTitle = category0Title.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // For example, a model whose title holds "Soups" sets tvName to "Soups". After
            // setCategory(null), the text is set to null.
            TextViewBindingAdapter.setText(this.tvName, categoryTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): category.title
        flag 1 (0x2L): category
        flag 2 (0x4L): all bindings
    flag mapping end*/
}
