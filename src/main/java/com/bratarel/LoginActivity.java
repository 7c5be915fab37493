/*
 * Runs the sign-in screen: it checks that Google Play services are available and starts a
 * registration service, then waits for a local "registrationComplete" broadcast before letting the
 * user type. A valid email and password go to the login endpoint on a background task, and a
 * successful JSON reply is written into preferences, a saved session and database tables by a
 * second background task before HomeActivity opens. A reply without restaurant configuration
 * either reuses the stored configuration or wipes local data and logs in again. A separate dialog
 * collects details for an account request, checks them field by field and posts them to a second
 * endpoint. Every network task shows its own non-cancelable progress dialog and dismisses it on
 * each exit path it handles.
 */
package com.bratarel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bratarel.customviews.CustomEditText;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.menu.model.MenuCategoryLang;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.menu.model.MenuItemLang;
import com.bratarel.menu.model.ToppingLang;
import com.bratarel.models.Machine;
import com.bratarel.models.MenuCategory;
import com.bratarel.models.MenuTopping;
import com.bratarel.models.RestConfig;
import com.bratarel.models.RestDetails;
import com.bratarel.models.Session;
import com.bratarel.models.StaffUser;
import com.bratarel.services.RegistrationIntentService;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import unnamed.CountryArrayAdapter;
import unnamed.CountryList;
import unnamed.GenericArrayAdapter;
import unnamed.ApiConfig;
import unnamed.MachineRepository;
import unnamed.SessionPreferences;
import unnamed.AppUtils;
import unnamed.HttpHelper;
import unnamed.Reason;
import unnamed.Rights;
import unnamed.RightsType;

/**
 * Providing login facility for the users of application.
 */

public class LoginActivity extends AppCompatActivity
{
    /**
     * Log tag shared by the activity and its inner tasks.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Set to the activity itself in onCreate; inner classes and dialogs use it where an outer
     * Context is needed.
     */
    private Context context;
    /**
     * Anchor view that showMessage passes to the snackbar helper.
     */
    private View rootView;
    private CustomEditText userIdField, passwordField;
    private Button loginButton;
    private CustomTextView errorView;
    /**
     * Application object that gives access to preferences, the local database and the stored
     * restaurant configuration; filled in initViews.
     */
    private MCookApp app;

    /**
     * Dismisses the startup progress dialog when the registration service broadcasts completion;
     * registered only between onResume and onPause.
     */
    private BroadcastReceiver registrationReceiver;
    /**
     * Startup "please wait" dialog, separate from the dialogs that LoginTask and RegistrationTask
     * create for themselves.
     */
    private ProgressDialog progressDialog;

