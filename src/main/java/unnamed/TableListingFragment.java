/*
 * Drives a table grid whose adapter reads the fragment's tables field directly, so every path that
 * replaces that list must notify the adapter afterwards: creation arguments on resume, setTables,
 * or a parsed table response. Floor changes from the spinner and connectivity broadcasts go
 * through loadTables, which runs LoadTablesTask off the main thread and rebuilds tables, floors
 * and floorId from the reply. Row taps come back here through the session callback to open the
 * assign dialog, the order screen or bill payment, while the row menu leads to join, migrate or
 * release. Those three tasks toast the server's message and, on success, leave reloading to the
 * parent, which must be a WaitingListFragment for the casts to hold.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratarel.HomeActivity;
import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.customviews.CustomTextView;
import com.bratarel.customviews.NoDefaultSpinner;
import com.bratarel.customviews.WrongConnectionDialog;
import com.bratarel.models.Floor;
import com.bratarel.models.RestConfig;
import com.bratarel.models.Table;
import com.bratarel.models.TableForActions;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Shows one floor's tables as a grid with a floor spinner above it. Rows come from the creation
 * arguments or from the table list request. The join, migrate and release actions post their own
 * requests and then ask the parent WaitingListFragment to reload.
 */
public class TableListingFragment extends BaseFragment {
    /**
     * Tag for every Log call here, including the raw status and body that each request logs.
     */
    public static final String LOG_TAG = "apk";
    private NoDefaultSpinner floorSpinner;
    private RecyclerView tableRecycler;
    /**
     * Backing list for TableGridAdapter. The list object is swapped rather than edited, so each
     * assignment is followed by notifyDataSetChanged to keep the grid in step.
     */
    private ArrayList<Table> tables = new ArrayList<Table>();
    /**
     * Filled only while empty, from the first successful table response; the spinner adapter holds
     * this same list object.
     */
    private ArrayList<Floor> floors = new ArrayList();

    private FloorSpinnerAdapter floorAdapter;
    /**
     * Created with the fragment so bindViews can hand it to the recycler before any data arrives.
     */
    private TableGridAdapter tableAdapter = new TableGridAdapter();
    /**
     * Kept across view re-creations: onCreateView inflates and binds it only once, then reuses it.
     */
    private View rootView;

    /**
     * Floor filter for the table request. The value "0" sends no floor_id parameter; otherwise it
     * comes from the arguments, the spinner or the server's selected_floor.
     */
    private String floorId = "0";
    private WifiStateMonitor networkHelper;
    /**
     * Short name of the current floor. openOrderScreen writes it into the table's floor id and
     * openBillPayment passes it to PaymentDialog.
     */
    private String floorShortName = "";

    private LinearLayout refreshLayout;
    private DrawerHost navigationListener;
    private MCookApp app;
    /**
     * Appears in the assign dialog title and is written into each table by inject.
     */
    private String floorFullName = "";
    private String floorServerId = "";
    private ImageView menuButton;
    /**
     * Counts spinner selections so the first one, which arrives without a user pick, does not
     * reload the grid.
     */
    private int floorSelectionCount = 0;
    private View dialogView;
    /**
     * Set to the activity in onCreateView; the popup menu, the join dialog adapter and its toast
     * use it.
     */
    private Context context;
    private int currentPage = 1;

    /**
     * Reloads the table list on every broadcast it receives, whatever the intent's action.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadTables();
        }
    };

    /**
     * Packs the floor fields and a copy of the table list into the arguments that onResume reads
     * back. The copy keeps later additions or removals in the caller's list out of the bundle, but
     * the Table objects are shared. Passing null tables throws, since the ArrayList copy
     * constructor rejects null.
     */
    public static TableListingFragment newInstance(String floorName, String floorId, String floorFullName, List<Table> tables, String floorServerId)
    {
        TableListingFragment fragment = new TableListingFragment();
        Bundle args = new Bundle();
        args.putString("floor_name", floorName);
        args.putString("floor_id", floorId);
        args.putString("floor_full_name", floorFullName);
        args.putParcelableArrayList("tables", new ArrayList<>(tables));
        args.putString("floor_server_id", floorServerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Source of getActiveSession, which each row tap subscribes to; it must be set before the
     * first tap or the click throws NullPointerException.
     */
    public UserSessionManager orderManager;
    public ActivityHolder activityHolder;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement DrawerHost; the menu
        // button opens the drawer through it.
        this.navigationListener = (DrawerHost) getActivity();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application must be the app's own Application subclass; its prefs and rest config
        // feed every request this fragment sends.
        app = (MCookApp) getActivity().getApplication();
        // Read only after a socket timeout, to get the current Wi-Fi SSID.
        networkHelper = WifiStateMonitor.getInstance(getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();
        // Inflating only once keeps the bound views, the adapter and the floor spinner state
        // across a view re-creation.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_table_listing, container, false);
            bindViews(rootView);
        }
        // Remove the parent if already has and return the base view to activity
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view still attached to its old container would throw when the new container adds it,
        // so it is detached first.
        if (parent != null) { parent.removeView(rootView); }
        return rootView;
    }

    private void bindViews(View view)
    {
        floorSpinner = view.findViewById(R.id.spinnerFloor);
        // The listener is attached before any adapter exists; the spinner gets its adapter only
        // when the first table response is parsed.
        setupFloorSpinner();

        menuButton = view.findViewById(R.id.ivMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationListener.setDrawerOpen(true);
            }
        });

