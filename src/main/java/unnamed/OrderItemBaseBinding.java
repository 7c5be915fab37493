/*
 * Abstract binding base that keeps an image, a button, an included binding, a frame and three
 * texts, plus a protected MessageDialogViewModel field. Subclasses supply the views through the
 * constructor and implement setViewModel. getViewModel only returns the stored field, which is
 * null until assigned.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;

public abstract class OrderItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final CustomButton button;
    @NonNull
    public final AssignDialogBinding errorLayout;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final CustomTextView titleText;
    @NonNull
    public final CustomTextView subtitleText;
    @NonNull
    public final CustomTextView footerText;

    /**
     * Protected so that a subclass's setViewModel can assign it; nothing in this class reads it.
     */
    protected MessageDialogViewModel viewModel;

    protected OrderItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                   AppCompatImageView imageView, CustomButton button, AssignDialogBinding errorLayout,
                                   FrameLayout frameLayout, CustomTextView titleText, CustomTextView subtitleText,
                                   CustomTextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.button = button;
        this.errorLayout = errorLayout;
        // Registers the included errorLayout binding with this one right after the field is set.
        setContainedBinding(this.errorLayout);
        this.frameLayout = frameLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    /**
     * A null model is allowed; how assigning it marks views for rebinding is up to the subclass.
     */
    public abstract void setViewModel(@Nullable MessageDialogViewModel viewModel);

    @Nullable
    public MessageDialogViewModel getViewModel() {
        return viewModel;
    }
}
