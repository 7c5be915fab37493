/*
 * Declares the fields for the order layout's views, an included error layout binding and an
 * OrderViewModel slot. The static inflate methods inflate R.layout.fragment_order through
 * DataBindingUtil and cast the result to this type, while a concrete subclass assigns the views
 * and implements setViewModel.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratarel.R;
import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.customviews.ExpandedListView;

public abstract class FragmentOrderBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox1;
    @NonNull
    public final CheckBox checkBox2;
    @NonNull
    public final ErrorLayoutBinding includedItem;
    @NonNull
    public final AppCompatImageView ivLeft;
    @NonNull
    public final AppCompatImageView ivRight;
    @NonNull
    public final CustomButton btnAction;
    @NonNull
    public final LinearLayout llPanel1;
    @NonNull
    public final RecyclerView rvItems;
    @NonNull
    public final ExpandedListView listItems;
    @NonNull
    public final LinearLayout llPanel2;
    @NonNull
    public final RelativeLayout rlWrapper;
    @NonNull
    public final CustomTextView tvLabel1;
    @NonNull
    public final CustomTextView tvLabel2;
    @NonNull
    public final CustomTextView tvLabel3;
    @NonNull
    public final CustomTextView tvLabel4;
    @NonNull
    public final CustomTextView tvLabel5;
    /**
     * Protected so the concrete binding can read the model it was given when it binds; it is null
     * until a model is set.
     */
    protected OrderViewModel viewModel;

    protected FragmentOrderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CheckBox checkBox1, CheckBox checkBox2, ErrorLayoutBinding includedItem, AppCompatImageView ivLeft, AppCompatImageView ivRight, CustomButton btnAction, LinearLayout llPanel1, RecyclerView rvItems, ExpandedListView listItems, LinearLayout llPanel2, RelativeLayout rlWrapper, CustomTextView tvLabel1, CustomTextView tvLabel2, CustomTextView tvLabel3, CustomTextView tvLabel4, CustomTextView tvLabel5) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.includedItem = includedItem;
        // Registering the included binding as contained lets it run its pending bindings when this
        // binding executes, keeping the error layout in step with the parent.
        setContainedBinding(this.includedItem);
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.btnAction = btnAction;
        this.llPanel1 = llPanel1;
        this.rvItems = rvItems;
        this.listItems = listItems;
        this.llPanel2 = llPanel2;
        this.rlWrapper = rlWrapper;
        this.tvLabel1 = tvLabel1;
        this.tvLabel2 = tvLabel2;
        this.tvLabel3 = tvLabel3;
        this.tvLabel4 = tvLabel4;
        this.tvLabel5 = tvLabel5;
    }

    @NonNull
    public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set globally through DataBindingUtil, which is
        // null if none was configured.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only if the binding produced for fragment_order is this class or a
        // subclass; root and attachToRoot keep their usual LayoutInflater meaning.
        return (FragmentOrderBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_order, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(@Nullable OrderViewModel viewModel);
}