        refreshLayout = view.findViewById(R.id.llRefresh);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        refreshLayout.setVisibility(View.GONE);

        tableRecycler = view.findViewById(R.id.rvTables);
        tableRecycler.setHasFixedSize(true);
        // Two columns; fixed size lets the recycler skip re-measuring itself when the item set
        // changes.
        tableRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        tableRecycler.setAdapter(tableAdapter);
        // Inline panel in the root layout that showAssignDialog shows and hides.
        dialogView = view.findViewById(R.id.llMainDialog);
    }

    private void setupFloorSpinner()
    {
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Apply color to selected item
                ((TextView)floorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
                ((TextView)floorSpinner.getSelectedView()).setBackgroundColor(getResources().getColor(R.color.transparent));
                // The short name updates on every selection, including the first, but floorId and
                // the reload wait for the second. Example: the initial selection makes the count 1
                // and loads nothing; the user's first pick makes it 2 and loads that floor.
                floorShortName = String.valueOf(floors.get(position).getShortName());
                floorSelectionCount++;
                if(floorSelectionCount>1) //skip initial call
                {
                    // The floor id is turned into text because the request and floorId compare
                    // strings.
                    floorId = String.valueOf(floors.get(position).getId());
                    loadTables();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume restores the floor fields and the table list from the creation arguments,
        // replacing anything loaded since. The grid is notified whenever a list was restored,
        // even an empty one.
        floorId = getArguments().getString("floor_id");
        floorShortName = getArguments().getString("floor_name");
        floorFullName = getArguments().getString("floor_full_name");
        // The list restored here replaces whatever LoadTablesTask or setTables assigned since the
        // last resume.
        tables = getArguments().getParcelableArrayList("tables");
        floorServerId = getArguments().getString("floor_server_id");
        if (tables != null) {
            tableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Lets the parent replace the list directly. The new list shows at once but is lost on the
     * next onResume, which restores the argument list.
     */
    public void setTables(ArrayList<Table> mTableList)
    {
        this.tables = mTableList;
        tableAdapter.notifyDataSetChanged();
    }

    /**
     * Stamps every current table with this fragment's floorId and floorFullName and returns the
     * same list object, so callers share the changed tables.
     */
    public List<Table> inject()
    {
        for(Table table: tables)
        {
            table.setFloorId(floorId);
            table.setFloorName(floorFullName);
        }
        return tables;
    }

    /**
     * Does nothing when AppUtils reports no network; each call creates its own LoadTablesTask and
     * progress dialog, with no check for one already running.
     */
    public void loadTables()
    {
        if (AppUtils.checkNetwork(getActivity()))
        {
            new LoadTablesTask().execute();
        }
    }

    /**
     * Fetches the table list for floorId in the background, then on the main thread replaces
     * tables, seeds the floors and spinner on the first success, and reports socket timeouts with
     * a dialog.
     */
    class LoadTablesTask extends AsyncTask<Void, Void, String[]>
    {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());

            // Non-cancelable, so Back does not close it; onPostExecute dismisses it.
            progressDialog.setCancelable(false);

            if (!progressDialog.isShowing())
            {
                progressDialog.show();
                progressDialog.setContentView(R.layout.view_progressdialog);
                // The custom layout must contain pbLoader, or the tint call below throws
                // NullPointerException.
                ProgressBar progressBar = progressDialog.findViewById(R.id.pbLoader);

                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... jsonArrays)
        {
            // Runs on the background thread; app was set in onCreate, so the fragment must have
            // been created first.
            RestConfig restConfig = app.getRestConfig();

            // Missing prefs default to 0 and are still sent as "0".
            int restaurantId = app.getPrefs().getInt("restaurant_id", 0);
            int appUserId = app.getPrefs().getInt("app_user_id", 0);

            // Uri.Builder serves only to produce a form-encoded body: getEncodedQuery yields pairs
            // such as restaurant_id=12&app_user_id=7, each value percent-encoded.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", restConfig.getApp_id())
                    .appendQueryParameter("app_secret", restConfig.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurantId))
                    .appendQueryParameter("app_user_id", String.valueOf(appUserId));

            // The string "0" means all floors, so floor_id is left out; any other value, e.g. "3",
            // adds floor_id=3.
            if(!floorId.equals("0"))
            {
                builder.appendQueryParameter("floor_id", floorId);
            }

            String query = builder.build().getEncodedQuery();

            // The result is read as [status code text, body], and onPostExecute treats a body
            // starting with "error" as a failed request.
            String[] response_array = HttpHelper.sendRequest(ApiConfig.GetTableUrls.url, HttpHelper.HttpMethod.POST, query.toString());

            Log.d(LOG_TAG, "response_array[0]: " + response_array[0]);
            Log.d(LOG_TAG, "response_array[1]: " + response_array[1]);

            return response_array;
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            super.onPostExecute(result);

            // Dismissed before any checks so the dialog goes away on every outcome.
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }

            // Parses only when the status text is "200" and the body does not start with "error".
            // Example: {"200", "{...}"} is parsed, while {"500", ...} leaves the grid as it was.
            if (result[0] != null && !result[1].startsWith("error") && result[0].equals(String.valueOf(HttpURLConnection.HTTP_OK)))
            {
                if (result[1] != null && result[1].length() > 0)
                {
                    parseTables(result[1]);
                }
            }
            // Checked separately from the parse branch; only the exact body "error
            // SocketTimeoutException" reaches the dialog.
            if(result.length > 1 && result[1] !=null && result[1].equals("error SocketTimeoutException"))
            {
                // Each early return leaves the timeout unreported: no monitor, no configured SSID,
                // or a fragment that is leaving or has no activity.
                if(networkHelper==null) return;
                String SSID = networkHelper.getCurrentSsid();
                String originalSSID = app.getRestConfig().getSsid();
                if(AppUtils.isBlankOrNull(originalSSID)) return;
                if(isRemoving() || !isAdded() || isDetached() || getActivity()==null) return;
                // When the current SSID differs from the configured one the dialog is shown and
                // the method returns; a match falls through to the same dialog call below.
                if(!SSID.equals(originalSSID))
                {
                    WrongConnectionDialog.getInstance(getActivity()).setOnRetryClickListener(null).showWithCustomMessage(getActivity().getString(R.string.msg_generic_internet_error), getActivity().getString(R.string.title_generic_internet_error));
                    return;
                }
                WrongConnectionDialog.getInstance(getActivity()).setOnRetryClickListener(null).showWithCustomMessage(getActivity().getString(R.string.msg_generic_internet_error), getActivity().getString(R.string.title_generic_internet_error));
            }
        }

        /**
         * On success it expects result, table, floors and selected_floor, otherwise result and
         * msg. A missing key throws JSONException, which is only printed, and any fields already
         * assigned by then keep their new values.
         */
        private void parseTables(String response)
        {
            try
            {
                JSONObject responseObject = new JSONObject(response);

                String result = responseObject.getString("result");

                // Compared case-insensitively, so "Success" also passes.
                if (result.equalsIgnoreCase("success"))
                {
                    // Without a table key nothing changes, including the spinner.
                    if(responseObject.has("table"))
                    {
                        JSONArray tableArray = responseObject.getJSONArray("table");
                        Type type = new TypeToken<ArrayList<Table>>() {}.getType();

                        // The TypeToken keeps the Table element type for Gson; the whole list is
                        // swapped and the grid notified right after.
                        tables = (ArrayList<Table>) new GsonBuilder().create().fromJson(tableArray.toString(), type);
                        tableAdapter.notifyDataSetChanged();

                        Log.d(LOG_TAG, "mTableList: " + tables.toString());

                        JSONArray floorArray = responseObject.getJSONArray("floors");
                        Log.e(LOG_TAG, "mFloorList: " + floorArray.toString());

                        // Floors are parsed only while the list is empty, so the first successful
                        // response fixes the spinner's floor set.
                        if(floors==null  || floors.size()==0)
                        {
                            Type floorType = new TypeToken<ArrayList<Floor>>() {}.getType();
                            floors = (ArrayList<Floor>) new GsonBuilder().create().fromJson(floorArray.toString(), floorType);
                        }
                        // floorId takes the server's selected_floor on every successful response,
                        // so the next reload asks for that floor.
                        floorId = responseObject.getString("selected_floor");
                        // The adapter and the initial selection are set up once; later responses
                        // reuse them.
                        if(floorAdapter==null)
                        {
                            floorAdapter = new FloorSpinnerAdapter(getActivity(), floors);
                            floorSpinner.setAdapter(floorAdapter);
                            // Looks for the floor whose id equals selected_floor; with no match
                            // the spinner keeps its default position.
                            int selectedPosition = -1;
                            for(int i=0;i<floors.size();i++)
                            {
                                if(floorId.equals(floors.get(i).getId()))
                                {
                                    selectedPosition = i;
                                }
                            }
                            if(selectedPosition!=-1)
                            {
                                floorSpinner.setSelection(selectedPosition);
                            }
                        }
                        // Recolors the shown item once the spinner has laid it out; before that
                        // getSelectedView is null and the step is skipped.
                        if(floorSpinner.getSelectedView()!=null)
                        {
                            ((TextView)floorSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
                            floorSpinner.getSelectedView().setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    }
                }
                else
                {
                    // A non-success reply must carry msg, which is shown as a short toast.
                    String msg = responseObject.getString("msg");
                    Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Feeds the floor spinner from the list it is given, which is the fragment's floors list; the
     * closed view and the drop-down rows are built the same way.
     */
    class FloorSpinnerAdapter extends BaseAdapter
    {
        List<Floor> floors;
        LayoutInflater inflater;
        public FloorSpinnerAdapter(Context context, List<Floor> floors)
        {
            this.floors = floors;
            this.inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount()
        {
            return floors.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return inflateItem(position,convertView,parent);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return inflateItem(position,convertView,parent);
        }

        /**
         * Inflates a new spinner_item on each call instead of reusing convertView, and labels it
         * with the floor's short name at that position.
         */
        public View inflateItem(int position, View convertView, ViewGroup parent)
        {
            View spinnerItem = inflater.inflate(R.layout.spinner_item, parent, false);
            SpinnerItemHolder spinnerItemHolder = new SpinnerItemHolder();
            spinnerItemHolder.label = (TextView) spinnerItem.findViewById(R.id.textSpinner);
            spinnerItem.setTag(spinnerItemHolder);
            Floor floor = floors.get(position);
            spinnerItemHolder.label.setText(String.valueOf(floor.getShortName()));
            return spinnerItem;
        }
        class SpinnerItemHolder
        {
            TextView label;
        }
    }





    /**
     * Binds rows straight from the fragment's tables field, so getItemCount and each bind see
     * whichever list was assigned last.
     */
    public class TableGridAdapter extends RecyclerView.Adapter
    {
        // Enclosing fragment, used by the row click listener
        final TableListingFragment fragment = TableListingFragment.this;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds because createHolder builds every holder this adapter returns.
            bindTable((TableViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount()
        {
            return tables.size();
        }

        public TableViewHolder createHolder(ViewGroup parent, int viewType)
        {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_table, parent, false);
            TableViewHolder viewHolder = new TableViewHolder(row);
            return viewHolder;
        }

        /**
         * Sets the title and party size, applies the style for the table's status, and wires the
         * menu icon and the row tap. Holders are recycled, so each bind sets the click listeners
         * again for the row's current table.
         */
        public void bindTable(final TableViewHolder holder, int position)
        {
            final Table table = tables.get(position);
            String suffix = "";
            // A join name is appended after a comma, e.g. title "T1" with join name "T2" shows
            // "T1,T2"; an empty or null join name adds nothing.
            if(!TextUtils.isEmpty(table.getTableJoinName()))
            {
                suffix = "," + table.getTableJoinName();
            }
            String title = table.getTitle() + suffix;
            holder.titleLabel.setText(title);

            holder.personCountLabel.setText(String.valueOf(table.getNo_of_persons()));
            // Statuses other than 1, 3, 4, 5 and 6 match no case and leave the row's labels,
            // arrows and dividers as a recycled holder last set them.
            switch (table.getStatus())
            {
                case 3:
                    applyOrderedStyle(holder, table);
                    break;
                case 1:
                    applyFreeStyle(holder, table);
                    break;
                case 5:
                    applyBillState(holder, table, position);
                    break;
                case 4:
                    applyInfoStyle(holder, table, position);
                    break;
                case 6:
                    applyJoinedStyle(holder, table);
                    break;
            }
            holder.menuIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The click captures this row's table, so the menu acts on the table bound at
                    // that moment.
                    showTableMenu(holder.menuIcon, table);
                }
            });
            // A new listener per bind captures this row's table and holder; OrderActionCallback
            // reads both later through it.
            holder.parentLayout.setOnClickListener(new TableItemClickListener(this, table, holder));
        }

        /**
         * Status 1: book label and arrow highlighted, ordered and bill grayed, the bill background
         * cleared and the table image hidden.
         */
        private void applyFreeStyle(TableViewHolder holder, Table table)
        {
            holder.bookLabel.setTextColor(getActivity().getResources().getColor(R.color.gray_text));
            holder.orderedLabel.setTextColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.billLabel.setTextColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.billLabel.setBackgroundResource(0);

            holder.bookArrow.setVisibility(View.VISIBLE);
            holder.orderedArrow.setVisibility(View.INVISIBLE);
            holder.billArrow.setVisibility(View.INVISIBLE);

            holder.bookDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));
            holder.orderedDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.billDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.light_gray_text));

            holder.tableImage.setVisibility(View.INVISIBLE);
        }

        /**
         * Status 3: ordered label and arrow highlighted with the ordered image; book and ordered
         * dividers dark, bill divider light.
         */
        private void applyOrderedStyle(TableViewHolder holder, Table table)
        {
            holder.tableImage.setImageResource(R.drawable.table_ordered);

            holder.bookLabel.setTextColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.orderedLabel.setTextColor(getActivity().getResources().getColor(R.color.light_blue_text));
            holder.billLabel.setTextColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.billLabel.setBackgroundResource(0);

            holder.bookArrow.setVisibility(View.INVISIBLE);
            holder.orderedArrow.setVisibility(View.VISIBLE);
            holder.billArrow.setVisibility(View.INVISIBLE);

            holder.bookDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));
            holder.orderedDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));
            holder.billDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.light_gray_text));

            holder.tableImage.setVisibility(View.VISIBLE);
        }

        /**
         * Status 5: bill label white on the red rounded background, arrow on bill, all three
         * dividers dark.
         */
        private void applyBillState(TableViewHolder holder, Table table, int position)
        {
            holder.tableImage.setImageResource(R.drawable.table_bill);

            holder.bookLabel.setTextColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.orderedLabel.setTextColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.billLabel.setTextColor(getActivity().getResources().getColor(R.color.white));
            holder.billLabel.setBackgroundResource(R.drawable.bg_rounded_red);

            holder.bookArrow.setVisibility(View.INVISIBLE);
            holder.orderedArrow.setVisibility(View.INVISIBLE);
            holder.billArrow.setVisibility(View.VISIBLE);

            holder.bookDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));
            holder.orderedDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));
            holder.billDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));

            holder.tableImage.setVisibility(View.VISIBLE);
        }

        /**
         * Status 4 sets the same labels, arrows and dividers as status 5; only the table image
         * differs.
         */
        private void applyInfoStyle(TableViewHolder holder, Table table, int position)
        {
            holder.tableImage.setImageResource(R.drawable.table_info);

            holder.bookLabel.setTextColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.orderedLabel.setTextColor(getActivity().getResources().getColor(R.color.light_gray_text));
            holder.billLabel.setTextColor(getActivity().getResources().getColor(R.color.white));
            holder.billLabel.setBackgroundResource(R.drawable.bg_rounded_red);

            holder.bookArrow.setVisibility(View.INVISIBLE);
            holder.orderedArrow.setVisibility(View.INVISIBLE);
            holder.billArrow.setVisibility(View.VISIBLE);

            holder.bookDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));
            holder.orderedDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));
            holder.billDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_text));

            holder.tableImage.setVisibility(View.VISIBLE);
        }

        /**
         * Status 6 only sets and shows the image; labels, arrows and dividers are not touched
         * here.
         */
        private void applyJoinedStyle(TableViewHolder holder, Table table)
        {
            holder.tableImage.setImageResource(R.drawable.table_joined);
            holder.tableImage.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the row menu with items filtered by status. Status 6 can offer only release; any
         * other status offers join and, for tables without a join name, migrate.
         */
        private void showTableMenu(View anchorView, Table table)
        {
            PopupMenu popupMenu = new PopupMenu(context, anchorView);
            popupMenu.getMenuInflater().inflate(R.menu.table_menu, popupMenu.getMenu());

            MenuItem migrateItem = popupMenu.getMenu().findItem(R.id.tableMigrate);
            MenuItem joinItem = popupMenu.getMenu().findItem(R.id.tableJoin);
            MenuItem releaseItem = popupMenu.getMenu().findItem(R.id.tableRelease);

            if (table.getStatus() == 6)
            {
                // The parent fragment must be WaitingListFragment, or this cast throws
                // ClassCastException.
                WaitingListFragment parent = (WaitingListFragment) getParentFragment();

                // canReleaseTable decides whether release is shown; without it the menu opens with
                // no visible items.
                if (parent.canReleaseTable())
                {
                    joinItem.setVisible(false);
                    migrateItem.setVisible(false);
                    releaseItem.setVisible(true);
                }
                else
                {
                    joinItem.setVisible(false);
                    migrateItem.setVisible(false);
                    releaseItem.setVisible(false);
                }
            }
            else
            {
                joinItem.setVisible(true);

                // A table that already has a join name is not offered migrate.
                if (!TextUtils.isEmpty(table.getTableJoinName()))
                {
                    migrateItem.setVisible(false);
                }
                else
                {
                    migrateItem.setVisible(true);
                }

                releaseItem.setVisible(false);
            }

            // The lambda captures this row's table; handleMenuItem returns true so the click
            // counts as handled.
            popupMenu.setOnMenuItemClickListener(item -> handleMenuItem(table, item));

            popupMenu.show();
        }

        /**
         * Maps the three menu ids to join (type 1), migrate (type 2) or an immediate release
         * request with no confirmation step; other ids do nothing.
         */
        private boolean handleMenuItem(Table table, MenuItem item)
        {
            if (item.getItemId() == R.id.tableJoin)
            {
                showJoinDialog(table, 1);
            }
            else if (item.getItemId() == R.id.tableMigrate)
            {
                showJoinDialog(table, 2);
            }
            else if (item.getItemId() == R.id.tableRelease)
            {
                new ReleaseTableTask(table.getId()).execute();
            }

            return true;
        }

        /**
         * Builds candidate rows from the parent's tables, skipping status 5 and 6 tables and the
         * source table; migrate also requires status 1. Example: migrating from table 4 with
         * candidates of status 1, 3 and 5 leaves only the status 1 table.
         */
        private void showJoinDialog(Table table, int type)
        {
            List<TableForActions> tableForActionses = new ArrayList<>();
            // 1 => Table join
            // 2 => Table migrate
            List<Table> allTables = ((WaitingListFragment) getParentFragment()).getAllTables();

            // No tables from the parent means no dialog at all.
            if (allTables == null || allTables.size() <= 0)
            {
                return;
            }

            for (Table table1: allTables)
            {
                if (table1.getStatus() == 5 || table1.getStatus() == 6)
                {
                    continue;
                }

                // Excludes the table the action starts from.
                if (table1.getId().equals(table.getId()))
                {
                    continue;
                }

                if (type == 2)
                {
                    if (table1.getStatus() != 1)
                    {
                        continue;
                    }
                }

                // Each candidate is copied into a TableForActions carrying its current selected
                // flag, title, floor name and floor id for the dialog list.
                TableForActions tableForActions = new TableForActions();
                tableForActions.setId(table1.getId());
                tableForActions.setSelectedForAction(table1.isSelectedForAction());
                tableForActions.setTitle(table1.getTitle());
                tableForActions.setFloorName(table1.getFloorName());

                tableForActions.setFloorId(table1.getFloorId());

                tableForActionses.add(tableForActions);
            }

            final Dialog dialog = new Dialog(getActivity(), R.style.FullWidthDialogV2);
            dialog.setContentView(R.layout.dialog_join_table);

            TextView tvAssign = dialog.findViewById(R.id.tvAssign);
            TextView tvTitle = dialog.findViewById(R.id.tvTitle);

            // The heading uses the join string for both join and migrate.
            tvAssign.setText(getResources().getString(R.string.table_join));

            String text = "";

            if (type == 1)
            {
                text = getResources().getString(R.string.join_table_message);
            }
            else if (type == 2)
            {
                text = getResources().getString(R.string.migrate_table_message);
            }

            // Type 1 uses the join message and type 2 the migrate message; the source table's
            // title follows after a space.
            tvTitle.setText(text + " " + table.getTitle());

            View ivClose = dialog.findViewById(R.id.ivClose);

            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            View btnSave = dialog.findViewById(R.id.btnSave);

            btnSave.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the selection flags on the same TableForActions objects that the list
                    // adapter was given.
                    List<Integer> selectedTables = new ArrayList<>();

                    for (TableForActions tableForActions: tableForActionses)
                    {
                        if (tableForActions.isSelectedForAction())
                        {
                            selectedTables.add(tableForActions.getId());
                        }
                    }

                    // With nothing selected the dialog stays open and a toast shows
                    // msg_no_table_for_action.
                    if (selectedTables.size() <= 0)
                    {
                        AppUtils.showToast(context, getResources().getString(R.string.msg_no_table_for_action));
                        return;
                    }

                    dialog.dismiss();

                    Log.d(LOG_TAG, "selected Tables size => " + selectedTables.size());

                    // Migrate sends only the first selected id, e.g. selections [7, 9] migrate to
                    // table 7; join sends the whole list.
                    if (type == 2)
                    {
                        // Table migrate
                        new MigrateTableTask(table.getId(), selectedTables.get(0)).execute();
                    }
                    else
                    {
                        // Table join
                        new JoinTableTask(table.getId(), selectedTables).execute();
                    }
                }
            });

            StickyListHeadersListView tableList = dialog.findViewById(R.id.lvEmptyTables);
            // The type goes to the adapter too; this local name shadows the fragment's
            // tableAdapter field.
            TableForActionsAdapter tableAdapter = new TableForActionsAdapter(context, tableForActionses, type);
            tableList.setAdapter(tableAdapter);

            dialog.show();
        }
    }

    /**
     * Posts the source table id and the list of tables to join. The reply's msg is toasted
     * whatever the result, and a success reply makes the parent reload floors.
     */
    class JoinTableTask extends AsyncTask<Void, Void, String[]>
    {
        private ProgressDialog progressDialog;

        private int tableId;

        private List<Integer> joinTableIds;

        JoinTableTask(int tableId, List<Integer> joinTableIds)
        {
            this.tableId = tableId;
            this.joinTableIds = joinTableIds;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Same blocking progress dialog as LoadTablesTask; it stays up until onPostExecute.
            progressDialog  = new ProgressDialog(getActivity());

            progressDialog .setCancelable(false);

            if (!progressDialog.isShowing())
            {
                progressDialog.show();

                progressDialog.setContentView(R.layout.view_progressdialog);

                ProgressBar progressBar = progressDialog.findViewById(R.id.pbLoader);

                progressBar
                        .getIndeterminateDrawable()
                        .setColorFilter(getResources().getColor(R.color.theme_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... voids)
        {
            RestConfig restConfig = app.getRestConfig();

            int restaurantId = app.getPrefs().getInt("restaurant_id", 0);
            int appUserId = app.getPrefs().getInt("app_user_id", 0);

            // Gson turns the ids into a JSON array string, e.g. [7,9], which the builder then
            // sends as join_table_id=%5B7%2C9%5D.
            String joinIdString = new GsonBuilder().create().toJson(joinTableIds);

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", restConfig.getApp_id())
                    .appendQueryParameter("app_secret", restConfig.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurantId))
                    .appendQueryParameter("app_user_id", String.valueOf(appUserId))
                    .appendQueryParameter("table_id", String.valueOf(tableId))
                    .appendQueryParameter("join_table_id", joinIdString);

            String query = builder.build().getEncodedQuery();

            String[] response_array = HttpHelper.sendRequest(TableNames.JoinTable.joinTable, HttpHelper.HttpMethod.POST, query.toString());

            Log.d(LOG_TAG, "response_array[0]: " + response_array[0]);
            Log.d(LOG_TAG, "response_array[1]: " + response_array[1]);

            return response_array;
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            super.onPostExecute(result);

            if (progressDialog  != null && progressDialog .isShowing()) { progressDialog .dismiss(); }

            // Non-200 statuses and error bodies end here without a toast or a reload.
            if (result[0] != null && !result[1].startsWith("error") && result[0].equals(String.valueOf(HttpURLConnection.HTTP_OK)))
            {
                if (result[1] != null && result[1].length() > 0)
                {
                    parseResult(result[1]);
                }
            }
        }

        /**
         * Requires both result and msg; a missing key throws JSONException, which is printed and
         * leaves the grid unchanged.
         */
        private void parseResult(String response)
        {
            try
            {
                JSONObject responseObject = new JSONObject(response);

                String result = responseObject.getString("result");
                String msg = responseObject.getString("msg");

                Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                if (result.equalsIgnoreCase("success"))
                {
                    // The cast requires the parent to be WaitingListFragment; reloading is left to
                    // it.
                    WaitingListFragment parent = (WaitingListFragment) getParentFragment();
                    parent.reloadFloors();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves a table by posting old_table_id and new_table_id; the dialog, the success gate and
     * reply handling match JoinTableTask.
     */
    class MigrateTableTask extends AsyncTask<Void, Void, String[]>
    {
        private ProgressDialog progressDialog;

        private int oldTableId;
        private int newTableId;

        MigrateTableTask(int oldTableId, int newTableId)
        {
            this.oldTableId = oldTableId;
            this.newTableId = newTableId;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog  = new ProgressDialog(getActivity());

            progressDialog .setCancelable(false);

            if (!progressDialog.isShowing())
            {
                progressDialog.show();

                progressDialog.setContentView(R.layout.view_progressdialog);

                ProgressBar progressBar = progressDialog.findViewById(R.id.pbLoader);

                progressBar
                        .getIndeterminateDrawable()
                        .setColorFilter(getResources().getColor(R.color.theme_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... voids)
        {
            RestConfig restConfig = app.getRestConfig();

            int restaurantId = app.getPrefs().getInt("restaurant_id", 0);
            int appUserId = app.getPrefs().getInt("app_user_id", 0);

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", restConfig.getApp_id())
                    .appendQueryParameter("app_secret", restConfig.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurantId))
                    .appendQueryParameter("app_user_id", String.valueOf(appUserId))
                    .appendQueryParameter("old_table_id", String.valueOf(oldTableId))
                    .appendQueryParameter("new_table_id", String.valueOf(newTableId));

            String query = builder.build().getEncodedQuery();

            String[] response_array = HttpHelper.sendRequest(TableNames.MigrateTable.migrateTable, HttpHelper.HttpMethod.POST, query.toString());

            Log.d(LOG_TAG, "response_array[0]: " + response_array[0]);
            Log.d(LOG_TAG, "response_array[1]: " + response_array[1]);

            return response_array;
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }

            // Non-200 statuses and error bodies end here without a toast or a reload.
            if (result[0] != null && !result[1].startsWith("error") && result[0].equals(String.valueOf(HttpURLConnection.HTTP_OK)))
            {
                if (result[1] != null && result[1].length() > 0)
                {
                    parseResult(result[1]);
                }
            }
        }

        private void parseResult(String response)
        {
            try
            {
                JSONObject responseObject = new JSONObject(response);

                String result = responseObject.getString("result");
                String msg = responseObject.getString("msg");

                // The message is toasted before the result is checked, so a failed migration still
                // shows the server's text.
                Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                if (result.equalsIgnoreCase("success"))
                {
                    WaitingListFragment parent = (WaitingListFragment) getParentFragment();
                    parent.reloadFloors();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases one table by posting its table_id; started straight from the menu, with reply
     * handling as in JoinTableTask.
     */
    class ReleaseTableTask extends AsyncTask<Void, Void, String[]>
    {
        private ProgressDialog progressDialog;

        private int tableId;

        ReleaseTableTask(int tableId)
        {
            this.tableId = tableId;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog  = new ProgressDialog(getActivity());

            progressDialog .setCancelable(false);

            if (!progressDialog.isShowing())
            {
                progressDialog.show();

                progressDialog.setContentView(R.layout.view_progressdialog);

                ProgressBar progressBar = progressDialog.findViewById(R.id.pbLoader);

                progressBar
                        .getIndeterminateDrawable()
                        .setColorFilter(getResources().getColor(R.color.theme_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... voids)
        {
            RestConfig restConfig = app.getRestConfig();

            int restaurantId = app.getPrefs().getInt("restaurant_id", 0);
            int appUserId = app.getPrefs().getInt("app_user_id", 0);

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", restConfig.getApp_id())
                    .appendQueryParameter("app_secret", restConfig.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurantId))
                    .appendQueryParameter("app_user_id", String.valueOf(appUserId))
                    .appendQueryParameter("table_id", String.valueOf(tableId));

            String query = builder.build().getEncodedQuery();

            String[] response_array = HttpHelper.sendRequest(TableNames.ReleaseTable.releaseTable, HttpHelper.HttpMethod.POST, query.toString());

            Log.d(LOG_TAG, "response_array[0]: " + response_array[0]);
            Log.d(LOG_TAG, "response_array[1]: " + response_array[1]);

            return response_array;
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            super.onPostExecute(result);

            if (progressDialog  != null && progressDialog .isShowing()) { progressDialog .dismiss(); }

            // Non-200 statuses and error bodies end here without a toast or a reload.
            if (result[0] != null && !result[1].startsWith("error") && result[0].equals(String.valueOf(HttpURLConnection.HTTP_OK)))
            {
                if (result[1] != null && result[1].length() > 0)
                {
                    parseResult(result[1]);
                }
            }
        }

        private void parseResult(String response)
        {
            try
            {
                JSONObject responseObject = new JSONObject(response);

                String result = responseObject.getString("result");
                String msg = responseObject.getString("msg");

                Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                // Only a success reply reloads; the parent must be WaitingListFragment for the
                // cast.
                if (result.equalsIgnoreCase("success"))
                {
                    WaitingListFragment parent = (WaitingListFragment) getParentFragment();
                    parent.reloadFloors();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up each row view once per holder; the style methods write to these fields on every
     * bind.
     */
    public class TableViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView tableImage;
        public ImageView menuIcon;

        public CustomTextView bookLabel;
        public CustomTextView orderedLabel;
        public CustomTextView billLabel;
        public CustomTextView personCountLabel;
        public CustomTextView titleLabel;

        public ImageView bookArrow;
        public ImageView orderedArrow;
        public ImageView billArrow;

        public View bookDivider;
        public View orderedDivider;
        public View billDivider;

        /**
         * Row root that receives the TableItemClickListener.
         */
        private LinearLayout parentLayout;

        public TableViewHolder(View itemView)
        {
            super(itemView);

            tableImage = itemView.findViewById(R.id.imgTable);
            menuIcon = itemView.findViewById(R.id.ivTableMenu);

            bookLabel = itemView.findViewById(R.id.txtBook);
            orderedLabel = itemView.findViewById(R.id.txtOrdered);
            billLabel = itemView.findViewById(R.id.txtBill);

            personCountLabel = itemView.findViewById(R.id.txtPersonCount);
            titleLabel = itemView.findViewById(R.id.txtTitle);

            bookArrow = itemView.findViewById(R.id.imgBookArrow);
            orderedArrow = itemView.findViewById(R.id.imgOrderedArrow);
            billArrow = itemView.findViewById(R.id.imgBillArrow);

            bookDivider = itemView.findViewById(R.id.bookDivider);
            orderedDivider = itemView.findViewById(R.id.orderedDivider);
            billDivider = itemView.findViewById(R.id.billDivider);

            parentLayout = itemView.findViewById(R.id.llParent);
        }
    }

    /**
     * Callers pass tableStatus 1 for drafted tables, 2 from the bill and view-order paths, and 0
     * otherwise. The parent must be WaitingListFragment and the grandparent BaseFragment. An
     * IllegalStateException is swallowed, and the tap then does nothing.
     */
    void openOrderScreen(Table table, int tableStatus)
    {
        try
        {
            // Overwrites the table's floor id with the floor short name before the order screen
            // receives the table.
            table.setFloorId(floorShortName);
            // The order screen is shown by the grandparent, so this fragment must sit two levels
            // deep for the cast to hold.
            BaseFragment baseFragment = (BaseFragment) getParentFragment().getParentFragment();
            // Passes the parent's floor count.
            baseFragment.showFragment(TableOrderFragment.newInstance(table, false, false, ((WaitingListFragment) getParentFragment()).floorCount(), tableStatus, OrderType.DINE_IN,null), true);
            // Only HomeActivity gets the table title and the pendingTables flag.
            if(getActivity() instanceof HomeActivity)
            {
                ((HomeActivity)getActivity()).setTitle(table.getTitle(),true);
                ((HomeActivity)getActivity()).pendingTables = true;
            }
        }
        catch (IllegalStateException e)
        {
            e.getMessage();
        }
    }

    /**
     * Shows the inline party-size panel for a table, keeping the working count in
     * OrderCache.selectedCategoryIndex. Continuing stores the count on the table and opens the
     * order screen. Each call replaces the panel's click listeners, so they act on the latest
     * table.
     */
    void showAssignDialog(final Table table)
    {
        dialogView.setVisibility(View.VISIBLE);

        ImageView close = rootView.findViewById(R.id.ivClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.setVisibility(View.GONE);
            }
        });

        // The count starts from the table's stored person count.
        OrderCache.selectedCategoryIndex = table.getNo_of_persons();
        TextView titleTxt = rootView.findViewById(R.id.tvTitle);
        TextView assignText = rootView.findViewById(R.id.tvAssign);
        final View minusBtn = rootView.findViewById(R.id.tvDesc);
        final TextView editText = rootView.findViewById(R.id.etPersons);
        final View addBtn = rootView.findViewById(R.id.tvInc);
        Button button = rootView.findViewById(R.id.tvContinue);
        TextView cancel = rootView.findViewById(R.id.tvCancel);
        cancel.setPaintFlags(cancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.setVisibility(View.GONE);
            }
        });

        titleTxt.setText(table.getTitle()+ ", " + floorFullName);

        assignText.setText(getString(R.string.table_assign));

        editText.setText(String.valueOf(OrderCache.selectedCategoryIndex));
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 1, and the count does not drop below 1: from 3 it goes
                // to 2, while from 1 it stays 1 and the text is left alone.
                int currentValue = 0;
                if(editText.getText().toString().trim().length()<1)
                {
                    currentValue = 1;
                }
                else
                {
                    currentValue = Integer.valueOf( editText.getText().toString().trim());
                }
                OrderCache.selectedCategoryIndex = currentValue;
                if(OrderCache.selectedCategoryIndex>1)
                {
                    OrderCache.selectedCategoryIndex--;
                    editText.setText(String.valueOf(OrderCache.selectedCategoryIndex));
                }
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0, so the first tap shows 1; otherwise the number goes
                // up by one, e.g. 4 becomes 5.
                int currentValue = 0;
                if(editText.getText().toString().trim().length()<1)
                {
                    currentValue = 0;
                }
                else
                {
                    currentValue = Integer.valueOf( editText.getText().toString().trim());
                }
                OrderCache.selectedCategoryIndex = currentValue;
                OrderCache.selectedCategoryIndex++;
                editText.setText(String.valueOf(OrderCache.selectedCategoryIndex));
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens while the field is blank; otherwise drafted tables open in mode
                // 1 and others in mode 0, as in OrderActionCallback.
                if(editText.getText().toString().trim().length()>0)
                {
                    int status = table.isDrafted() ? 1 : 0;
                    OrderCache.selectedCategoryIndex = Integer.valueOf(editText.getText().toString().trim());
                    // the party size goes with the table to the order screen (sent as no_of_person)
                    table.setNo_of_persons(OrderCache.selectedCategoryIndex);
                    dialogView.setVisibility(View.GONE);
                    openOrderScreen(table, status);
                }
            }
        });
    }

    /**
     * Opens PaymentDialog for the table's bill amount, which must be non-null for toString, and
     * listens for its actions: a successful payment reloads the parent's floors and view order
     * opens the order screen in mode 2.
     */
    final void openBillPayment(final Table table, int item)
    {
        CompositeDisposable disposable = new CompositeDisposable();
        PaymentDialog paymentDialog = new PaymentDialog(getActivity(), table, null, table.getBill_amount().toString(), floorShortName, OrderType.DINE_IN);
        disposable.add(paymentDialog.observeActions().subscribeWith(new DisposableObserver() {
            @Override
            public void onNext(Object o)
            {
                handleAction((PaymentAction) o);
            }
            @Override
            public void onError(Throwable e)
            { }
            @Override
            public void onComplete()
            {

            }
            void handleAction(PaymentAction action)
            {
                if(action == PaymentAction.PAYMENT_SUCCESS)
                {
                    ((WaitingListFragment)getParentFragment()).reloadFloors();
                }
                else if(action == PaymentAction.VIEW_ORDER)
                {
                    openOrderScreen(table, 2);
                }
            }
        }));
    }
}
