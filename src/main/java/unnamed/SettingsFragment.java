/*
 * Shows and edits device settings: two printing switches, an offline mode tied to a stored server
 * IP, a server IP field, language selection, the Wi-Fi address and the name of an attached USB
 * device. Switch changes are written straight to the app's preference wrapper, and the offline
 * switch also points ApiConfig at the stored server or back to its default host. A database reset
 * chains two AsyncTasks: DataSyncTask posts the app and restaurant identifiers and checks the
 * reply, then an inner task wipes the local database and refills it from the JSON sections. The
 * progress dialog shown first is dismissed on each exit path.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.SplashActivity;
import com.bratarel.lang.view.SelectLanguageActivity;
import com.bratarel.menu.model.MenuCategoryLang;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.menu.model.MenuItemLang;
import com.bratarel.menu.model.ToppingLang;
import com.bratarel.models.Machine;
import com.bratarel.models.MenuCategory;
import com.bratarel.models.MenuTopping;
import com.bratarel.models.RestConfig;
import com.bratarel.models.RestDetails;
import com.bratarel.models.StaffUser;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * The fragment handles both printing switches itself through onCheckedChanged, while the offline
 * switch and the clickable rows use lambdas bound in initViews.
 */
@SuppressLint("StaticFieldLeak")
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag used by fetchSyncData for the two raw response entries.
     */
    public static final String TAG = "apj";
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it only runs while the view
     * exists; it writes to usbAddressView, which initViews assigns before registration.
     */
    final private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other broadcast, or one with no action, is ignored.
            if (intent == null || intent.getAction() == null || !intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED))
                return;


            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            // Without the USB service there is no device list to read, so the broadcast is
            // dropped.
            if (manager == null)
                return;


            // The device list is read again on each attach instead of taking the device from the
            // intent extras.
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

            String permissionString = context.getPackageName() + ".USB_PERMISSION";
            // The grant or denial comes back as a broadcast whose action is the package name plus
            // ".USB_PERMISSION".
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionString), 0);
            // Only the first attached device is handled
            if (deviceIterator.hasNext()) {
                // HashMap iteration order is unspecified, so with several devices attached, which
                // one is picked is not defined.
                UsbDevice usbDevice = deviceIterator.next();


                // The request is asynchronous, so the name below is shown whether or not
                // permission is granted.
                manager.requestPermission(usbDevice, permissionIntent);


                String addr = usbDevice.getDeviceName();
                // A device name such as /dev/bus/usb/001/002 shows as USB:/dev/bus/usb/001/002; a
                // blank or null name leaves the text unchanged.
                if (!AppUtils.isBlankOrNull(addr))
                    usbAddressView.setText("USB" + ":" + addr);
            }
        }
    };
    /**
     * Default SharedPreferences, used only for the server IP entry; every other setting goes
     * through app.getPrefs().
     */
    private SharedPreferences prefs;
    /**
     * Application instance set in onCreate; it supplies the preference wrapper, the local database
     * and the rest config.
     */
    private MCookApp app;
    /**
     * Host activity cast in onAttach; only openMenu uses it, to open the drawer.
     */
    private DrawerHost hostCallback;
    /**
     * Assigned in initViews and written by usbReceiver.
     */
    private TextView usbAddressView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DrawerHost, or this cast throws ClassCastException on
        // attach.
        hostCallback = (DrawerHost) getActivity();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews reads both fields, and onCreateView runs after onCreate, so they are set
        // before any view binding.
        app = (MCookApp) getActivity().getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    /**
     * @inheritDoc
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_settings, container, false);
        // initViews runs before the receiver is registered, so usbAddressView is non-null when the
        // first attach broadcast arrives.
        initViews(view);

        // Both this registration and the unregister in onDestroyView are skipped when the fragment
        // has no context.
        if (getContext() != null)
            getContext().registerReceiver(
                    usbReceiver,
                    new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            );

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getContext() != null)
            getContext().unregisterReceiver(usbReceiver);
    }

    private void initViews(View view) {
        SwitchCompat printerSwitch = (SwitchCompat) view.findViewById(R.id.switch_compat);
        SwitchCompat kotPrinterSwitch = (SwitchCompat) view.findViewById(R.id.swKotPrint);

        // Listeners are attached before the setChecked calls below, so a switch that changes from
        // its layout state fires onCheckedChanged and writes the same value back.
        printerSwitch.setOnCheckedChangeListener(this);
        kotPrinterSwitch.setOnCheckedChangeListener(this);

        // Both printing flags count as true when they were never stored.
        if (app.getPrefs().getBoolean("allowPrinting", true)) {
            printerSwitch.setChecked(true);
        } else {
            printerSwitch.setChecked(false);
        }
        if (app.getPrefs().getBoolean("allowPrintingKOT", true)) {
            kotPrinterSwitch.setChecked(true);
        } else {
            kotPrinterSwitch.setChecked(false);
        }


        view.findViewById(R.id.ivMenu).setOnClickListener(view1 -> openMenu(view1));


        EditText ipAddressView = view.findViewById(R.id.etIpAddress);
        view.findViewById(R.id.llResetDb).setOnClickListener(v -> onResetDbClicked(v));
        view.findViewById(R.id.btnSet).setOnClickListener(v -> saveServerIp(ipAddressView, v));

        SwitchCompat offline = view.findViewById(R.id.swOffline);
        // Offline mode defaults to false; this runs before its listener is attached, so restoring
        // the state writes nothing.
        offline.setChecked(app.getPrefs().getBoolean("offlineMode", false));

        // The database is open only for the RestConfig read and is closed at the end of this
        // block.
        app.getDb().openDb();
        // This config is read once and captured by the offline listener, so it reflects the table
        // as it was when the view was built, not after a later reset.
        RestConfig config = MachineRepository.RestConfigTable.getRestConfig();
        if (config != null && !TextUtils.isEmpty(config.getServer_ip())) {
            TextView offView = view.findViewById(R.id.tvServerIp);
            offView.setText("server_ip: " + config.getServer_ip());
        }
        // Tapping the row flips the switch, which then goes through the same listener as a direct
        // toggle.
        view.findViewById(R.id.llOnline).setOnClickListener(v -> toggleSwitch(offline, v));
        offline.setOnCheckedChangeListener((buttonView, isChecked) ->
                onOfflineSwitched(config, offline, buttonView, isChecked));

        usbAddressView = (TextView) view.findViewById(R.id.tvUsbAddr);
        app.getDb().closeDb();

        view.findViewById(R.id.llLanguage).setOnClickListener(v -> openLanguageSelect(v));

        // Any failure here, such as a null WifiManager, is swallowed and leaves the IP text as
        // laid out.
        try {
            WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // formatIpAddress turns the int address into dotted form; an address of 0 shows as
            // 0.0.0.0.
            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            View ipView = view.findViewById(R.id.tvCurrentIp);
            ((TextView) ipView).setText("Current ip: " + ip);
        } catch (Exception ignored) {
        }
    }

    private void openMenu(View view) {
        hostCallback.setDrawerOpen(true);
    }

    private void onResetDbClicked(View view) {
        // When checkNetwork returns false, no dialog is shown.
        if (AppUtils.checkNetwork(getActivity())) {
            // The reset starts only from the Yes button; Cancel just closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.alert_reset_db))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.lbl_yes), (dialog, which) -> resetDatabase(dialog, which))
                    .setNegativeButton(getString(R.string.txt_cancel_camel), null)
                    .show();
        }
    }

    private void resetDatabase(DialogInterface dialog, int which) {
        // A new task is built for each confirmation, because an AsyncTask instance can be executed
        // only once.
        new DataSyncTask().execute();
    }

    private void saveServerIp(EditText ipAddressView, View view) {
        // Text is stored as typed, with no trimming; empty input keeps the previously saved value.
        String ip = ipAddressView.getText().toString();
        if (TextUtils.isEmpty(ip))
            return;
        SharedPreferences.Editor edit = this.prefs.edit();
        // Saved under "ip" in the default SharedPreferences, not through app.getPrefs().
        edit.putString("ip", ip);
        edit.apply();
    }

    private static void toggleSwitch(SwitchCompat sw, View v) {
        sw.setChecked(!sw.isChecked());
    }

    /**
     * Offline mode can turn on only when the captured config has a non-empty server_ip; then the
     * flag is stored and ApiConfig is pointed at that host.
     */
    private void onOfflineSwitched(RestConfig config, SwitchCompat toggleSwitch, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (config != null && !TextUtils.isEmpty(config.getServer_ip())) {
                app.getPrefs().beginEdit();
                app.getPrefs().setBoolean("offlineMode", true);
                app.getPrefs().commit();
                ApiConfig.setHost(config.getServer_ip());
            } else {
                app.getPrefs().beginEdit();
                app.getPrefs().setBoolean("offlineMode", false);
                app.getPrefs().commit();
                AppUtils.showToast(getActivity(), getString(R.string.msg_no_offline_server));
                toggleSwitch.setChecked(false);
                ApiConfig.resetHost();
            }
        } else {
            // Turning offline mode off always stores false and restores ApiConfig's default host.
            app.getPrefs().beginEdit();
            app.getPrefs().setBoolean("offlineMode", false);
            app.getPrefs().commit();
            ApiConfig.resetHost();
        }
    }

    private void openLanguageSelect(View view) {
        startActivity(new Intent(getActivity(), SelectLanguageActivity.class));

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each switch writes its own key through beginEdit, setBoolean and commit, and the stored
        // value always equals the new checked state b.
        switch (compoundButton.getId()) {
            case R.id.switch_compat:
                if (b) {
                    app.getPrefs().beginEdit();
                    app.getPrefs().setBoolean("allowPrinting", true);
                    app.getPrefs().commit();
                } else {
                    app.getPrefs().beginEdit();
                    app.getPrefs().setBoolean("allowPrinting", false);
                    app.getPrefs().commit();
                }
                Log.i(compoundButton.getId() == R.id.switch_compat ? "switch_compat" : "allowPrintingKOT", b + "");

                break;
            case R.id.swKotPrint:
                if (b) {
                    app.getPrefs().beginEdit();
                    app.getPrefs().setBoolean("allowPrintingKOT", true);
                    app.getPrefs().commit();
                } else {
                    app.getPrefs().beginEdit();
                    app.getPrefs().setBoolean("allowPrintingKOT", false);
                    app.getPrefs().commit();
                }
                break;
        }
    }


    /**
     * First stage of the reset: it shows a blocking progress dialog, sends the request off the
     * main thread and hands the reply to onResponse on the main thread.
     */
    private class DataSyncTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Created in onPreExecute and shared with the inner import task, which dismisses it once
         * the import ends.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot close it while the request and the import run.
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                // The custom layout is set after show, and findViewById then finds pbLoader inside
                // it to tint with the theme color.
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar loader = (ProgressBar) progressDialog.findViewById(R.id.pbLoader);
                loader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.MULTIPLY);
            }

        }

        @Override
        protected String[] doInBackground(Void... voids) {
            // Runs on a background thread; the result goes to onPostExecute on the main thread.
            return fetchSyncData(voids);
        }

        @Override
        protected void onPostExecute(String[] response_array) {
            onResponse(response_array);
        }

        protected String[] fetchSyncData(Void... params) {
            // This config comes from the app object, not from the table read in initViews; it must
            // be non-null here or the builder calls throw.
            RestConfig restConfig = app.getRestConfig();
            String url = ApiConfig.ResetDatabaseUrls.url;
            // Missing IDs fall back to 0 and are still sent.
            int restaurant_id = app.getPrefs().getInt("restaurant_id", 0);
            int app_user_id = app.getPrefs().getInt("app_user_id", 0);

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", restConfig.getApp_id())
                    .appendQueryParameter("app_secret", restConfig.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurant_id))
                    .appendQueryParameter("app_user_id", String.valueOf(app_user_id));
            // getEncodedQuery gives the form body without a leading '?', ending for example in
            // restaurant_id=7&app_user_id=3, and sendRequest posts it to the reset URL.
            String query = builder.build().getEncodedQuery();

            // The reply is read as [status code as text, body]; onResponse relies on that order.
            String[] response_array = HttpHelper.sendRequest(url, HttpHelper.HttpMethod.POST, query);
            Log.d(TAG, "response_array[0]: " + response_array[0]);
            Log.d(TAG, "response_array[1]: " + response_array[1]);

            return response_array;
        }

        protected void onResponse(String[] response_array) {
            super.onPostExecute(response_array);

            // A null status or a body starting with "error" ends the reset quietly after closing
            // the dialog.
            if (response_array[0] == null || response_array[1].startsWith("error")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            // Only status "200" with a non-empty body moves on, and the dialog stays open until
            // the import finishes; any other status, such as "500", just dismisses it with no
            // message.
            if (response_array[0].equals(String.valueOf(200)) && response_array[1] != null && response_array[1].length() > 0) {
                applySyncData(response_array[1]);
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @SuppressLint("SimpleDateFormat")
        private void applySyncData(String response) {
            try {
                // A malformed body or a missing "result" key throws JSONException, caught at the
                // end, which closes the dialog and shows the failure toast.
                JSONObject json = new JSONObject(response);

                // "result" is compared ignoring case, so "SUCCESS" also passes; any other value
                // ends without a message.
                if (!json.getString("result").equalsIgnoreCase("success")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                // Second stage: a nested task imports the captured json off the main thread, so
                // the parsing and inserts do not block the UI.
                new AsyncTask<Void, Void, Void>() {
                    // Set only by importSyncData when a JSONException occurs; AsyncTask runs
                    // onPostExecute after doInBackground returns, so the main thread sees the
                    // value.
                    private boolean importFailed;

                    @Override
                    protected Void doInBackground(Void... params) {
                        return importSyncData(params);
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        onImportComplete(aVoid);
                    }

                    protected void onImportComplete(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // On failure the dialog is closed and no sync date is stored.
                        if (importFailed) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), "Database reset failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The sync date is saved as year-month-day after every completed import.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // Uses the device's current time in its default time zone.
                        String formattedDate = format.format(System.currentTimeMillis());
                        app.getPrefs().beginEdit();
                        app.getPrefs().setString("db_sync_date", formattedDate);
                        app.getPrefs().commit();
                        // A non-empty "msg" from the server takes precedence; otherwise the
                        // reset-success string is shown.
                        String msg = json.optString("msg");
                        if (TextUtils.isEmpty(msg))
                            msg = getString(R.string.msg_reset_success);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                    protected Void importSyncData(Void... params) {
                        try {
                            // The tables are wiped before any section is parsed, so a
                            // JSONException partway through leaves only the sections inserted
                            // before it; the finally block still closes the database.
                            app.getDb().openDb();
                            app.getDb().resetDb();
                            app.getDb().closeDb();
                            app.getDb().openDb();

                            // restaurant_details, restaurant_config, menu_category, menu_item and
                            // menu_toppings are read with getJSONArray, so a missing key throws
                            // and marks the import failed; only the first object of the details
                            // and config arrays is stored.
                            if (json.getJSONArray("restaurant_details").length() > 0) {
                                RestDetails restDetails = (RestDetails) AppUtils.JsonUtils.fromJson(
                                        json.getJSONArray("restaurant_details")
                                                .getJSONObject(0).toString(),
                                        RestDetails.class);
                                MachineRepository.RestDetailsTable.insert(restDetails);
                            }

                            if (json.getJSONArray("restaurant_config").length() > 0) {
                                RestConfig restConfig = (RestConfig) AppUtils.JsonUtils.fromJson(
                                        json.getJSONArray("restaurant_config")
                                                .getJSONObject(0).toString(),
                                        RestConfig.class);
                                MachineRepository.RestConfigTable.insert(restConfig);
                            }

                            if (json.getJSONArray("menu_category").length() > 0) {
                                JSONArray menu_category_array = json.getJSONArray("menu_category");

                                Type mainListType = new TypeToken<ArrayList<MenuCategory>>() {
                                }.getType();

                                // Gson maps each array element to a MenuCategory, and each one is
                                // inserted as its own row in array order; items and toppings below
                                // follow the same pattern.
                                ArrayList<MenuCategory> menuCategoryList = new GsonBuilder().create().fromJson(menu_category_array.toString(), mainListType);

                                for (int i = 0; i < menuCategoryList.size(); i++) {
                                    MenuCategory menuCategory = menuCategoryList.get(i);
                                    MachineRepository.MenuCategoryTable.insert(menuCategory);
                                }
                            }

                            if (json.getJSONArray("menu_item").length() > 0) {
                                JSONArray menu_item_array = json.getJSONArray("menu_item");

                                Type mainListType = new TypeToken<ArrayList<MenuItem>>() {
                                }.getType();

                                ArrayList<MenuItem> menuCategoryItemList = new GsonBuilder().create().fromJson(menu_item_array.toString(), mainListType);

                                for (int i = 0; i < menuCategoryItemList.size(); i++) {
                                    MenuItem menuCategoryItem = menuCategoryItemList.get(i);
                                    MachineRepository.MenuCategoryItemTable.insert(menuCategoryItem);
                                }
                            }
                            if (json.getJSONArray("menu_toppings").length() > 0) {
                                JSONArray menu_topping_array = json.getJSONArray("menu_toppings");

                                Type mainListType = new TypeToken<ArrayList<MenuTopping>>() {
                                }.getType();

                                ArrayList<MenuTopping> menuToppingList = new GsonBuilder().create().fromJson(menu_topping_array.toString(), mainListType);

                                for (int i = 0; i < menuToppingList.size(); i++) {
                                    MenuTopping menuTopping = menuToppingList.get(i);
                                    MachineRepository.MenuToppingsTable.insert(menuTopping);
                                }
                            }
                            // From here on each section uses optJSONArray, so an absent key or a
                            // non-array value is skipped without failing the import.
                            JSONArray restMachines = json.optJSONArray("restaurant_machine");
                            if (restMachines != null) {
                                Type restMachineListType = new TypeToken<ArrayList<Machine>>() {
                                }.getType();
                                ArrayList<Machine> machines = new GsonBuilder().create().fromJson(restMachines.toString(), restMachineListType);
                                for (Machine machine : machines)
                                    MachineRepository.RestaurantMachineTable.insert(machine);
                            }

                            JSONArray orderReasons = json.optJSONArray("reasons");
                            if (orderReasons != null) {
                                Type orderReasonType = new TypeToken<ArrayList<Reason>>() {
                                }.getType();
                                ArrayList<Reason> reasons = new GsonBuilder().create().fromJson(orderReasons.toString(), orderReasonType);
                                for (Reason reason : reasons)
                                    MachineRepository.ReasonsTable.insert(reason);
                            }

                            JSONArray staffsData = json.optJSONArray("staff");
                            if (staffsData != null) {
                                Type orderStaffsType = new TypeToken<ArrayList<StaffUser>>() {
                                }.getType();
                                ArrayList<StaffUser> staffUsers = new GsonBuilder().create().fromJson(staffsData.toString(), orderStaffsType);
                                for (StaffUser staffUser : staffUsers)
                                    MachineRepository.StaffsTable.insert(staffUser);
                            }

                            // This array and the rights array are kept in variables because the
                            // restart check at the end looks at them again.
                            JSONArray rightstTypeData = json.optJSONArray("rights_type");
                            if (rightstTypeData != null) {
                                Log.e("rights type array is", rightstTypeData.toString());
                                Type orderRightsType = new TypeToken<ArrayList<RightsType>>() {
                                }.getType();
                                ArrayList<RightsType> rightsType = new GsonBuilder().create().fromJson(rightstTypeData.toString(), orderRightsType);
                                for (RightsType rights : rightsType)
                                    MachineRepository.RightsTypeTable.insert(rights);
                            }

                            JSONArray rightsData = json.optJSONArray("rights");
                            if (rightsData != null) {
                                Log.e("rights array is", rightsData.toString());
                                Type orderRightsType = new TypeToken<ArrayList<Rights>>() {
                                }.getType();
                                ArrayList<Rights> rights = new GsonBuilder().create().fromJson(rightsData.toString(), orderRightsType);
                                for (Rights rights1 : rights)
                                    MachineRepository.RightsTable.insert(rights1);
                            }

                            // The three language sections are logged and inserted the same way; a
                            // missing one only writes a log line.
                            JSONArray menuItemLangData = json.optJSONArray("menu_item_language");
                            if (menuItemLangData != null) {
                                Log.e("TAG", "menu lang array is => " + menuItemLangData.toString());
                                Type orderRightsType = new TypeToken<ArrayList<MenuItemLang>>() {
                                }.getType();
                                ArrayList<MenuItemLang> menuItemLangs = new GsonBuilder().create().fromJson(menuItemLangData.toString(), orderRightsType);
                                for (MenuItemLang menuItemLang : menuItemLangs)
                                    MachineRepository.MenuItemLanguageTable.insert(menuItemLang);
                            } else {
                                Log.e("TAG", "menu lang array is null");
                            }
                            JSONArray catLangData = json.optJSONArray("menu_category_language");
                            if (catLangData != null) {
                                Log.e("TAG", "menu cat lang array is => " + catLangData.toString());
                                Type orderRightsType = new TypeToken<ArrayList<MenuCategoryLang>>() {
                                }.getType();
                                ArrayList<MenuCategoryLang> menuCatLangs = new GsonBuilder().create().fromJson(catLangData.toString(), orderRightsType);
                                for (MenuCategoryLang catLang : menuCatLangs)
                                    MachineRepository.MenuCategoryLanguageTable.insert(catLang);
                            } else {
                                Log.e("TAG", "menu cat lang array is null");
                            }
                            JSONArray toppingLangData = json.optJSONArray("menu_toppings_language");
                            if (toppingLangData != null) {
                                Log.e("TAG", "menu topping lang array is => " + toppingLangData.toString());
                                Type orderRightsType = new TypeToken<ArrayList<ToppingLang>>() {
                                }.getType();
                                ArrayList<ToppingLang> toppingLangs = new GsonBuilder().create().fromJson(toppingLangData.toString(), orderRightsType);
                                for (ToppingLang toppingLang : toppingLangs)
                                    MachineRepository.ToppingLanguageTable.insert(toppingLang);
                            } else {
                                Log.e("TAG", "menu cat lang array is null");
                            }

                            // Changed rights require a restart through the splash screen
                            if (rightstTypeData != null && rightstTypeData.length() > 0
                                    || rightsData != null && rightsData.length() > 0) {
                                // Only a non-empty rights_type or rights array triggers this, and
                                // NEW_TASK with CLEAR_TASK starts the splash screen as the only
                                // activity of a fresh task; it is launched from the background
                                // thread before onImportComplete runs.
                                startActivity(new Intent(getActivity(), SplashActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSONException is caught, and it sets importFailed so
                            // onImportComplete shows the failure toast instead of saving the date.
                            importFailed = true;
                        } finally {
                            // Runs on success and on failure and pairs with the openDb after the
                            // reset.
                            app.getDb().closeDb();
                        }

                        return null;
                    }
                }.execute();
            } catch (Exception e) {
                // Covers the parsing done before the inner task starts; failures inside the inner
                // task happen on its own thread and never reach this catch.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "Database reset failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