    /**
     * The startup dialog is shown before the Play services check, so checkPlayServices can dismiss
     * it on failure. If the check passes, only the broadcast receiver or onPause closes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        rootView = findViewById(R.id.llMainView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        registrationReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                progressDialog.dismiss();
            }
        };
        // The registration service starts only when Play services report success; otherwise
        // checkPlayServices has already dismissed the dialog and may have finished the activity.
        if (checkPlayServices())
            startService(new Intent(this, RegistrationIntentService.class));

        // Views are wired even when checkPlayServices called finish(), because finish() does not
        // end onCreate early.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens on LocalBroadcastManager, so only broadcasts sent in this process
        // with the action "registrationComplete" reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
    }

    @Override
    public void onPause() {
        // Dismissing here means a completion broadcast sent while paused is not needed to clear
        // the startup dialog.
        progressDialog.dismiss();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error dismisses the
     * startup dialog and shows the library's resolution dialog, with 9000 passed as the request
     * code. Any other error dismisses the dialog, logs and finishes the activity. Both failure
     * paths return false.
     */
    private boolean checkPlayServices()
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                progressDialog.dismiss();
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            }
            else
            {
                progressDialog.dismiss();
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * The click handler tests validateInput before the network check, so an invalid form shows its
     * own message and the network is never checked. Both must pass before the keyboard is hidden
     * and a LoginTask starts.
     */
    private void initViews()
    {
        app = (MCookApp) getApplication();
        userIdField = (CustomEditText) findViewById(R.id.etUserId);
        passwordField = (CustomEditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.ivDone);

        errorView = (CustomTextView) findViewById(R.id.tvError);

        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (validateInput() && AppUtils.checkNetwork(LoginActivity.this))
                {
                    AppUtils.hideKeyboard(context, getCurrentFocus());
                    new LoginTask().execute();
                }
            }
        });

        TextView tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        setupPrivacyLink(tvPrivacyPolicy);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a non-empty user id, then an
     * email-shaped user id, then a non-empty password, each compared after trimming. The failing
     * field's hint is inserted into the error format string and shown in a snackbar. For example,
     * a user id of only spaces fails the first check, not the email check.
     */
    private boolean validateInput()
    {
        if (userIdField.getText().toString().trim().length() < 1)
        {
            showMessage(String.format(getString(R.string.error_empty_field), userIdField.getHint().toString()));
            return false;
        }

        if (!AppUtils.isValidEmail(userIdField.getText().toString().trim()))
        {
            showMessage(String.format(getString(R.string.error_invalid_field), userIdField.getHint().toString()));
            return false;
        }

        if (passwordField.getText().toString().trim().length() < 1)
        {
            showMessage(String.format(getString(R.string.error_empty_field), passwordField.getHint().toString()));
            return false;
        }

        return true;
    }


    /**
     * Background login request. Its result array is read as a status code string at index 0 and a
     * response body at index 1.
     */
    class LoginTask extends AsyncTask<Void, Void, String[]>
    {
        /**
         * Shadows the activity's startup dialog field, so every reference inside this task and its
         * nested anonymous task means the login dialog.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setCancelable(false);
            // A freshly built dialog is not showing yet, so this branch runs on every execute.
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
                // The custom layout is set after show(), and the spinner is then looked up inside
                // that layout so it can be tinted with the theme color.
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar pb = progressDialog.findViewById(R.id.pbLoader);
                pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... params)
        {
            return requestLogin(params);
        }

        protected String[] requestLogin(Void... params)
        {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("email_id", userIdField.getText().toString().trim())
                    .appendQueryParameter("password", passwordField.getText().toString().trim());


            // A null id in the stored restaurant configuration is treated as a first login: the
            // server is told so, and all local tables are cleared (clearTables with null) before
            // any new data arrives.
            if (app.getRestConfig().getId() == null)
            {
                Log.d(TAG, "login: first login");
                builder.appendQueryParameter("first_login", "true");

                // The database is opened only around the clear and closed right after;
                // loadUserData opens it again later for its inserts.
                app.getDb().openDb();
                app.getDb().clearTables(null);
                app.getDb().closeDb();
            }

            // Sends an empty gcm_device_id when the preferences hold no "device_token" yet.
            String deviceToken = app.getPrefs().getString("device_token", "");
            builder.appendQueryParameter("gcm_device_id", deviceToken);
            String device_id = AppUtils.getDeviceId(getApplicationContext());
            builder.appendQueryParameter("device_id", device_id);
            // device_name carries the hardware model string reported by the platform.
            builder.appendQueryParameter("device_name", android.os.Build.MODEL);

            String query = builder.build().getEncodedQuery();

            // The call blocks, which is why it runs inside doInBackground.
            String response_array[] = HttpHelper.sendRequest(ApiConfig.LoginUrls.url, HttpHelper.HttpMethod.POST, query.toString());

            Log.d(TAG, "response_array[0]: " + response_array[0]);
            return response_array;
        }

        @Override
        protected void onPostExecute(String[] response_array)
        {
            handleLoginResponse(response_array);
        }

        /**
         * Routes the reply. A null status or a body starting with "error" only closes the dialog,
         * with no message. Status "200" with a non-empty body goes to processLoginJson, which then
         * owns closing the dialog. Status "200" with an empty body just closes it.
         */
        protected void handleLoginResponse(String[] response_array)
        {
            // AsyncTask's own onPostExecute does nothing, so this call has no effect on the flow.
            super.onPostExecute(response_array);
            if (response_array[0] == null || response_array[1].startsWith("error"))
            {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            else if (response_array[0].equals(String.valueOf(200)))
            {
                if (response_array[1] != null && response_array[1].length() > 0)
                {
                    processLoginJson(response_array[1]);
                }
                else if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }

        /**
         * A "success" result hands the payload to a second background task for the database work.
         * Any other result shows the server's "msg" text. A body without "result" or "msg" throws,
         * which is printed and closes the progress dialog.
         */
        @SuppressLint({"SimpleDateFormat", "StaticFieldLeak"})
        private void processLoginJson(String response)
        {
            try
            {
                final JSONObject json = new JSONObject(response);
                // getString throws when "result" is absent, which sends control to the catch block
                // below.
                if (json.getString("result").equalsIgnoreCase("success"))
                {
                    // The database and Gson work runs on another background task because
                    // onPostExecute runs on the UI thread. The final json object is captured so
                    // that task can read it.
                    new AsyncTask()
                    {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            // loadUserData returns false when it has already routed elsewhere
                            // (home or a repeated login) or the data could not be read. It
                            // returns null when the normal flow should continue.
                            return loadUserData((Void[])params);
                        }

                        @Override
                        protected void onPostExecute(Object o)
                        {
                            // loadUserData returns either false or null, so the cast never sees
                            // true.
                            onLoginDataLoaded((Boolean) o);
                        }

                        // False means loadUserData has already routed elsewhere or failed, so only
                        // the dialog is closed. Null continues to the normal finish: record the
                        // sync date, close the dialog and open the home screen.
                        protected void onLoginDataLoaded(Boolean result)
                        {
                            if (result != null && !result)
                            {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                return;
                            }

                            // AsyncTask's default onPostExecute does nothing; the call is kept
                            // before the sync-date write.
                            super.onPostExecute(result);

                            // The sync date is stored as a four-digit year, two-digit month and
                            // two-digit day joined by hyphens, using the device's current time and
                            // default time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String syncDate = sdf.format(System.currentTimeMillis());
                            app.getPrefs().beginEdit();
                            app.getPrefs().setString("db_sync_date", syncDate);
                            app.getPrefs().commit();

                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            goToHome();
                        }

                        // Wipes every local table and every preference, then starts a fresh
                        // LoginTask that reads the email and password still in the fields. Called
                        // on the UI thread because AsyncTask.execute is called there.
                        protected void retryLogin()
                        {
                            app.getDb().openDb();
                            app.getDb().clearTables(null);
                            app.getDb().closeDb();
                            app.getPrefs().beginEdit();
                            app.getPrefs().clear();
                            app.getPrefs().commit();
                            new LoginTask().execute();
                        }

                        // Reads the login reply and persists it. It returns false when a required
                        // key is missing (the JSONException path) or when the reply lacks
                        // "restaurant_config". It returns null after a full import. Required keys
                        // are read with getInt or getJSONArray, which throw; optional ones use opt
                        // methods, which fall back to defaults or null.
                        protected Boolean loadUserData(Void... params)
                        {
                            try
                            {
                                // getInt throws if app_user_id or restaurant_id is missing or not
                                // numeric, ending the import with false before anything is saved.
                                Integer app_user_id = json.getInt("app_user_id");

                                Integer restaurant_id = json.getInt("restaurant_id");
                                String appUserName = json.optString("name", "");
                                String appUserMailId = json.optString("email_id", "");
                                // optString without a fallback yields an empty string when the key
                                // is absent.
                                String appUserGroupId = json.optString("user_group_id");
                                String restaurantType = json.optString("restaurant_type", "");
                                SessionPreferences mSessionPreferences = new SessionPreferences(getApplication());
                                // POS mode is enabled only when restaurant_type equals "pos",
                                // ignoring case. A missing type gives "", which turns it off.
                                mSessionPreferences.setPosMode(restaurantType.equalsIgnoreCase("pos"));

                                // optString returns "" rather than null, so the emptiness check
                                // below decides whether an existing common token is overwritten.
                                String viewToken  = json.optString("my_view", "");


                                // All user fields are written inside one beginEdit/commit pair,
                                // before the restaurant configuration branch, so both branches
                                // below see them saved.
                                app.getPrefs().beginEdit();
                                app.getPrefs().setInt("app_user_id", app_user_id);
                                app.getPrefs().setInt("restaurant_id", restaurant_id);
                                app.getPrefs().setString("pref_user_name", appUserName);
                                app.getPrefs().setString("pref_user_email", appUserMailId);
                                app.getPrefs().setString("pref_user_group_id", appUserGroupId);
                                if(viewToken != null && !viewToken.isEmpty() ){
                                    app.getPrefs().setString("pref_common_token", viewToken);
                                }
                                app.getPrefs().commit();

                                // A reply without "restaurant_config" is treated as a repeat
                                // login. The previously stored configuration is reused only if it
                                // belongs to the same restaurant id; otherwise local data is reset
                                // and the login repeated.
                                if (!json.has("restaurant_config"))
                                {
                                    RestConfig rc = app.getRestConfig();
                                    // Same restaurant: a session is built from the stored config's
                                    // app id and secret plus the ids from this reply, and the home
                                    // screen opens from this background thread.
                                    if (restaurant_id.equals(app.getRestConfig().getUser_id()))
                                    {
                                        mSessionPreferences.saveSession(new Session(rc.getApp_id(), rc.getApp_secret(), restaurant_id.toString(), app_user_id.toString()));
                                        goToHome();
                                    }
                                    else
                                    {
                                        // A different restaurant: retryLogin is posted to the UI
                                        // thread, where it clears data and starts a new LoginTask.
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run() {
                                                retryLogin();
                                            }
                                        });
                                    }
                                    // Both branches return false so onLoginDataLoaded only closes
                                    // the dialog and does not open the home screen a second time.
                                    return false;
                                }

                                // Only the first element of restaurant_details and of
                                // restaurant_config is used; an empty array makes getJSONObject(0)
                                // throw, so the import returns false.
                                JSONArray rest_detail_array = json.getJSONArray("restaurant_details");
                                RestDetails restDetails = (RestDetails) AppUtils.JsonUtils.fromJson(rest_detail_array.getJSONObject(0).toString(), RestDetails.class);

                                JSONArray rest_config_array = json.getJSONArray("restaurant_config");
                                RestConfig restConfig = (RestConfig) AppUtils.JsonUtils.fromJson(rest_config_array.getJSONObject(0).toString(), RestConfig.class);
                                // The session is saved from the newly received config before any
                                // table is written.
                                mSessionPreferences.saveSession(new Session(restConfig.getApp_id(), restConfig.getApp_secret(), restaurant_id.toString(), app_user_id.toString()));

                                // menu_category, menu_item and menu_toppings are required.
                                // Together with the arrays above, every getJSONArray call happens
                                // before openDb, so a missing key returns false without opening
                                // the database.
                                JSONArray cat_array = json.getJSONArray("menu_category");
                                Type listType = new TypeToken<ArrayList<MenuCategory>>() {}.getType();
                                ArrayList<MenuCategory> menuCategoryList = new GsonBuilder().create().fromJson(cat_array.toString(), listType);

                                JSONArray items_array = json.getJSONArray("menu_item");
                                Type itemListType = new TypeToken<ArrayList<MenuItem>>() {}.getType();
                                ArrayList<MenuItem> menuItemList = new GsonBuilder().create().fromJson(items_array.toString(), itemListType);

                                JSONArray toppings_array = json.getJSONArray("menu_toppings");
                                Type toppingsListType = new TypeToken<ArrayList<MenuTopping>>() {}.getType();
                                ArrayList<MenuTopping> menuToppingList = new GsonBuilder().create().fromJson(toppings_array.toString(), toppingsListType);
                                Log.e("toppings value is",menuToppingList.toString());

                                Log.d(TAG, restDetails.toString());
                                Log.d(TAG, restConfig.toString());

                                Log.e("menu_item array is",json.getJSONArray("menu_item").toString());
                                // The database stays open for all inserts below and is closed once
                                // at the end; nothing after this point calls a JSON method that
                                // throws JSONException.
                                app.getDb().openDb();
                                // Rows are inserted in a fixed order: restaurant details,
                                // configuration, categories, items, toppings, then the optional
                                // tables.
                                MachineRepository.RestDetailsTable.insert(restDetails);
                                MachineRepository.RestConfigTable.insert(restConfig);

                                for (int i = 0; i < menuCategoryList.size(); i++)
                                    MachineRepository.MenuCategoryTable.insert(menuCategoryList.get(i));

                                for (int i = 0; i < menuItemList.size(); i++)
                                    MachineRepository.MenuCategoryItemTable.insert(menuItemList.get(i));

                                for (int i = 0; i < menuToppingList.size(); i++)
                                    MachineRepository.MenuToppingsTable.insert(menuToppingList.get(i));

                                // Each optional array is skipped entirely when its key is absent
                                // or not an array; an empty array inserts nothing.
                                JSONArray machine_array = json.optJSONArray("restaurant_machine");
                                if(machine_array != null) {
                                    Type machineListType = new TypeToken<ArrayList<Machine>>() {}.getType();
                                    List<Machine> machineList = new GsonBuilder().create().fromJson(machine_array.toString(), machineListType);
                                    for(Machine mach:machineList)
                                        MachineRepository.RestaurantMachineTable.insert(mach);
                                }

                                JSONArray reason_array = json.optJSONArray("reasons");
                                if(reason_array != null) {
                                    Type reasonListType = new TypeToken<ArrayList<Reason>>() {}.getType();
                                    List<Reason> reasonList = new GsonBuilder().create().fromJson(reason_array.toString(), reasonListType);
                                    for(Reason reason:reasonList)
                                        MachineRepository.ReasonsTable.insert(reason);
                                }

                                JSONArray staff_array = json.optJSONArray("staff");
                                if(staff_array != null) {
                                    Type staffListType = new TypeToken<ArrayList<StaffUser>>() {}.getType();
                                    List<StaffUser> staffUserList = new GsonBuilder().create().fromJson(staff_array.toString(), staffListType);
                                    for(StaffUser staff:staffUserList)
                                        MachineRepository.StaffsTable.insert(staff);
                                }

                                JSONArray rightsType_array = json.optJSONArray("rights_type");
                                if(rightsType_array != null) {
                                    Type rightsTypeListType = new TypeToken<ArrayList<RightsType>>() {}.getType();
                                    List<RightsType> rightsTypeList = new GsonBuilder().create().fromJson(rightsType_array.toString(), rightsTypeListType);
                                    for(RightsType rightsType:rightsTypeList)
                                        MachineRepository.RightsTypeTable.insert(rightsType);
                                }

                                JSONArray rights_array = json.optJSONArray("rights");
                                if(rights_array != null) {
                                    Type rightsListType = new TypeToken<ArrayList<Rights>>() {}.getType();
                                    List<Rights> rightsList = new GsonBuilder().create().fromJson(rights_array.toString(), rightsListType);
                                    for(Rights rights:rightsList)
                                        MachineRepository.RightsTable.insert(rights);
                                }

                                // The three language arrays are optional as well; when one is
                                // missing, only a log line is written.
                                JSONArray menu_item_lang_array = json.optJSONArray("menu_item_language");
                                if(menu_item_lang_array != null) {
                                    Log.e("TAG","menu lang array is => " + menu_item_lang_array.toString());
                                    Type rightsListType = new TypeToken<ArrayList<MenuItemLang>>() {}.getType();
                                    List<MenuItemLang> menuItemLangList = new GsonBuilder().create().fromJson(menu_item_lang_array.toString(), rightsListType);
                                    for(MenuItemLang menuItemLang:menuItemLangList)
                                        MachineRepository.MenuItemLanguageTable.insert(menuItemLang);
                                } else {
                                    Log.e("TAG","menu lang array is null");

                                }

                                JSONArray menu_category_lang_array = json.optJSONArray("menu_category_language");
                                if(menu_category_lang_array != null) {
                                    Log.e("TAG","menu cat lang array is => " + menu_category_lang_array.toString());
                                    Type rightsListType = new TypeToken<ArrayList<MenuCategoryLang>>() {}.getType();
                                    List<MenuCategoryLang> menuCatLangList = new GsonBuilder().create().fromJson(menu_category_lang_array.toString(), rightsListType);
                                    for(MenuCategoryLang menuCategoryLang:menuCatLangList)
                                        MachineRepository.MenuCategoryLanguageTable.insert(menuCategoryLang);
                                } else {
                                    Log.e("TAG","menu cat lang array is null");

                                }

                                JSONArray menu_toppings_language_array = json.optJSONArray("menu_toppings_language");
                                if(menu_toppings_language_array != null) {
                                    Log.e("TAG","menu topping lang array is => " + menu_toppings_language_array.toString());
                                    Type rightsListType = new TypeToken<ArrayList<ToppingLang>>() {}.getType();
                                    List<ToppingLang> toppingLangList = new GsonBuilder().create().fromJson(menu_toppings_language_array.toString(), rightsListType);
                                    for(ToppingLang toppingLang:toppingLangList)
                                        MachineRepository.ToppingLanguageTable.insert(toppingLang);
                                } else {
                                    Log.e("TAG","menu cat lang array is null");

                                }


                                // Reached only after every insert, so the database is closed at
                                // the end of the import.
                                app.getDb().closeDb();

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                // A JSONException here comes from the reads before openDb, so
                                // returning false leaves the database closed.
                                return false;
                            }

                            // Null is the signal that onLoginDataLoaded should record the sync
                            // date and open the home screen.
                            return null;
                        }
                    }.execute(new Void[0]);
                }
                else
                {
                    // A non-success result must still carry "msg"; the text is shown in a snackbar
                    // after the dialog closes.
                    String msg = json.getString("msg");
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showMessage(msg);
                }
            }
            catch (JSONException e)
            {
                // Reached when the body is not valid JSON or lacks "result" or "msg"; only the
                // stack trace is printed and the dialog closed.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * Has the public void name(View) shape that a layout onClick attribute needs. It builds and
     * shows the account-request form; submission is handled by submitRegistration.
     */
    public void openUrl(View view)
    {
        final Dialog d = new Dialog(context, R.style.FullWidthDialogLightV2);
        d.setContentView(R.layout.dia_know_more_account);
        // Resize mode lets the form shrink above the soft keyboard so its lower fields stay
        // reachable.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView tv = d.findViewById(R.id.tvAssign);
        TextView tvOtpLabel = d.findViewById(R.id.tvTitle);
        tv.setText(getResources().getString(R.string.get_account_title));
        tvOtpLabel.setText(getResources().getString(R.string.get_account_sub_title));

        // Declared final so the listeners and lambdas below can capture them.
        final CustomEditText etFullName, etmailId, etPhone, etRestaurantName, etType;
        final CustomEditText tvRestTypeOther;
        etFullName = d.findViewById(R.id.etFullName);
        etmailId = d.findViewById(R.id.etEmail);
        etPhone = d.findViewById(R.id.etPhone);
        etRestaurantName = d.findViewById(R.id.etRestaurantName);
        tvRestTypeOther = d.findViewById(R.id.etRestType);

        Spinner spnCountry, spnComMedium, spinnerRestTypes, contactCountryCode;
        RadioButton ownerButton, managerButton;

        spnCountry = d.findViewById(R.id.countryCodeSpinner);
        spnComMedium = d.findViewById(R.id.spnComMedium);
        spinnerRestTypes = d.findViewById(R.id.spnRestTypes);
        contactCountryCode = d.findViewById(R.id.countryCodeSpinnerContact);

        ownerButton = d.findViewById(R.id.rb_owner);
        managerButton = d.findViewById(R.id.rb_manager);

        // One country adapter instance backs both the phone country spinner and the contact
        // country spinner, so both show the same list.
        CountryArrayAdapter countryAdapter = new CountryArrayAdapter(context, R.layout.row_spn_country_list, CountryList.getCountries());

        // restaurantTypes is read again at submit time, where index 0 counts as "nothing selected"
        // and the last index as "other".
        final String[] communicationMediums = getResources().getStringArray(R.array.communication_types);
        final String[] restaurantTypes = getResources().getStringArray(R.array.restaurant_types);
        final String[] userTypes = getResources().getStringArray(R.array.user_types);

        // The user-type adapter is built but not attached to any spinner; the user type comes from
        // the two radio buttons.
        GenericArrayAdapter<String> communicationMediumsAdapter = new GenericArrayAdapter<>(context, R.layout.row_spn_country_list, Arrays.asList(communicationMediums));
        GenericArrayAdapter<String> restaurantTypesAdapter = new GenericArrayAdapter<>(context, R.layout.row_spn_country_list, Arrays.asList(restaurantTypes));
        GenericArrayAdapter<String> userTypeAdapter = new GenericArrayAdapter<>(context, R.layout.row_spn_country_list, Arrays.asList(userTypes));

        communicationMediumsAdapter.setDropDownViewResource(R.layout.row_spn_country_dropdown_list);
        restaurantTypesAdapter.setDropDownViewResource(R.layout.row_spn_country_dropdown_list);
        userTypeAdapter.setDropDownViewResource(R.layout.row_spn_country_dropdown_list);
        countryAdapter.setDropDownViewResource(R.layout.row_spn_country_dropdown_list);

        spnCountry.setAdapter(countryAdapter);
        contactCountryCode.setAdapter(countryAdapter);
        spnComMedium.setAdapter(communicationMediumsAdapter);
        spinnerRestTypes.setAdapter(restaurantTypesAdapter);

        // Shows the free-text "other" field only when the last restaurant type is picked, clearing
        // it first. With five entries, position 4 shows it and positions 0 to 3 hide it.
        spinnerRestTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == restaurantTypes.length - 1)
                {
                    tvRestTypeOther.setText("");
                    tvRestTypeOther.setVisibility(View.VISIBLE);
                }
                else
                {
                    tvRestTypeOther.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // The contact field is reused for each medium, so it is cleared on every change and its
        // hint, input type and the contact country spinner are set to match. Positions here match
        // the cases in validateField.
        spnComMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                etmailId.setText("");
                switch (position)
                {
                    // Position 0 is the "no medium chosen" entry, so both the contact field and
                    // its country spinner are hidden.
                    case 0:
                        etmailId.setVisibility(View.GONE);
                        contactCountryCode.setVisibility(View.GONE);
                        break;
                    // WhatsApp-style contact: numeric input with a country code.
                    case 1:
                        etmailId.setVisibility(View.VISIBLE);
                        contactCountryCode.setVisibility(View.VISIBLE);
                        etmailId.setHint(getString(R.string.hint_whats_app));
                        etmailId.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 2:
                        etmailId.setVisibility(View.VISIBLE);
                        contactCountryCode.setVisibility(View.GONE);
                        etmailId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        etmailId.setHint(getString(R.string.hint_email));
                        break;
                    // Mobile contact: copies the phone number already typed and the phone's
                    // country selection into the contact inputs.
                    case 3:
                        etmailId.setVisibility(View.VISIBLE);
                        contactCountryCode.setVisibility(View.VISIBLE);
                        etmailId.setHint(getString(R.string.hint_enter_mobile));
                        etmailId.setText(etPhone.getText());
                        contactCountryCode.setSelection(spnCountry.getSelectedItemPosition());
                        etmailId.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    // Positions above 4 fall through the switch and only clear the field.
                    case 4:
                        etmailId.setVisibility(View.VISIBLE);
                        contactCountryCode.setVisibility(View.GONE);
                        etmailId.setHint(getString(R.string.hint_enter_skype));
                        etmailId.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Both country spinners start at the same index, 105, in the country list; it is set after
        // the listeners so the selection is in place when the dialog opens.
        spnCountry.setSelection(105);
        contactCountryCode.setSelection(105);

        // The dialog is given a second local name for the lambdas below.
        final Dialog dialog = d;
        CustomTextView skipViewBtn = dialog.findViewById(R.id.tvSkip);
        skipViewBtn.setPaintFlags(skipViewBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Button done = dialog.findViewById(R.id.tvDone);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        // Closing and skipping both just dismiss the dialog; nothing entered is kept.
        ivClose.setOnClickListener(v -> closeDialog(dialog, v));
        skipViewBtn.setOnClickListener(v -> skipDialog(dialog, v));

        // All inputs are handed over as views, so their values are read at tap time rather than
        // when the dialog was built.
        done.setOnClickListener(v -> submitRegistration(etFullName, etPhone, spnCountry, etRestaurantName, spnComMedium, etmailId, contactCountryCode, restaurantTypes, spinnerRestTypes, tvRestTypeOther, ownerButton, managerButton, dialog, v));

        dialog.show();

    }

    private static void closeDialog(Dialog dialog, View v)
    {
        dialog.dismiss();
    }

    private static void skipDialog(Dialog dialog, View v)
    {
        dialog.dismiss();
    }

    /**
     * Reads every input, then checks them in order and stops at the first failure with a toast:
     * phone (Indian format rule, then length), name, medium chosen, contact value, restaurant
     * name, restaurant type and, for the last type, the "other" text. On success it starts a
     * RegistrationTask and dismisses the form; on failure the form stays open.
     */
    private void submitRegistration(CustomEditText etFullName,
                                    CustomEditText etPhone,
                                    Spinner spnCountry,
                                    CustomEditText etRestaurantName,
                                    Spinner spnComMedium,
                                    CustomEditText etmailId,
                                    Spinner contactCountryCode,
                                    String[] rest_types,
                                    Spinner spnRestaurantType,
                                    CustomEditText etRestTypeOther,
                                    RadioButton ownerButton,
                                    RadioButton managerButton,
                                    Dialog dialog,
                                    View view)
    {
        String full_name = etFullName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // The selected country item's string form is used as the dial code; the comparisons below
        // expect forms such as "+91".
        String phone_code = spnCountry.getSelectedItem().toString();
        String restaurant_name = etRestaurantName.getText().toString().trim();
        String communication_medium = spnComMedium.getSelectedItem().toString();
        String communication_data = etmailId.getText().toString().trim();
        String communication_data_code = contactCountryCode.getSelectedItem().toString();
        // Indexed by spinner position, so restaurant_type is the string from the resource array at
        // that index.
        String restaurant_type = rest_types[spnRestaurantType.getSelectedItemPosition()];
        String restaurant_type_other = etRestTypeOther.getText().toString().trim();
        String user_type = null;

        // When neither radio button is checked, the manager button's label is used.
        if (ownerButton.isChecked())
            user_type = ownerButton.getText().toString();
        else
            user_type = managerButton.getText().toString();

        // Only for codes "+91" or "91" is the number passed to AppUtils.isValidPasscode; the
        // length check below applies to every country.
        if(phone_code.equalsIgnoreCase("+91") || phone_code.equalsIgnoreCase("91")) {
            if (!AppUtils.isValidPasscode(phone)) {
                Toast.makeText(context, getString(R.string.error_invalid_field, "mobile number"), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // A number shorter than five characters is rejected; for example "1234" fails while
        // "12345" passes this check.
        if (phone.length() < 5)
        {
            Toast.makeText(context, getString(R.string.error_invalid_field, "mobile number"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (full_name.length() < 1)
        {
            Toast.makeText(context, getString(R.string.error_empty_field, "name"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Index 0 of the medium list counts as no selection.
        if (spnComMedium.getSelectedItemPosition() == 0)
        {
            Toast.makeText(context, getString(R.string.error_no_selection, getString(R.string.communication_medium)), Toast.LENGTH_SHORT).show();
            return;
        }
        // validateField returns the name of the invalid field or null. That name is shown with the
        // empty-field message even when the value is present but malformed.
        if (spnComMedium.getSelectedItemPosition() > 0)
        {
            String invalidField = validateField(spnComMedium.getSelectedItemPosition(), communication_data, communication_data_code);
            if (invalidField != null)
            {
                Toast.makeText(context, getString(R.string.error_empty_field, invalidField), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (restaurant_name.isEmpty())
        {
            Toast.makeText(context, getString(R.string.error_empty_field, getString(R.string.restaurant_name)), Toast.LENGTH_SHORT).show();
            return;
        }
        if (spnRestaurantType.getSelectedItemPosition() == 0)
        {
            Toast.makeText(context, getString(R.string.error_no_selection, getString(R.string.restaurant_type)), Toast.LENGTH_SHORT).show();
            return;
        }

        // The "other" text is required only when the last restaurant type is selected.
        if (spnRestaurantType.getSelectedItemPosition() == rest_types.length - 1)
        {
            if (restaurant_type_other.isEmpty())
            {
                Toast.makeText(context, getString(R.string.error_empty_field, getString(R.string.restaurant_type)), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // For WhatsApp and mobile contacts the dial code is prefixed with a space, so code "+44"
        // and number "7000" are sent as "+44 7000".
        if(spnComMedium.getSelectedItemPosition() == 1 || spnComMedium.getSelectedItemPosition() == 3) {
            communication_data = communication_data_code + " " + communication_data;
        }

        AppUtils.hideKeyboard(context, etFullName);
        // The phone number is sent in the same "code number" form.
        new RegistrationTask(phone_code + " " + phone, full_name, communication_medium, communication_data, restaurant_name, restaurant_type, restaurant_type_other, user_type).execute();
        dialog.dismiss();
    }

    /**
     * Checks the contact value for the medium at position: 1 and 3 are numbers with the Indian
     * rule and a five-character minimum, 2 must be an email, and 4 must be non-empty. Returns the
     * matching label for the error toast, or null when valid; any other position is always valid.
     */
    private String validateField(int position, String text, String id)
    {
        switch (position)
        {
            case 1:
                if(id.equalsIgnoreCase("+91") || id.equalsIgnoreCase("91")) {
                    if (!AppUtils.isValidPasscode(text)) {
                        return getString(R.string.postfix_whats_app);
                    }
                }

                // Runs for every dial code, after the Indian-specific check.
                if (text.length() < 5)
                    return getString(R.string.postfix_whats_app);
                break;
            // Only the email format is checked; an empty string is left to AppUtils.isValidEmail.
            case 2:
                if (!AppUtils.isValidEmail(text))
                {
                    return getString(R.string.postfix_email);
                }
                break;
            case 3:
                if(id.equalsIgnoreCase("+91") || id.equalsIgnoreCase("91")) {
                    if (!AppUtils.isValidPasscode(text)) {
                        return getString(R.string.postfix_phone_number);
                    }
                }

                if (text.length() < 5)
                    return getString(R.string.postfix_phone_number);
                break;
            // Any non-empty text passes.
            case 4:

                if (text.length() < 1)
                    return getString(R.string.postfix_skype);
                break;
        }
        return null;
    }

    /**
     * Messages go through the snackbar helper anchored on rootView.
     */
    public void showMessage(String message)
    {
        AppUtils.showSnackbar(context, rootView, message);
    }

    /**
     * Posts the account-request form and reports the server's answer. All values are fixed in the
     * constructor before execute, so the dialog can close right after starting it.
     */
    class RegistrationTask extends AsyncTask<Void, Void, String[]>
    {

        /**
         * Each field maps to one form parameter in requestRegistration.
         */
        private String phoneNo, name, communicationMedium, communicationData, restaurantName, restaurantType, restaurantTypeOther, userType;
        private ProgressDialog progressDialog;

        public RegistrationTask(String phoneNo, String name, String communicationMedium, String communicationData, String restaurantName, String restaurantType, String restaurantTypeOther, String userType)
        {
            this.phoneNo = phoneNo;
            this.name = name;
            this.communicationMedium = communicationMedium;
            this.communicationData = communicationData;
            this.restaurantName = restaurantName;
            this.restaurantType = restaurantType;
            this.restaurantTypeOther = restaurantTypeOther;
            this.userType = userType;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setCancelable(false);
            // A new dialog is never showing yet, so it is always shown, given the custom layout
            // and tinted.
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar pb = progressDialog.findViewById(R.id.pbLoader);
                pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... params)
        {
            return requestRegistration(params);
        }

        /**
         * Sends all eight values as a form-encoded POST body; Uri.Builder percent-encodes the
         * spaces inside "code number" values.
         */
        protected String[] requestRegistration(Void... params)
        {
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("phone_no", phoneNo);
            builder.appendQueryParameter("name", name);
            builder.appendQueryParameter("communication_medium", communicationMedium);
            builder.appendQueryParameter("communication_data", communicationData);
            builder.appendQueryParameter("restaurant_name", restaurantName);
            builder.appendQueryParameter("restaurant_type", restaurantType);
            builder.appendQueryParameter("restaurant_type_other", restaurantTypeOther);
            builder.appendQueryParameter("user_type", userType);

            String query = builder.build().getEncodedQuery();
            Log.d(TAG, "query: " + query.toString());

            // Read the same way as the login result: status code string at index 0, body at index
            // 1.
            String response_array[] = HttpHelper.sendRequest(ApiConfig.RequestDemoUrls.url, HttpHelper.HttpMethod.POST, query.toString());

            Log.d(TAG, "response_array[0]: " + response_array[0]);
            Log.d(TAG, "response_array[1]: " + response_array[1]);
            return response_array;
        }

        @Override
        protected void onPostExecute(String[] response_array)
        {
            handleRegistrationResponse(response_array);
        }

        /**
         * Same routing as the login reply: null status or an "error" body only closes the dialog,
         * and a 200 with content goes to showRegistrationResult.
         */
        protected void handleRegistrationResponse(String[] response_array)
        {
            super.onPostExecute(response_array);
            if (response_array[0] == null || response_array[1].startsWith("error"))
            {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            else if (response_array[0].equals(String.valueOf(200)))
            {
                if (response_array[1] != null && response_array[1].length() > 0)
                    showRegistrationResult(response_array[1]);
                else if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }

        /**
         * The dialog is closed first, so every path below, including a parse failure, leaves it
         * closed. Success shows the server's "msg" in an alert; any other result shows it in a
         * snackbar.
         */
        @SuppressLint("SimpleDateFormat")
		private void showRegistrationResult(String response)
        {
            try
            {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                final JSONObject json = new JSONObject(response);
                if (json.getString("result").equalsIgnoreCase("success"))
                {
                    String msg = json.getString("msg");
                    // The OK button has no listener, so tapping it only closes the alert.
                    new AlertDialog.Builder(context)
                            .setMessage(msg)
                            .setPositiveButton("OK", null)
                            .show();
                }
                else
                {
                    // The dialog is already closed above, so the second check finds it not
                    // showing.
                    String msg = json.getString("msg");
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showMessage(msg);
                }
            }
            catch (JSONException e)
            {
                // A missing "result" or "msg", or a body that is not JSON, only prints the stack
                // trace; the user sees nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the user as logged in before leaving, then opens HomeActivity and finishes this
     * activity so Back does not return to the login screen.
     */
    public void goToHome()
    {
        app.getPrefs().beginEdit();
        app.getPrefs().setBoolean("is_user_logged_in", true);
        app.getPrefs().commit();

        Intent i = new Intent();
        i.setClass(LoginActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Appends the privacy-policy label to the lead-in text and makes only that label tappable. The
     * span runs from the total length minus the label's length to the end; with a 14-character
     * lead-in and a 14-character label it covers characters 14 to 28.
     */
    private void setupPrivacyLink(TextView textView)
    {
        SpannableStringBuilder spn = new SpannableStringBuilder(getString(R.string.by_continuing));
        spn.append(getString(R.string.privacy_policy));
        spn.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, PrivacyPolicyActivity.class));
            }
        }, spn.length() - getString(R.string.privacy_policy).length(), spn.length(), 0);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spn, TextView.BufferType.SPANNABLE);
    }

}
