/*
 * A form screen that collects a customer's name, email, mobile number and party size, checks them,
 * and POSTs them to the add-waiting-list endpoint. The Add button's handler copies the field text
 * into the fragment's fields, validates it and, if every check passes and the network is
 * available, starts SubmitWaitingTask. The task reads those same fields on a background thread to
 * build the request. It closes the screen through the activity's back action only when the server
 * replies with status 200 and a JSON "result" of "success".
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.models.RestConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWaitingFragment extends BaseFragment {

    private MCookApp app;
    /**
     * These are fields rather than locals because SubmitWaitingTask reads them later, after the
     * Add handler has stored the trimmed input.
     */
    private String customerName = "";
    private String email = "";
    private String mobile = "";
    /**
     * This is the initial party size written into the count field. The plus and minus buttons and
     * the Add handler also rewrite it.
     */
    private int numberOfPeople = 1;
    /**
     * The inflated view is kept across onCreateView calls, so text entered in the form survives
     * when the fragment's view is recreated.
     */
    private View waitingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies the RestConfig and the preferences that sendRequest
        // reads.
        app = (MCookApp) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A reused view may still be attached to its previous container, and it has to be removed
        // from there before it can be returned and attached again.
        if (waitingView != null) {
            ViewGroup parent = (ViewGroup) waitingView.getParent();
            if (parent != null) parent.removeView(waitingView);
        }
        // Listeners are wired only on the first inflation, so a reused view never gets a second
        // set of watchers or click handlers.
        if (waitingView == null) {
            waitingView = inflater.inflate(R.layout.fragment_add_waiting, container, false);
            inject();
        }
        return waitingView;
    }

    private void inject() {
        final EditText nameField = ((EditText) waitingView.findViewById(R.id.etName));
        final EditText emailField = ((EditText) waitingView.findViewById(R.id.etEmail));
        final EditText mobileField = ((EditText) waitingView.findViewById(R.id.etMobile));
        final EditText numberField = ((EditText) waitingView.findViewById(R.id.tvNoOfPeople));
        numberField.setText(String.valueOf(numberOfPeople));

        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "0" is cleared, so the count cannot start with zero. For example, typing
                // "0" leaves an empty field, while "10" is kept.
                if (!s.toString().trim().equals("") && numberField.getText().toString().trim().length() == 1 && Integer.parseInt(s.toString()) == 0) {
                    numberField.setText("");
                    return;
                }
                // Values above 100 are clamped. For example, "150" becomes "100". That setText
                // calls this watcher again with "100", which passes both checks.
                if (!s.toString().trim().equals("") && Integer.parseInt(s.toString()) > 100) {
                    numberField.setText("100");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Button btnAdd = (Button) waitingView.findViewById(R.id.btnAdd);
        waitingView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the screen the same way a successful submit does.
                getActivity().onBackPressed();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean validation = true;


                //hide soft keybord
                View v = getActivity().getCurrentFocus();
                // The keyboard is hidden only when some view has focus, because the window token
                // comes from that focused view.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                customerName = nameField.getText().toString().trim();
                email = emailField.getText().toString().trim();
                mobile = mobileField.getText().toString().trim();
                // An empty count field is read as 0, so it fails the check below and shows the
                // party-size error.
                if (numberField.getText().toString().trim().length() > 0) {
                    numberOfPeople = Integer.parseInt(numberField.getText().toString().trim());
                } else {
                    numberOfPeople = 0;
                }

                if (numberOfPeople < 1) {
                    numberField.setError(getResources().getString(R.string.no_of_person_hint));
                    validation = false;
                }
                // The name must be at least two characters after trimming.
                if (customerName.length() < 2) {
                    nameField.setError(getResources().getString(R.string.name_hint));
                    validation = false;
                }
                // Email is optional: it is validated only when something was entered.
                if (email.length() > 0 && !AppUtils.isValidEmail(email)) {
                    emailField.setError(getResources().getString(R.string.email_hint));
                    validation = false;
                }
                // The mobile number is checked with AppUtils.isValidPassword, and a failure shows
                // the mobile error.
                if (!AppUtils.isValidPassword(mobile)) {
                    mobileField.setError(getResources().getString(R.string.mobile_hint));
                    validation = false;
                }

                // Every check runs before this point, so each invalid field shows its error at the
                // same time. The request starts only if all checks passed and
                // AppUtils.checkNetwork returns true.
                if (validation) {
                    if (AppUtils.checkNetwork(getActivity()))
                        new SubmitWaitingTask().execute();

                }


            }
        });

        waitingView.findViewById(R.id.ivPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed count is read first, so the step applies to the current text. An empty
                // field counts as 0, which becomes 1, and "4" becomes "5".
                if (numberField.getText().toString().trim().length() > 0) {
                    numberOfPeople = Integer.parseInt(numberField.getText().toString().trim());
                } else
                    numberOfPeople = 0;
                numberOfPeople = numberOfPeople + 1;
                numberField.setText(String.valueOf(numberOfPeople));
            }
        });

        waitingView.findViewById(R.id.ivMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 2, so minus gives 1. The count never goes below 1: from
                // 1, 1 - 1 is not greater than 0, so the text stays unchanged.
                if (numberField.getText().toString().trim().length() > 0) {
                    numberOfPeople = Integer.parseInt(numberField.getText().toString().trim());
                } else
                    numberOfPeople = 2;

                if (numberOfPeople - 1 > 0) {
                    numberOfPeople = numberOfPeople - 1;
                    numberField.setText(String.valueOf(numberOfPeople));
                }
            }
        });
    }


    /**
     * This task runs the submit request off the main thread and handles its result on the main
     * thread.
     */
    class SubmitWaitingTask extends AsyncTask<Void, Void, String[]> {

        private ProgressDialog progressDialog;

        @Override
        protected String[] doInBackground(Void... voids) {
            return sendRequest(voids);
        }

        @Override
        protected void onPostExecute(String[] stringResponse) {
            handleResponse(stringResponse);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, which blocks the form until handleResponse dismisses
            // it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar pd = (ProgressBar) progressDialog.findViewById(R.id.pbLoader);
                // The loader's spinner is tinted with the theme colour.
                pd.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.MULTIPLY);
            }
        }

        /**
         * The form values and credentials are encoded as query parameters, and the encoded query
         * string is sent as the body of a POST.
         */
        protected String[] sendRequest(Void... voids) {

            RestConfig restConfig = app.getRestConfig();
            // If the preferences lack these keys, 0 is sent as the restaurant and user id.
            int restaurant_id = app.getPrefs().getInt("restaurant_id", 0);
            int user_id = app.getPrefs().getInt("app_user_id", 0);

            Uri.Builder uriBuilder = new Uri.Builder()
                    .appendQueryParameter("app_id", restConfig.getApp_id())
                    .appendQueryParameter("app_secret", restConfig.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurant_id))
                    .appendQueryParameter("app_user_id", String.valueOf(user_id))
                    .appendQueryParameter("customer_name", customerName)
                    .appendQueryParameter("email_id", email)
                    .appendQueryParameter("phone_no", mobile)
                    .appendQueryParameter("no_person", String.valueOf(numberOfPeople));

            String query = uriBuilder.build().getEncodedQuery();
            // The returned array holds the HTTP status code as text at index 0 and the response
            // body at index 1.
            String[] response_array = HttpHelper.sendRequest(ApiConfig.AddWaitingListUrls.url, HttpHelper.HttpMethod.POST, query);
            Log.d("Add2WaitingListFragment", "response_array[0]: " + response_array[0]);
            Log.d("Add2WaitingListFragment", "response_array[1]: " + response_array[1]);
            return response_array;
        }


        /**
         * This runs on the main thread from onPostExecute. It dismisses the progress dialog before
         * looking at the outcome, so the dialog closes on success and failure alike.
         */
        protected void handleResponse(String[] response_array) {
            super.onPostExecute(response_array);

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Only a status of exactly "200" with a non-empty body that does not start with
            // "error" reaches parsing. Any other reply leaves the form open and shows no message.
            if (response_array[0] != null && !response_array[1].startsWith("error")) {
                if (response_array[0].equals(String.valueOf(200))) {
                    if (response_array[1] != null && response_array[1].length() > 0) {
                        parseResult(response_array[1]);


                    }
                }
            }
        }

        @SuppressLint("SimpleDateFormat")
        private void parseResult(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string when "result" is missing, so only an explicit
                // "success" closes the screen.
                String jsonResult = jsonObject.optString("result");
                if (jsonResult != null && jsonResult.equals("success")) {
                    getActivity().onBackPressed();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
