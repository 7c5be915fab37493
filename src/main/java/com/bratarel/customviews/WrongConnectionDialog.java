package com.bratarel.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bratarel.R;

/**
 * The one "wrong connection" dialog of an activity: the device is not on the restaurant's Wi-Fi, or
 * the server did not answer. It stays up until Retry is tapped (or the owner dismisses it); Retry
 * closes it and calls the listener set last, if any.
 */
public class WrongConnectionDialog extends Dialog {

    public interface OnRetryClicked {
        void onRetryClicked();
    }

    private static WrongConnectionDialog instance;

    private final Activity activity;
    private final TextView titleView;
    private final TextView messageView;
    private OnRetryClicked onRetryClicked;

    /**
     * The same dialog for the same activity; another activity gets a new one.
     */
    public static WrongConnectionDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new WrongConnectionDialog(activity);
        }
        return instance;
    }

    private WrongConnectionDialog(Activity activity) {
        super(activity, R.style.FullWidthDialogV2);
        this.activity = activity;
        setContentView(R.layout.dialog_wrong_connection);
        setCancelable(false);
        titleView = findViewById(R.id.tvWrongConnectionTitle);
        messageView = findViewById(R.id.tvWrongConnectionMessage);
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onRetryClicked != null) {
                    onRetryClicked.onRetryClicked();
                }
            }
        });
    }

    /**
     * null leaves Retry to only close the dialog.
     */
    public WrongConnectionDialog setOnRetryClickListener(OnRetryClicked onRetryClicked) {
        this.onRetryClicked = onRetryClicked;
        return this;
    }

    /**
     * Shows the wrong Wi-Fi title and message.
     */
    @Override
    public void show() {
        showWithCustomMessage(getContext().getString(R.string.msg_wrong_connection),
                getContext().getString(R.string.title_wrong_connection));
    }

    public void showWithCustomMessage(String message, String title) {
        titleView.setText(title);
        messageView.setText(message);
        super.show();
    }
}
