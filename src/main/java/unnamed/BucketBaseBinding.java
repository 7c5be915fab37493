/*
 * Declares the view fields and the view model slot for a layout with a floating button, a content
 * layout, a list and an empty-state text. A concrete subclass supplies those views from the
 * inflated layout and implements setViewModel. The four view references are final and set once in
 * the constructor, while viewModel is protected so subclasses can read it when they bind.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bratarel.customviews.CustomTextView;

public abstract class BucketBaseBinding extends ViewDataBinding {

    @NonNull
    public final FloatingActionButton fabCreateOrder;
    @NonNull
    public final LinearLayout llBucketContent;
    @NonNull
    public final RecyclerView rvBucket;
    @NonNull
    public final CustomTextView tvEmptyBucket;
    protected TakeAwayViewModel viewModel;

    protected BucketBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, FloatingActionButton fabCreateOrder, LinearLayout llBucketContent, RecyclerView rvBucket, CustomTextView tvEmptyBucket) {
        super(bindingComponent, root, localFieldCount);
        this.fabCreateOrder = fabCreateOrder;
        this.llBucketContent = llBucketContent;
        this.rvBucket = rvBucket;
        this.tvEmptyBucket = tvEmptyBucket;
    }

    public abstract void setViewModel(@Nullable TakeAwayViewModel viewModel);
}
