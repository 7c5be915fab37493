/*
 * Abstract binding base that exposes a cancel button, an OK button, a reasons list and a title as
 * public final views fixed at construction; it declares no variables, so callers work with these
 * views directly.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratarel.customviews.CustomButton;
import com.bratarel.customviews.CustomTextView;

public abstract class ReasonDialogBinding extends ViewDataBinding {

    // views
    @NonNull
    public final CustomButton btnCancel;
    @NonNull
    public final CustomButton btnOk;
    @NonNull
    public final RecyclerView rvReasons;
    @NonNull
    public final CustomTextView tvTitle;

    protected ReasonDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CustomButton btnCancel
        , CustomButton btnOk
        , RecyclerView rvReasons
        , CustomTextView tvTitle
    ) {
        // Only stores the views; nothing here observes or binds data.
        super(bindingComponent, root, localFieldCount);
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.rvReasons = rvReasons;
        this.tvTitle = tvTitle;
    }
}
