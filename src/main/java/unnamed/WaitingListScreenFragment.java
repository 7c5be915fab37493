/*
 * Shows the restaurant's waiting list in a RecyclerView, with a row of people and group counts for
 * each overview entry. WaitingListLoadTask POSTs the restaurant and user ids and parses the "data"
 * object's "waiting_list" and "waiting_overview" arrays with Gson. It then rebinds the adapter and
 * rebuilds the overview rows. A load starts on resume, on the refresh button and on
 * onWaitingListChanged, each only when AppUtils.checkNetwork passes. The presenter is created in
 * onCreate, handed to each adapter, detached in onDetach and reattached on a later onAttach. The
 * root view is cached and reused across view recreation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratarel.MCookApp;
import com.bratarel.R;
import android.support.v7.widget.DividerItemDecoration;
import com.bratarel.models.RestConfig;
import com.bratarel.models.WaitingList;
import com.bratarel.models.WaitingListOverview;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class WaitingListScreenFragment extends BaseFragment implements WaitingListChangeListener, DataChangeListener {
    private RecyclerView recyclerView;
    private WaitingListAdapter adapter;
    private View rootView;
    private MCookApp app;
    private DrawerHost drawerHost;
    /**
     * A non-empty parse replaces this reference rather than refilling it, so bindAdapter must run
     * afterward for the adapter to see the new list.
     */
    private List<WaitingList> waitingLists = new ArrayList<>();
    private List<WaitingListOverview> overviews = new ArrayList<>();
    private LinearLayout overviewHolder;
    private TextView messageView;
    private WaitingListPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so on the first attach the presenter is still null.
        // attach() runs only when the same instance is attached again after onDetach.
        if (presenter != null) {
            presenter.attach();
        }

        drawerHost = (DrawerHost) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MCookApp) getActivity().getApplication();
        presenter = new WaitingListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root view may still belong to the previous container. It is removed first,
        // because a view can have only one parent and adding it again would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) { parent.removeView(rootView); }
        }

        // Inflation and view setup happen once per instance. Later calls return the cached tree
        // with its listeners and fields intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_waitiling_list, container, false);
            rootView.findViewById(R.id.ivAddToWaitingList).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseFragment) getParentFragment()).showFragment(new AddWaitingFragment(), true);
                }
            });
            rootView.findViewById(R.id.ivRefresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network the tap does nothing, and the current list stays on screen.
                    if (AppUtils.checkNetwork(getActivity())) {
                        new WaitingListLoadTask().execute();
                    }
                }
            });

            setupViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including returning from AddWaitingFragment, so new entries
        // appear.
        if (AppUtils.checkNetwork(getActivity())) {
            new WaitingListLoadTask().execute();
        }
    }

    private void setupViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        messageView = rootView.findViewById(R.id.tvMessage);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        overviewHolder = rootView.findViewById(R.id.llOverviewHolder);

        ImageView menu_button = rootView.findViewById(R.id.ivMenu);
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerHost.setDrawerOpen(true);
            }
        });
    }

    /**
     * A new adapter is built on each call, because every non-empty parse assigns a new list object
     * to waitingLists.
     */
    private void bindAdapter() {
        adapter = new WaitingListAdapter(getActivity(), waitingLists, this, presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onWaitingListChanged(String table_no) {
        if (AppUtils.checkNetwork(getActivity())) {
            new WaitingListLoadTask().execute();
        }
    }

    /**
     * May be called off the main thread, so the notify is posted to the UI thread. Before the
     * first bindAdapter, adapter is null and this does nothing.
     */
    @Override
    public void onDataChanged() {
        if (adapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Clears the holder before adding, so repeated loads do not stack rows. Two overview entries
     * give exactly two rows, and an empty list leaves the holder empty.
     */
    private void renderOverviews() {
        overviewHolder.removeAllViews();
        if (overviews.size() > 0) {
            for (WaitingListOverview overview : overviews) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.waiting_list_by_group, null);

                TextView tvNoOfPeople = v.findViewById(R.id.tvNoOfPeople);
                TextView tvNoOfGroups = v.findViewById(R.id.tvNoOfGroups);

                // Each row reads as the count followed by a localized word, for example 4 people
                // and 2 groups.
                tvNoOfPeople.setText(overview.getPeople() + " " + getResources().getString(R.string.people));
                tvNoOfGroups.setText(overview.getGroups() + " " + getResources().getString(R.string.waiting_list_overview_groups));

                overviewHolder.addView(v);
            }
        }
    }

    class WaitingListLoadTask extends AsyncTask<Void, Void, String[]> {
        private ProgressDialog progressDialog;

        private WaitingListLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar loader = progressDialog.findViewById(R.id.pbLoader);
                loader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            return requestWaitingList(voids);
        }

        /**
         * Runs on the background thread. It reads the restaurant and user ids from preferences,
         * using 0 when absent, and POSTs them with the app credentials. The result holds the
         * status code at element 0 and the body or an "error ..." string at element 1.
         */
        protected String[] requestWaitingList(Void... args) {
            RestConfig config = app.getRestConfig();
            int restaurant_id = app.getPrefs().getInt("restaurant_id", 0);
            int app_user_id = app.getPrefs().getInt("app_user_id", 0);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", config.getApp_id())
                    .appendQueryParameter("app_secret", config.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurant_id))
                    .appendQueryParameter("app_user_id", String.valueOf(app_user_id));
            String query = builder.build().getEncodedQuery();
            String[] response_array = HttpHelper.sendRequest(ApiConfig.GetWaitingListUrls.url, HttpHelper.HttpMethod.POST, query);
            Log.d("WaitingListFragment", "response_array[0]: " + response_array[0]);
            Log.d("WaitingListFragment", "response_array[1]: " + response_array[1]);
            return response_array;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            handleResponse(strings);
        }

        protected void handleResponse(String[] response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A fragment detached meanwhile has no views or resources left to fill.
            if (getActivity() == null) {
                return;
            }
            // Parsing and rebinding happen only for status "200" with a non-empty body that is not
            // an error marker.
            if (response[0] != null && !response[1].startsWith("error")) {
                if (response[0].equals(String.valueOf(200))) {
                    if (response[1] != null && response[1].length() > 0) {
                        parseWaitingList(response[1]);
                        // The adapter is rebuilt only for a non-empty list. An empty list is
                        // handled inside parseWaitingList, which clears the list and notifies the
                        // existing adapter.
                        if (waitingLists.size() > 0) {
                            bindAdapter();
                        }
                    }
                }
            }
        }

        @SuppressLint("SimpleDateFormat")
        private void parseWaitingList(String json) {
            try {
                JSONObject jObj = new JSONObject(json);
                JSONObject data = jObj.optJSONObject("data");
                if (data != null) {
                    JSONArray waiting_list_array = data.getJSONArray("waiting_list");
                    if (waiting_list_array.length() > 0) {
                        messageView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        Type listType = new TypeToken<ArrayList<WaitingList>>() {
                        }.getType();
                        waitingLists = new GsonBuilder().create().fromJson(waiting_list_array.toString(), listType);
                    } else {
                        waitingLists.clear();
                        onDataChanged();
                    }
                    JSONArray overview_array = data.getJSONArray("waiting_overview");
                    if (overview_array.length() > 0) {
                        Type listType = new TypeToken<ArrayList<WaitingListOverview>>() {
                        }.getType();
                        overviews = new GsonBuilder().create().fromJson(overview_array.toString(), listType);
                    } else {
                        overviews.clear();
                    }
                    renderOverviews();
                } else {
                    // optString returns an empty string for a missing key, so the isEmpty check
                    // decides whether the message is shown.
                    String msg = jObj.optString("msg");
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        messageView.setText(msg);
                        messageView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    overviews.clear();
                    overviewHolder.removeAllViews();
                }
            } catch (JSONException er) {
                er.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        Log.d("WaitingListFragment", "onDetach");
        super.onDetach();
        // The presenter is detached after super.onDetach. A later onAttach on the same instance
        // reattaches it.
        presenter.detach();
    }

    @Override
    public void onDestroyView() {
        // The cached rootView is kept here, so onCreateView can hand the same tree back.
        super.onDestroyView();
    }
}
