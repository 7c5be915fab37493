/*
 * Static helpers that set visibility, errors, tints, text colours, images, spinner contents,
 * editability and focus on views, with signatures shaped for data binding, as setupSpinner's
 * InverseBindingListener shows. Each acts on the given view right away, except that setFocusState
 * defers its focus request and animateVisibility starts a scale animation.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratarel.R;

import java.util.List;
import android.databinding.InverseBindingListener;

public class ViewUtils {

    public static void setVisibleOrGone(View view, boolean condition) {
        if (condition)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE in setVisibleOrGone.
     */
    public static void setVisibleOrInvisible(View view, boolean condition) {
        if (condition)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.INVISIBLE);
    }

    /**
     * A null or empty message clears the error indicator.
     */
    public static void setErrorMessage(EditText view, String message) {
        if (TextUtils.isEmpty(message))
            view.setError(null);
        else
            view.setError(message);
    }

    /**
     * Errors such as an unknown colour resource are swallowed, leaving the previous tint in place.
     */
    public static void tintImage(ImageView imageView, int colorRes) {
        try {
            imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), colorRes));
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Failures are swallowed as in tintImage, leaving the background unchanged.
     */
    public static void setBackgroundColorRes(View view, int colorRes) {
        try {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The id goes straight to setImageResource, so it must name a drawable whatever the parameter
     * is called.
     */
    public static void setImageResource(ImageView imageView, int colorRes) {
        imageView.setImageResource(colorRes);
    }

    public static void setImageResourceId(ImageView imageView, int imageId) {
        imageView.setImageResource(imageId);
    }

    /**
     * Replaces the adapter only for a non-empty list, so a null or empty list keeps any earlier
     * adapter. Every selection calls listener.onChange, letting data binding read the value back
     * through getSelectedItem.
     */
    public static void setupSpinner(Spinner spnView, Object defaultValue, List list, InverseBindingListener listener) {
        if (list != null && list.size() > 0) {
            ArrayAdapter<Object> filtersAdapter = new ArrayAdapter<>(spnView.getContext(), R.layout.row_spn_discount, list);
            spnView.setAdapter(filtersAdapter);
        }
        // The listener is installed before the default is selected, so selecting the default can
        // itself trigger onChange.
        spnView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Failures such as a missing adapter, or one that is not an ArrayAdapter, are caught and
        // leave the current selection.
        if (defaultValue != null) {
            try {
                spnView.setSelection(((ArrayAdapter<Object>) spnView.getAdapter())
                        .getPosition(defaultValue), true);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public static Object getSelectedItem(Spinner view) {
        return view.getSelectedItem();
    }

    public static void setCursorPosition(EditText editText, int position) {
        editText.setSelection(position);
    }

    /**
     * Green tint when the condition holds, gray_text otherwise.
     */
    public static void setTintByState(ImageView view, boolean condition) {
        if (condition)
            view.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.green));
        else
            view.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.gray_text));
    }

    /**
     * Uses setEnabled, so a non-editable field also stops taking input.
     */
    public static void setEditable(EditText editText, boolean editable) {
        editText.setEnabled(editable);
    }

    /**
     * material_red text for true, gray_text for false.
     */
    public static void setHighlighted(TextView view, boolean condition) {
        if (condition)
            view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.material_red));
        else
            view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.gray_text));
    }

    /**
     * Showing scales the view from 0 to full size around its centre over 300 ms with a slight
     * overshoot; hiding sets GONE at once with no animation.
     */
    public static void animateVisibility(View view, boolean condition) {
        if (condition) {
            view.setVisibility(View.VISIBLE);

            ScaleAnimation scaleAnimation =
                    new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            Interpolator overshootInterpolator = new OvershootInterpolator();
            scaleAnimation.setInterpolator(overshootInterpolator);
            view.startAnimation(scaleAnimation);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Focus is requested in a posted runnable so it runs after the current pass; clearing happens
     * at once, and only when the field holds focus.
     */
    public static void setFocusState(EditText editText, boolean hasFocus) {
        if (hasFocus) {
            editText.post(() -> {
                requestEditFocus(editText);
            });
        } else if (editText.hasFocus()) {
            editText.clearFocus();
        }
    }

    private static void requestEditFocus(EditText editText) {
        // Without focusable-in-touch-mode, requestFocus returns false while the device is in touch
        // mode.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }
}
