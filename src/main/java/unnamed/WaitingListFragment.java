/*
 * Shows the restaurant's floors as tabs over a ViewPager, each page a table listing. FloorLoadTask
 * fetches floors from the server on resume, on the sync button, on a local "refreshTable"
 * broadcast, on reloadFloors, and on the connection dialog's retry. The task parses the response
 * with Gson, marks each table's draft status from draftRepository on an RxJava io thread, installs
 * or updates the FloorPagerAdapter, and stores the finish and release permission flags.
 * draftRepository is injected in onAttach. The broadcast receiver is registered with each created
 * view and unregistered when the view is destroyed.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.customviews.WrongConnectionDialog;
import com.bratarel.drafts.database.TableDraftsDb;
import com.bratarel.models.Floor;
import com.bratarel.models.RestConfig;
import com.bratarel.models.Table;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.arch.persistence.room.Room;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import dagger.android.support.AndroidSupportInjection;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class WaitingListFragment extends BaseFragment implements WrongConnectionDialog.OnRetryClicked {
    /**
     * Filled by TableListingInjector during the injection in onAttach. loadDraftStatus
     * dereferences it for every parsed table, so injection must run before any floor load.
     */
    TableDraftsRepository draftRepository;

    private TabLayout tabLayout;
    private ViewPager floorPager;
    private ImageView menuButton;
    private ArrayList<Floor> floors;
    /**
     * Both stay false until a successful response is parsed, then follow that response's "rights"
     * object.
     */
    private boolean canFinishOrder = false, canReleaseTable = false;
    private MCookApp app;
    private LanguageManager localeProvider;
    private WifiStateMonitor networkStatus;
    private DrawerHost drawerHost;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MCookApp) getActivity().getApplication();
        localeProvider = new LanguageManager(getActivity());
        // The host activity must implement DrawerHost, or this cast throws ClassCastException.
        drawerHost = (DrawerHost) getActivity();
        networkStatus = WifiStateMonitor.getInstance(getActivity());

        TableDraftsDb db = Room.databaseBuilder(getContext().getApplicationContext(), TableDraftsDb.class, "drafts_table").build();
    }

    @Override
    public void onAttach(Context context) {
        // Injecting before super.onAttach gives the fragment its dependencies before any later
        // lifecycle callback runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_table_listing_holder, container, false);
        tabLayout = v.findViewById(R.id.tabs);
        menuButton = v.findViewById(R.id.ivMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerHost.setDrawerOpen(true);
            }
        });
        floorPager = v.findViewById(R.id.vpFloors);
        // Keeps up to four pages on each side of the current one alive, so nearby floor listings
        // are not rebuilt while swiping.
        floorPager.setOffscreenPageLimit(4);
        v.findViewById(R.id.ivSync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FloorLoadTask().execute();
            }
        });

        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("refreshTable"));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MCookApp.getInstance().trackScreen(getActivity(), "Table Listing Screen");
        // While the wrong-connection dialog is showing, no load starts here. Its retry button
        // reaches onRetryClicked, which starts the load instead.
        if (!WrongConnectionDialog.getInstance(getActivity()).isShowing()) {
            new FloorLoadTask().execute();
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadFloors();
        }
    };

    /**
     * Returns 0 before the first successful parse, while floors is still null.
     */
    public int floorCount() {
        return floors != null ? floors.size() : 0;
    }

    public boolean canFinishOrder() {
        return canFinishOrder;
    }

    public boolean canReleaseTable() {
        return canReleaseTable;
    }

    public void reloadFloors() {
        new FloorLoadTask().execute();
    }

    @Override
    public void onRetryClicked() {
        new FloorLoadTask().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Collects tables from each page's TableListingFragment, starting with the current page and
     * then the rest in index order. With three pages and page 1 current, the order is 1, 0, 2.
     * Without an adapter the list is empty, and pages that are not TableListingFragment are
     * skipped.
     */
    public List<Table> getAllTables() {
        List<Table> tables = new ArrayList<>();
        FloorPagerAdapter adapter = (FloorPagerAdapter) floorPager.getAdapter();
        if (adapter == null) {
            return tables;
        }

        int current = floorPager.getCurrentItem();
        Fragment currentTableList = ((FloorPagerAdapter) floorPager.getAdapter()).getItem(current);
        if (currentTableList != null && currentTableList instanceof TableListingFragment) {
            tables.addAll(((TableListingFragment) currentTableList).inject());
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment tableListing = ((FloorPagerAdapter) floorPager.getAdapter()).getItem(i);
            if (tableListing != null && tableListing instanceof TableListingFragment) {
                if (i == current) {
                    continue;
                }
                tables.addAll(((TableListingFragment) tableListing).inject());
            }
        }
        return tables;
    }

    /**
     * Each trigger creates and executes a new task instance, because an AsyncTask can run only
     * once. Each task shows its own blocking progress dialog.
     */
    class FloorLoadTask extends AsyncTask<Void, Void, String[]> {
        private ProgressDialog progressDialog;

        private FloorLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no activity, no dialog is made and progressDialog stays null, which
            // handleResponse checks before dismissing.
            if (getActivity() == null) {
                return;
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            // The content view is set after show(), so the custom layout replaces the default
            // progress layout built when the dialog is first shown.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar loader = progressDialog.findViewById(R.id.pbLoader);
                loader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            return requestFloors(voids);
        }

        /**
         * Runs on the background thread. It reads the restaurant and user ids from preferences,
         * using 0 when absent, builds a form-encoded query with the app credentials, those ids and
         * the current locale, and POSTs it to the table URL. Element 0 of the result is the status
         * code as text. Element 1 is the body, or a string starting with "error".
         */
        protected String[] requestFloors(Void... args) {
            RestConfig config = app.getRestConfig();
            int restaurant_id = app.getPrefs().getInt("restaurant_id", 0);
            int app_user_id = app.getPrefs().getInt("app_user_id", 0);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", config.getApp_id())
                    .appendQueryParameter("app_secret", config.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurant_id))
                    .appendQueryParameter("app_user_id", String.valueOf(app_user_id))
                    .appendQueryParameter("locale", localeProvider.getLanguage().getValue());
            String query = builder.build().getEncodedQuery();
            String[] response_array = HttpHelper.sendRequest(ApiConfig.GetTableUrls.url, HttpHelper.HttpMethod.POST, query);
            Log.d("FloorHolder", "response_array[0]: " + response_array[0]);
            Log.d("FloorHolder", "response_array[1]: " + response_array[1]);
            return response_array;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            handleResponse(strings);
        }

        protected void handleResponse(String[] response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached. That exception is swallowed so the response is still handled.
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.getMessage();
                }
            }
            // Parsing touches views, the activity and the child fragment manager, so a fragment
            // that is no longer attached stops here.
            if (isRemoving()
                    || !isAdded()
                    || isDetached()
                    || getActivity() == null) {
                return;
            }
            // Parses only when the status is "200" and the body is non-empty and not an error
            // marker. A "500" response or an "error ..." body leaves the floors and rights
            // unchanged.
            if (response[0] != null && !response[1].startsWith("error")) {
                if (response[0].equals(String.valueOf(200))) {
                    if (response[1] != null && response[1].length() > 0) {
                        parseFloors(response[1]);
                    }
                }
            }

            // A timeout opens the retry dialog only when a network name is configured. A blank
            // configured name returns without any dialog.
            if (response.length > 1 && response[1] != null && response[1].equals("error SocketTimeoutException")) {
                if (networkStatus == null) {
                    return;
                }

                String currentSsid = networkStatus.getCurrentSsid();
                String configSsid = app.getRestConfig().getSsid();

                if (AppUtils.isBlankOrNull(configSsid)) {
                    return;
                }

                // The attachment check repeats before getActivity() is used for the dialog.
                if (isRemoving()
                        || !isAdded()
                        || isDetached()
                        || getActivity() == null) {
                    return;
                }

                // Whether or not the current network name matches the configured one, the same
                // retry dialog opens with this fragment as its retry listener.
                if (!currentSsid.equals(configSsid)) {
                    WrongConnectionDialog.getInstance(getActivity())
                            .setOnRetryClickListener(WaitingListFragment.this)
                            .showWithCustomMessage(getActivity().getString(R.string.msg_generic_internet_error),
                                    getActivity().getString(R.string.title_generic_internet_error));
                } else {
                    WrongConnectionDialog.getInstance(getActivity())
                            .setOnRetryClickListener(WaitingListFragment.this)
                            .showWithCustomMessage(getActivity().getString(R.string.msg_generic_internet_error),
                                    getActivity().getString(R.string.title_generic_internet_error));
                }
            }
        }

        /**
         * When "result" is not "success", the "msg" text is toasted if the fragment is attached,
         * and nothing else changes. Otherwise floors is replaced, draft marking starts, the pager
         * gets the floors, and the rights flags are recomputed. A JSONException, such as a missing
         * "result" or "floors" key, is logged and ends parsing at that point.
         */
        private void parseFloors(String json) {
            try {
                JSONObject jObj = new JSONObject(json);
                boolean success = jObj.getString("result").equalsIgnoreCase("success");
                if (!success) {
                    String message = jObj.getString("msg");
                    if (getActivity() != null && isAdded() && !isDetached() && !isRemoving()) {
                        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    JSONArray floor_array = jObj.getJSONArray("floors");
                    Type listType = new TypeToken<ArrayList<Floor>>() {
                    }.getType();
                    floors = new GsonBuilder().create().fromJson(floor_array.toString(), listType);
                    if (floors != null && floors.size() > 0) {
                        // Each floor gets its own chain on the io scheduler, running after this
                        // method returns. The drafted flags are set on the same Table instances
                        // handed to the adapter below.
                        for (Floor floor : floors) {
                            // Marks each table of the floor with its stored draft status
                            Observable.just(floor.getTables())
                                    .subscribeOn(Schedulers.io())
                                    .flatMapIterable((Function<List<Table>, Iterable<Table>>) tableList -> tableList)
                                    .flatMap((Function<Table, ObservableSource<Table>>) table -> loadDraftStatus(table))
                                    .ignoreElements()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new DisposableCompletableObserver() {
                                        @Override
                                        public void onComplete() {
                                            Log.e("TAG", "completed processing table draft!!");
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            Log.e("TAG", "error while processing table draft!! " + throwable.getMessage());
                                        }
                                    });
                        }

                        try {
                            // The first load creates the adapter on the child fragment manager and
                            // links the tabs to it. Later loads only pass the new floors to the
                            // existing adapter. An IllegalStateException from this step is
                            // swallowed, and the pager keeps what it had.
                            if (floorPager.getAdapter() == null) {
                                FloorPagerAdapter adapter = new FloorPagerAdapter(getChildFragmentManager(), floors);
                                floorPager.setAdapter(adapter);
                                tabLayout.setupWithViewPager(floorPager);
                            } else {
                                ((FloorPagerAdapter) floorPager.getAdapter()).setFloors(floors);
                            }
                        } catch (IllegalStateException e) {
                            e.getMessage();
                        }

                    } else if (floors != null && floorPager.getAdapter() != null) {
                        ((FloorPagerAdapter) floorPager.getAdapter()).setFloors(floors);
                    }
                    // Without a "rights" object both permissions are revoked.
                    JSONObject rights = jObj.optJSONObject("rights");
                    if (rights == null) {
                        canFinishOrder = canReleaseTable = false;
                        return;
                    }
                    // There are two response formats. A "finish" key sets only the finish
                    // permission and always revokes release. Otherwise each permission comes from
                    // its nested object's "value", and only 1 counts. For example,
                    // {"action_finish_order":{"value":1}} with no release entry gives finish true
                    // and release false.
                    if (rights.has("finish")) {
                        canFinishOrder = rights.optBoolean("finish", false);
                        canReleaseTable = false;
                    } else {
                        JSONObject finish_order = rights.optJSONObject("action_finish_order");
                        if (finish_order != null) {
                            canFinishOrder = finish_order.optInt("value", 0) == 1;
                        } else {
                            canFinishOrder = false;
                        }
                        JSONObject release_table = rights.optJSONObject("action_release_table");
                        if (release_table != null) {
                            canReleaseTable = release_table.optInt("value", 0) == 1;
                        } else {
                            canReleaseTable = false;
                        }
                    }
                }
            } catch (JSONException er) {
                er.printStackTrace();
            }
        }

        /**
         * Looks up whether the table has draft items by its id, then maps that answer onto the
         * table through applyDraftStatus.
         */
        private ObservableSource<Table> loadDraftStatus(final Table table) {
            return draftRepository.hasDraftItems(table.getId())
                    .toObservable()
                    .flatMap((Function<Boolean, ObservableSource<Table>>) hasItem -> applyDraftStatus(table, hasItem));
        }

        /**
         * Runs on the io thread. It mutates the table in place and re-emits the same instance.
         */
        private ObservableSource<Table> applyDraftStatus(Table table, Boolean hasItem) {
            Log.e("TAG", "table id " + table.getId() + " and draft status is " + hasItem);
            table.setDrafted(hasItem);
            return Observable.just(table);
        }
    }
}
