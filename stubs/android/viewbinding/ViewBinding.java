package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the view-binding interface of com.android.databinding:viewbinding, which the data binding
 * runtime (com.android.databinding:library) implements but no registry serves: a binding's root view.
 */
public interface ViewBinding {
    View getRoot();
}
