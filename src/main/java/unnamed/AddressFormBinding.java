/*
 * Abstract binding base for a form layout that holds final references to four edit fields, their
 * icons and row containers, a title, a submit button, subtotal and total texts, and an included
 * header binding. A subclass passes in the views it found through the protected constructor and
 * supplies setViewModel. getViewModel returns whatever the protected viewModel field holds, which
 * is null until something assigns it. Nothing in this class reads the model or writes to a view.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;

public abstract class AddressFormBinding extends ViewDataBinding {

    @NonNull
    public final CustomEditText editFirst;
    @NonNull
    public final CustomEditText editSecond;
    @NonNull
    public final CustomEditText editThird;
    @NonNull
    public final CustomEditText editFourth;
    @NonNull
    public final AssignDialogBinding headerLayout;
    @NonNull
    public final AppCompatImageView iconFirst;
    @NonNull
    public final AppCompatImageView iconSecond;
    @NonNull
    public final AppCompatImageView iconThird;
    @NonNull
    public final AppCompatImageView iconFourth;
    @NonNull
    public final RelativeLayout rowFirst;
    @NonNull
    public final RelativeLayout rowSecond;
    @NonNull
    public final RelativeLayout rowThird;
    @NonNull
    public final RelativeLayout rowFourth;
    @NonNull
    public final CustomTextView titleText;
    @NonNull
    public final CustomButton submitButton;
    @NonNull
    public final CustomTextView subtotalText;
    @NonNull
    public final CustomTextView totalText;

    /**
     * Protected so that a subclass's setViewModel can assign it; it stays null until that happens.
     */
    protected PaymentModel viewModel;

    protected AddressFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                 CustomEditText editFirst, CustomEditText editSecond, CustomEditText editThird,
                                 CustomEditText editFourth, AssignDialogBinding headerLayout,
                                 AppCompatImageView iconFirst, AppCompatImageView iconSecond,
                                 AppCompatImageView iconThird, AppCompatImageView iconFourth,
                                 RelativeLayout rowFirst, RelativeLayout rowSecond, RelativeLayout rowThird,
                                 RelativeLayout rowFourth, CustomTextView titleText, CustomButton submitButton,
                                 CustomTextView subtotalText, CustomTextView totalText) {
        // localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register through updateRegistration.
        super(bindingComponent, root, localFieldCount);
        this.editFirst = editFirst;
        this.editSecond = editSecond;
        this.editThird = editThird;
        this.editFourth = editFourth;
        this.headerLayout = headerLayout;
        // Runs right after headerLayout is assigned, because it needs the included binding itself.
        // It registers that binding as contained in this one, so it is handled as part of this
        // layout rather than on its own.
        setContainedBinding(this.headerLayout);
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.iconFourth = iconFourth;
        this.rowFirst = rowFirst;
        this.rowSecond = rowSecond;
        this.rowThird = rowThird;
        this.rowFourth = rowFourth;
        this.titleText = titleText;
        this.submitButton = submitButton;
        this.subtotalText = subtotalText;
        this.totalText = totalText;
    }

    /**
     * A null model is allowed. Each subclass decides how assigning the model marks views for
     * rebinding.
     */
    public abstract void setViewModel(@Nullable PaymentModel viewModel);

    @Nullable
    public PaymentModel getViewModel() {
        return viewModel;
    }
}
