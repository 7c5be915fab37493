/*
 * Base holder for a row with an icon plus title, subtitle and price texts. ImageTextRowBindingImpl
 * passes the views in by slot and fills them from a TakeAwayItemViewModel.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bratarel.customviews.CustomTextView;

public abstract class ImageTextRowBinding extends ViewDataBinding {

    /**
     * Set by ImageTextRowBindingImpl.setViewModel and read back there in executeBindings.
     */
    protected TakeAwayItemViewModel viewModel;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final CustomTextView subtitle;
    @NonNull
    public final CustomTextView title;
    @NonNull
    public final CustomTextView price;

    protected ImageTextRowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView icon
        , CustomTextView subtitle
        , CustomTextView title
        , CustomTextView price
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
        this.price = price;
    }

}
