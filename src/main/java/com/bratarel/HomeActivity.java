/*
 * Hosts the app's main screen, swapping top-level screens into the content frame from a navigation
 * drawer and a small overlay menu, and routing the back press between nested order screens and
 * those drawer entries. After Dagger injection and view binding, loadSession subscribes to the
 * user session; each emitted session reloads the user's rights map, which picks the home drawer
 * entry, shows or hides entries, and moves away from any screen whose right is gone. Takeaway,
 * home delivery and my orders screens open only after an asynchronous per-user rights check. When
 * offline mode is set with a server address, the activity also keeps a live server connection that
 * forwards table refresh messages as local broadcasts, and it checks the current Wi-Fi SSID
 * against the configured one. Two AsyncTasks download sync or reset data and rebuild the local
 * database from it.
 */
package com.bratarel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.bratarel.base.BaseActivity;
import com.bratarel.commons.ScannerActivity;
import com.bratarel.customviews.WrongConnectionDialog;
import com.bratarel.menu.model.MenuCategoryLang;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.menu.model.MenuItemLang;
import com.bratarel.menu.model.ToppingLang;
import com.bratarel.models.FragmentEntry;
import com.bratarel.models.Machine;
import com.bratarel.models.MenuCategory;
import com.bratarel.models.MenuTopping;
import com.bratarel.models.RestConfig;
import com.bratarel.models.RestDetails;
import com.bratarel.models.StaffUser;
import com.bratarel.order.model.ScannedOrder;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonConverter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import unnamed.ApiConfig;
import unnamed.OrderCache;
import unnamed.WifiStateMonitor;
import unnamed.MachineRepository;
import unnamed.DrawerHost;
import unnamed.SessionPreferences;
import unnamed.AppUtils;
import unnamed.HttpHelper;
import unnamed.ViewUtils;
import unnamed.DashboardFragment;
import unnamed.AboutUsFragment;
import unnamed.BaseFragment;
import unnamed.TableFragment;
import unnamed.SettingsFragment;
import unnamed.WaitingListFragment;
import unnamed.OrderFormFragment;
import unnamed.WaitingListContainerFragment;
import unnamed.PermissionHandler;
import unnamed.OrderType;
import unnamed.OrdersFragment;
import unnamed.OrderBaseFragment;
import unnamed.Reason;
import unnamed.MessageException;
import unnamed.Rights;
import unnamed.RightsType;
import unnamed.RightsRepository;
import unnamed.UserSessionManager;
import unnamed.UserSession;
import unnamed.ConnectionClient;
import unnamed.StaffListManager;
import unnamed.TakeAwayListingFragment;
import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class HomeActivity extends BaseActivity implements DrawerHost, ConnectionClient.Listener, HasSupportFragmentInjector, Observer {

    private static final String logTag = HomeActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    private AppCompatImageView menuButton;
    private AppCompatImageView backButton;
    private AppCompatImageView refreshButton;
    private AppCompatImageView menuOptionButton;
    private AppCompatImageView customerModeButton;
    public LinearLayout navDashboard;
    public LinearLayout navSelectTable;
    public LinearLayout navTakeaway;
    public LinearLayout navHomeDelivery;
    public LinearLayout navMyOrders;
    public LinearLayout navWaitingList;
    private LinearLayout navSync;
    private LinearLayout navAboutUs;
    private LinearLayout navSettings;
    private LinearLayout navLogout;
    private MCookApp app;
    /**
     * The home drawer entry chosen by applyPermissions from the rights map. Back handling,
     * redirects and setTitle compare against it, and they re-click it to return home. It is null
     * until the first rights map arrives. Which row currently looks chosen is kept by each view's
     * own selected flag, not by this field.
     */
    private LinearLayout selectedNav;
    /**
     * Time of the last back press that reached the exit prompt. onBackPressed finishes the
     * activity when the next press comes within 2000 ms of it.
     */
    private long lastBackPressTime;
    private ConnectionClient connectionClient;
    private WifiStateMonitor networkMonitor;
    private TextView tvTitle;
    private AppCompatImageView ivMcookLogo;
    /**
     * Set from the local database's customer_e_menu right for the stored user. It only decides
     * whether customerModeButton is visible.
     */
    private boolean customerEMenu = false;
    /**
     * Empty until the first rights map is applied, then "2" when the dashboard right is granted
     * and "1" otherwise. applyPermissions treats the empty value as the first load and clicks the
     * home entry once. handleBack uses "2" to choose the branch that resets the title and also
     * honours pendingTables.
     */
    private String modeCode = "";
    /**
     * Read from SessionPreferences in onCreate. In POS mode the tables entry opens a POS order
     * form instead of TableFragment, and back handling treats OrderFormFragment as the home-level
     * screen instead of TableFragment.
     */
    private boolean posMode = false;
    private PermissionHandler permissionHandler;
    /**
     * True once the permission check has succeeded, or right away below Android 8.1. onResume
     * restarts the Wi-Fi monitor only while this is true.
     */
    private boolean ready = false;

    /**
     * Read by handleBack when it leaves an order screen. Only the first true flag is used, checked
     * in the order tables, takeaway, home delivery, my orders. That flag is cleared and its drawer
     * entry is clicked instead of the home entry. The tables flag is honoured only when modeCode
     * is "2".
     */
    public boolean pendingTables = false;
    public boolean pendingTakeaway = false;
    public boolean pendingHomeDelivery = false;
    public boolean pendingMyOrders = false;

    /**
     * The overlay menu with the takeaway and home delivery shortcuts. The menu button, the back
     * press and the option handlers all check whether it is VISIBLE first and hide it before doing
     * anything else.
     */
    private View menuView;

    /**
     * Returned from supportFragmentInjector so fragments hosted here can be injected.
     * sessionManager and rightsRepository are never assigned in this class. They are used by
     * loadSession, the logout flows and the rights checks from onCreate onward.
     */
    public DispatchingAndroidInjector<Fragment> fragmentRouter;
    public UserSessionManager sessionManager;
    public RightsRepository rightsRepository;

    /**
     * True between onPause and onResume. While it is true, showFragment records the request
     * instead of committing it, so no fragment transaction runs while the activity is not resumed.
     */
    private boolean paused = false;
    /**
     * Holds only the latest deferred showFragment request. A second request made while paused
     * overwrites the first. onResume replays it and clears it.
     */
    private FragmentEntry pendingFragment;

    /**
     * Unmarks all ten drawer rows. The nav click handler skips any row that is already selected,
     * so clearing is what lets a later performClick rebuild that row's screen.
     */
    private void clearNavSelection() {
        navDashboard.setSelected(false);
        navSelectTable.setSelected(false);
        navTakeaway.setSelected(false);
        navWaitingList.setSelected(false);
        navHomeDelivery.setSelected(false);
        navMyOrders.setSelected(false);
        navSync.setSelected(false);
        navAboutUs.setSelected(false);
        navLogout.setSelected(false);
        navSettings.setSelected(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields exist before the framework
        // restores any saved fragments, which are injected through supportFragmentInjector.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The POS flag is read before binding, but configurePosMode runs only after bindViews
        // because it changes views that bindViews looks up.
        posMode = new SessionPreferences(getApplication()).getPosMode();
        // bindViews also assigns app. Everything below, from syncIfNeeded to the rest config
        // lookup, depends on it, so it must stay first.
        bindViews();

        // Starts a one-time full reset when the flag for it is unset and a network is available.
        // See syncIfNeeded.
        syncIfNeeded();

        if (posMode) {
            configurePosMode();
        }

        RestConfig config = app.getRestConfig();

        // The server connection and the Wi-Fi monitor are created only when the config has a
        // non-blank server IP and the offlineMode preference is true. Otherwise both stay null,
        // which is why onConnected, startNetworkMonitor, onStop and onDestroy all null-check them.
        if (config != null && !TextUtils.isEmpty(config.getServer_ip())) {
            if (app.getPrefs().getBoolean("offlineMode", false)) {
                String server_ip = config.getServer_ip().trim();
                try {
                    connectionClient = ConnectionClient.create();
                    connectionClient.connect("http://" + server_ip);
                    connectionClient.setListener(this);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                networkMonitor = WifiStateMonitor.getInstance(this);
            }
        }

        // The staff list manager gets its repository before the list is requested. The load runs
        // on the io scheduler and is delivered on the main thread. The list itself is discarded
        // and errors are only logged. disposables is already non-null here, even though it is
        // declared further down, because field initializers run before onCreate.
        StaffListManager.INSTANCE.setStaffRepository(((MCookApp) getApplication()).getMenuRepository());
        disposables.add(StaffListManager.INSTANCE.getStaffList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HomeActivity::onListLoaded, HomeActivity::logStaffError));

        // Tags crash reports with both ids, falling back to 0 when a preference is missing. For
        // example, restaurant 12 and user 7 give "RID - 12 AUID - 7".
        String rs_id = app.getPrefs().getInt("restaurant_id", 0) + "";
        String appUser_id = app.getPrefs().getInt("app_user_id", 0) + "";
        String id = "" + "RID - " + rs_id + " AUID - " + appUser_id;
        Crashlytics.setUserIdentifier(id);

        //permissions
        permissionHandler = new PermissionHandler(this);
        // On Android 8.1 and later the permission check is asynchronous. ready stays false until
        // it succeeds. Success starts the Wi-Fi monitor directly because onResume may already have
        // run. On error ready stays false, so onResume never starts the monitor. On older versions
        // ready is true at once and onResume starts the monitor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ready = false;
            disposables.add(permissionHandler.checkPermissions()
                    .subscribeWith(new DisposableSingleObserver() {
                        @Override
                        public void onSuccess(Object object) {
                            // The Boolean result is passed on but never inspected: any success,
                            // true or false, marks the activity ready.
                            onPermissionsChecked((Boolean) object);
                        }

                        public void onPermissionsChecked(Boolean ok) {
                            Log.e("TAG", "onSuccess");
                            HomeActivity.this.ready = true;
                            startNetworkMonitor();
                        }

                        @Override
                        public void onError(Throwable e) {
                            HomeActivity.this.ready = false;
                        }
                    }));
        } else {
            ready = true;
        }
        // Subscribing to the session comes last, so views, posMode and the injected managers are
        // all in place before the first emission triggers navigation.
        loadSession();
    }

    private static void onListLoaded(List list) {
    }

    private static void logStaffError(Throwable throwable) {
        Log.e("TAG", "error while loading staff list -> " + throwable.getMessage());
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // paused was cleared just above, so the replayed showFragment commits instead of deferring
        // the request again.
        if (pendingFragment != null) {
            showFragment(pendingFragment.getFragment(), pendingFragment.getTag(), pendingFragment.getAddToBackStack());
            pendingFragment = null;
        }

        // Re-registers the monitor that onStop removed, but only after permissions were granted.
        if (ready) {
            startNetworkMonitor();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, showFragment defers fragment swaps.
        paused = true;
    }

    private void bindViews() {
        // The application object is cast once here and shared by every later read of preferences,
        // the database and the rest config.
        app = (MCookApp) getApplication();

        drawerLayout = findViewById(R.id.dlDrawer);
        CardView cvMenu = findViewById(R.id.cvMenu);
        // The card may be absent from the inflated layout, so its elevation is changed only when
        // it is found.
        if (cvMenu != null) {
            cvMenu.setMaxCardElevation(0);
        }
        menuButton = findViewById(R.id.ivMenu);
        // When the overlay menu is showing, the first tap only hides it. The drawer opens only on
        // a tap while the overlay is hidden.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuView.getVisibility() == View.VISIBLE) {
                    AppUtils.hideView(menuView);
                } else {
                    setDrawerOpen(true);
                }
            }
        });

        navDashboard = findViewById(R.id.llDashboard);
        navSelectTable = findViewById(R.id.llSelectTable);
        navTakeaway = findViewById(R.id.llTakeaway);
        navWaitingList = findViewById(R.id.llWaitingListNew);
        navHomeDelivery = findViewById(R.id.llHomeDeliveryNav);
        navMyOrders = findViewById(R.id.llMyOrders);
        navSync = findViewById(R.id.llSync);
        navAboutUs = findViewById(R.id.llAboutUs);
        navSettings = findViewById(R.id.llSettings);
        navLogout = findViewById(R.id.llLogout);
        menuView = findViewById(R.id.includedLayout);

        // All ten drawer rows share one listener, which dispatches on the view id.
        navDashboard.setOnClickListener(navClickListener);
        navSelectTable.setOnClickListener(navClickListener);
        navTakeaway.setOnClickListener(navClickListener);
        navHomeDelivery.setOnClickListener(navClickListener);
        navMyOrders.setOnClickListener(navClickListener);
        navWaitingList.setOnClickListener(navClickListener);
        navSync.setOnClickListener(navClickListener);
        navAboutUs.setOnClickListener(navClickListener);
        navSettings.setOnClickListener(navClickListener);
        navLogout.setOnClickListener(navClickListener);
        tvTitle = findViewById(R.id.tvAbTitle);
        ivMcookLogo = findViewById(R.id.ivAbMcookLogo);
        refreshButton = findViewById(R.id.ivRefresh);
        // The refresh button reloads the dashboard or the waiting-list floors through syncDb. It
        // does not start a server sync.
        refreshButton.setOnClickListener(this::syncDb);
        backButton = findViewById(R.id.ivBack);
        // The toolbar back button is ignored while busy or while no content fragment exists. When
        // the content fragment's inner container holds an OrderBaseFragment, it calls
        // setSelfOrder(true) on that fragment and does not navigate. The hardware back path in
        // handleBack passes false instead.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) {
                    return;
                }
                Fragment fg = getSupportFragmentManager().findFragmentById(R.id.flContent);
                if (fg == null) {
                    return;
                }
                // This assumes every content fragment may host a child container with the id
                // flBaseContainer. When it doesn't, the lookup returns null and the press falls
                // through to onBackPressed.
                Fragment child = fg.getChildFragmentManager().findFragmentById(R.id.flBaseContainer);

                if (child != null && child instanceof OrderBaseFragment) {
                    ((OrderBaseFragment) child).setSelfOrder(true);
                } else {
                    onBackPressed();
                }

            }
        });
        menuOptionButton = findViewById(R.id.ivMenuOption);
        customerModeButton = findViewById(R.id.ivCustomerMode);

        // The customer mode button is shown only when the database reports the customer_e_menu
        // right for the stored user id (0 when unset). The query runs on io and the result arrives
        // on the main thread because it changes a view. On error the trace is printed and the
        // button keeps its layout visibility.
        int user_id = app.getPrefs().getInt("app_user_id", 0);
        disposables.add(app.getDb().hasRightForUser(user_id, "customer_e_menu")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver() {
                               @Override
                               public void onSuccess(Object object) {
                                   onCustomerEMenuLoaded((Boolean) object);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   e.printStackTrace();
                               }

                               public void onCustomerEMenuLoaded(Boolean result) {
                                   customerEMenu = result;
                                   customerModeButton.setVisibility(customerEMenu ? View.VISIBLE : View.GONE);
                               }
                           }
                )
        );

        // Tapping the user header runs logout(). Despite its name, it only asks the session
        // manager to pick a session and does not clear preferences. The full logout is the
        // llLogout drawer row.
        findViewById(R.id.llUser).setOnClickListener(this::logout);

    }

    /**
     * Closes the drawer, then requests a session pick. Both the picked flag and any error are
     * ignored here.
     */
    private void logout(View v) {
        drawerLayout.closeDrawers();
        disposables.add(
                sessionManager.requestSessionPick().subscribeWith(new DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object object) {
                        onSessionPicked((Boolean) object);
                    }

                    public void onSessionPicked(Boolean picked) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                })
        );
    }

    /**
     * Runs a full ResetDbTask at most once per flag value. With no network, nothing happens and
     * the flag stays unset, so the next onCreate tries again. The flag is committed as soon as the
     * task is started, not when it succeeds.
     */
    private void syncIfNeeded() {
        if (!app.getPrefs().getBoolean("is_synced_after_updates_new_request_is_done_again_sync", false)) {
            if (AppUtils.checkNetwork(this)) {
                List<String> list = new ArrayList<>();
                list.add("config");
                list.add("menu");

                new ResetDbTask().execute();

                app.getPrefs().beginEdit();
                app.getPrefs().setBoolean("is_synced_after_updates_new_request_is_done_again_sync", true);
                app.getPrefs().commit();
            }
        }
    }

    /**
     * In non-paused use, the new fragment replaces the content of flContent. When addToBackStack
     * is false, the whole back stack is popped first so the new screen becomes the root. The tag
     * is only carried into the deferred entry; the replace uses no tag.
     */
    public void showFragment(Fragment fg, String tag, boolean addToBackStack) {
        if (paused) {
            pendingFragment = new FragmentEntry(fg, tag, addToBackStack);
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        } else {
            // popBackStack only enqueues the pop. executePendingTransactions below runs it,
            // followed by this transaction, in that order.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        transaction.replace(R.id.flContent, fg);

        transaction.commit();
        // Running the transactions now lets callers that call setTitle right afterwards find the
        // new fragment through findFragmentById. isSelectedNavMatching depends on that.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Each press is handled by the first step that applies, in this order: ignored while busy,
     * hide the overlay menu, let handleBack consume it, then the two-press exit. For example,
     * presses at 10000 and 11500 ms exit because 10000 + 2000 > 11500. A second press 3000 ms
     * later only shows the prompt again.
     */
    @Override
    public void onBackPressed() {
        if (busy) return;
        if (menuView.getVisibility() == View.VISIBLE) {
            toggleMenu(null);
            return;
        }
        if (handleBack()) {
            return;
        }

        // finish() does not return, so the prompt toast still appears and the timestamp is still
        // updated on the press that exits.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            finish();
        }

        Toast.makeText(this, getResources().getString(R.string.msg_press_back_again), Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Returns true when the press was consumed. It first offers the press to an order fragment in
     * the inner container. It returns false when already on the home entry's screen or the
     * dashboard, so the exit prompt applies. Otherwise it leaves the screen through the pending
     * flags or the home entry, or pops the inner back stack.
     */
    public boolean handleBack() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (current == null) {
            return false;
        }

        Fragment child = current.getChildFragmentManager().findFragmentById(R.id.flBaseContainer);

        boolean handled = false;

        if (child != null && child instanceof OrderBaseFragment) {
            // setSelfOrder(false) returns whether the order fragment consumed the press. That
            // value decides most of the branches below and is also the final result.
            handled = ((OrderBaseFragment) child).setSelfOrder(false);
        }

        // On the screen that belongs to selectedNav there is nowhere further back to go in the
        // app, so the activity's exit prompt takes over.
        if (isSelectedNavMatching(current)) {
            return false;
        }

        if (current instanceof DashboardFragment) {
            return false;
        } else {
            // This branch covers screens other than the mode's base screen: anything except
            // TableFragment outside POS mode, or anything except OrderFormFragment in POS mode.
            // For example, AboutUsFragment outside POS mode enters here, while TableFragment falls
            // to the else branch.
            if (!handled && ((!posMode && !(current instanceof TableFragment)) || (posMode && !(current instanceof OrderFormFragment)))) {
                clearNavSelection();

                // In dashboard mode, a current order fragment can refuse to be left: it is left
                // only when setSelfOrder(false) returns false. The title is reset to the logo
                // before the jump.
                if (modeCode.equals("2")) {
                    boolean canLeave;
                    if (current instanceof OrderBaseFragment) {
                        canLeave = !((OrderBaseFragment) current).setSelfOrder(false);
                    } else {
                        canLeave = true;
                    }
                    if (canLeave) {
                        setTitle("", false);
                        if (pendingTables || pendingTakeaway || pendingHomeDelivery || pendingMyOrders) {
                            if (pendingTables) {
                                navSelectTable.setSelected(false);
                                pendingTables = false;
                                // Every row was unselected by clearNavSelection above, so this
                                // click passes the nav handler's isSelected check and rebuilds the
                                // screen.
                                navSelectTable.performClick();

                            } else if (pendingTakeaway) {
                                pendingTakeaway = false;
                                navTakeaway.performClick();

                            } else if (pendingHomeDelivery) {
                                pendingHomeDelivery = false;
                                navHomeDelivery.performClick();

                            } else {
                                pendingMyOrders = false;
                                navMyOrders.performClick();
                            }

                        } else {
                            // Shows the logo title and the menu button before the home entry is
                            // clicked again.
                            dirtyFix();
                            clickSelectedNav();
                        }
                    }
                } else {
                    // This is the same leave check as in dashboard mode. Here there is no title
                    // reset, and the tables flag is not consulted.
                    boolean canLeave;
                    if (current instanceof OrderBaseFragment) {
                        canLeave = !((OrderBaseFragment) current).setSelfOrder(false);
                    } else {
                        canLeave = true;
                    }
                    if (canLeave) {
                        if (pendingTakeaway || pendingHomeDelivery || pendingMyOrders) {
                            if (pendingTakeaway) {
                                pendingTakeaway = false;
                                navTakeaway.performClick();

                            } else if (pendingHomeDelivery) {
                                pendingHomeDelivery = false;
                                navHomeDelivery.performClick();

                            } else {
                                pendingMyOrders = false;
                                navMyOrders.performClick();
                            }
                        } else {
                            clickSelectedNav();
                        }
                    }
                }
                // The press counts as consumed even when the current order fragment refused to be
                // left.
                return true;
            } else {
                // This branch is reached on the mode's base screen, or when the order child
                // already consumed the press. Only an unconsumed press on a BaseFragment is routed
                // further.
                if (!handled && current instanceof BaseFragment) {
                    // In dashboard mode, a base screen without an order child goes straight back
                    // to the home entry.
                    if (!(child instanceof OrderBaseFragment) && modeCode.equals("2")) {
                        dirtyFix();
                        clickSelectedNav();
                        return true;
                    }

                    if (child instanceof OrderBaseFragment) {
                        if (modeCode.equals("2")) {
                            if (pendingTables || pendingTakeaway || pendingHomeDelivery || pendingMyOrders) {
                                if (pendingTables) {
                                    // clearNavSelection did not run in this branch, so each target
                                    // row is unselected first. Otherwise the nav handler would
                                    // skip its click.
                                    navSelectTable.setSelected(false);
                                    pendingTables = false;
                                    navSelectTable.performClick();
                                } else if (pendingTakeaway) {
                                    navTakeaway.setSelected(false);
                                    pendingTakeaway = false;
                                    navTakeaway.performClick();
                                } else if (pendingHomeDelivery) {
                                    navHomeDelivery.setSelected(false);
                                    pendingHomeDelivery = false;
                                    navHomeDelivery.performClick();
                                } else {
                                    navMyOrders.setSelected(false);
                                    pendingMyOrders = false;
                                    navMyOrders.performClick();
                                }
                            } else {
                                dirtyFix();
                                clickSelectedNav();
                            }
                        } else {
                            // Unmarking the home row is what lets the re-click below rebuild its
                            // screen instead of only closing the drawer.
                            if (selectedNav != null)
                                selectedNav.setSelected(false);
                            dirtyFix();
                            clickSelectedNav();
                        }
                        return true;
                    } else {
                        BaseFragment bfg = (BaseFragment) current;

                        // With a single inner entry there is nothing to pop, so false lets the
                        // exit prompt run. With more entries, popFragment decides whether the
                        // press was used.
                        if (bfg.getChildFragmentManager().getBackStackEntryCount() == 1) {
                            return false;
                        }
                        if (bfg.popFragment()) {
                            return true;
                        }

                    }
                }
            }
        }
        // The press falls through here when nothing above returned. The result is then whether the
        // order child consumed it.
        return handled;

    }

    /**
     * Tells whether a content fragment is the screen of the home entry. The tables entry matches
     * only when the inner container holds a WaitingListFragment. Takeaway and home delivery match
     * a listing of their order type or an order form with the matching delivery flag. Any other
     * home entry, including null, matches only SettingsFragment.
     */
    private boolean isSelectedNavMatching(Fragment fragment) {
        if (selectedNav == navDashboard) {
            return fragment instanceof DashboardFragment;
        }

        if (selectedNav == navSelectTable) {
            boolean matched = false;
            Fragment child = fragment.getChildFragmentManager().findFragmentById(R.id.flBaseContainer);

            if (child != null && child instanceof WaitingListFragment) {
                matched = true;
            }
            return matched;
        }

        if (selectedNav == navTakeaway) {
            if (fragment instanceof TakeAwayListingFragment) {
                return ((TakeAwayListingFragment) fragment).orderType == OrderType.TAKEAWAY;
            } else if (fragment instanceof OrderFormFragment) {
                return !((OrderFormFragment) fragment).isHomeDelivery();
            } else {
                return false;
            }
        }

        if (selectedNav == navHomeDelivery) {
            if (fragment instanceof TakeAwayListingFragment) {
                return ((TakeAwayListingFragment) fragment).orderType == OrderType.HOME_DELIVERY;
            } else if (fragment instanceof OrderFormFragment) {
                return ((OrderFormFragment) fragment).isHomeDelivery();
            } else {
                return false;
            }
        }

        return fragment instanceof SettingsFragment;
    }

    /**
     * A no-op before the first rights map. The click goes through navClickListener, so the busy
     * guard and the already-selected check both apply.
     */
    private void clickSelectedNav() {
        if (selectedNav != null)
            selectedNav.performClick();
    }

    @Override
    public void setDrawerOpen(boolean open) {
        if (open) {
            // Only the start-edge drawer is opened. Closing closes every drawer.
            drawerLayout.openDrawer(Gravity.START);

        } else {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Once the server connection is up, the device id and the stored restaurant id (0 when unset)
     * are registered with it.
     */
    @Override
    public void onConnected() {
        if (connectionClient != null) {
            String ANDROID_ID = AppUtils.getDeviceId(getApplicationContext());
            connectionClient.register(ANDROID_ID, app.getPrefs().getInt("restaurant_id", 0));
        }
    }

    /**
     * Expects the first argument to be a JSONObject; any other type makes the cast throw.
     * optString yields an empty string when "message" is missing, so the comparison cannot hit
     * null. A case-insensitive "refresh table" becomes an in-process "refreshTable" broadcast.
     */
    @Override
    public void onMessage(Object... args) {
        if (args.length <= 0) {
            return;
        }

        JSONObject json = (JSONObject) args[0];
        Log.d(logTag, "json => " + json);
        String s = json.optString("message");
        if (s.equalsIgnoreCase("refresh table")) {
            Intent intent = new Intent("refreshTable");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Reacts only to String notifications from the Wi-Fi monitor. A blank configured SSID turns
     * the check off. A mismatch shows the shared wrong-connection dialog with no retry listener. A
     * match dismisses it if it is showing. Any exception from showing or dismissing is discarded.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof WifiStateMonitor && arg instanceof String) {
            String currSSID = networkMonitor.getCurrentSsid();
            String targetSSID = app.getRestConfig().getSsid();

            if (AppUtils.isBlankOrNull(targetSSID))
                return;

            Log.e(logTag, "ssid received => " + currSSID);

            if (!currSSID.equals(targetSSID)) {
                try {
                    WrongConnectionDialog.getInstance(HomeActivity.this).setOnRetryClickListener(null).show();
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                try {
                    if (WrongConnectionDialog.getInstance(HomeActivity.this).isShowing()) {
                        WrongConnectionDialog.getInstance(HomeActivity.this).dismiss();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * The overlay is revealed only from INVISIBLE. Any other state, including GONE, is passed to
     * hideView. The view argument is used only for logging its position.
     */
    public void toggleMenu(View view) {
        if (view != null) {
            Log.d("TAG", " x=> " + view.getX() + " Y => " + view.getY());
        }

        if (menuView.getVisibility() == View.INVISIBLE) {
            AppUtils.revealView(menuView);
        } else {
            AppUtils.hideView(menuView);
        }
    }

    private void hideMenuIfVisible() {
        if (menuView.getVisibility() == View.VISIBLE) {
            AppUtils.hideView(menuView);
        }
    }

    /**
     * Driven by the takeaway and home delivery rights. When neither is granted, the overlay is
     * closed and its button hidden. Otherwise the button is shown, each shortcut is shown or
     * hidden, and the backdrop view closes the overlay when tapped. This runs after
     * configurePosMode, so in POS mode it can make the button visible again.
     */
    private void updateMenuOptions(boolean showTakeaway, boolean showHomeDelivery) {
        View takeawayMenu = menuView.findViewById(R.id.llTakeawayMenu);
        View homeDelivery = menuView.findViewById(R.id.llHomeDelivery);
        View waitingList = menuView.findViewById(R.id.llWaitingList);
        View dummy = menuView.findViewById(R.id.dummyView);

        if (!showTakeaway && !showHomeDelivery) {
            hideMenuIfVisible();
            menuOptionButton.setVisibility(View.GONE);
            return;
        } else {
            menuOptionButton.setVisibility(View.VISIBLE);

            if (showTakeaway) {
                takeawayMenu.setVisibility(View.VISIBLE);
                takeawayMenu.setOnClickListener(this::openTakeawayFromMenu);
            } else {
                takeawayMenu.setVisibility(View.GONE);
            }

            if (showHomeDelivery) {
                homeDelivery.setVisibility(View.VISIBLE);
                homeDelivery.setOnClickListener(this::openHomeDeliveryFromMenu);
            } else {
                homeDelivery.setVisibility(View.GONE);
            }
            dummy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMenu(null);
                }
            });
        }
    }

    /**
     * The overlay is hidden even while busy. The drawer row's click then carries the rights check
     * and the screen change.
     */
    private void openTakeawayFromMenu(View view) {
        AppUtils.hideView(menuView);
        if (busy) {
            return;
        }
        navTakeaway.performClick();
    }

    private void openHomeDeliveryFromMenu(View view) {
        AppUtils.hideView(menuView);
        if (busy) {
            return;
        }
        navHomeDelivery.performClick();
    }

    /**
     * Reloads the dashboard when it is the content fragment. Otherwise it reloads floors when the
     * inner container holds a WaitingListFragment. Any other screen is left unchanged.
     */
    public void syncDb(View v) {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (top instanceof DashboardFragment) {
            ((DashboardFragment) top).reload();
        } else {
            Fragment child = top.getChildFragmentManager().findFragmentById(R.id.flBaseContainer);
            if (child != null && child instanceof WaitingListFragment) {
                ((WaitingListFragment) child).reloadFloors();
            }
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentRouter;
    }

    /**
     * The activity stops observing and the monitor is unregistered on every stop.
     * startNetworkMonitor re-attaches both on the next resume once ready is true.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (networkMonitor != null) {
            networkMonitor.deleteObserver(this);
            networkMonitor.unregister();
        }
    }

    @Override
    public void onDestroy() {
        // The server connection is closed before the framework teardown. clear() then disposes
        // every subscription collected in the composite, including those added inside callbacks.
        if (connectionClient != null) {
            connectionClient.disconnect(false);
        }
        super.onDestroy();
        disposables.clear();
    }

    @SuppressLint("StaticFieldLeak")
    class SyncDbTask extends AsyncTask<Void, Void, String[]> {
        private ProgressDialog progressDialog;

        private SyncDbTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                // The custom layout is applied after show() so the dialog's window exists. The
                // spinner is then tinted with the theme color.
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar pbLoader = progressDialog.findViewById(R.id.pbLoader);
                pbLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            return fetchSyncData(voids);
        }

        /**
         * Runs on the background thread. The parameters are form-encoded through Uri.Builder's
         * encoded query, for example "app_id=...&restaurant_id=12&app_user_id=7&sync_date=".
         * HttpHelper returns the status text at index 0 and the body at index 1.
         */
        protected String[] fetchSyncData(Void... params) {
            RestConfig rest_config = app.getRestConfig();
            int rest_id = app.getPrefs().getInt("restaurant_id", 0);
            int app_user_id = app.getPrefs().getInt("app_user_id", 0);
            String sync_date = app.getPrefs().getString("db_sync_date", "");

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", rest_config.getApp_id())
                    .appendQueryParameter("app_secret", rest_config.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(rest_id))
                    .appendQueryParameter("app_user_id", String.valueOf(app_user_id))
                    .appendQueryParameter("sync_date", sync_date);

            String query = builder.build().getEncodedQuery();

            String[] response_array = HttpHelper.sendRequest(ApiConfig.SyncUrls.url, HttpHelper.HttpMethod.POST, query.toString());
            Log.d(logTag, "response_array[0]: " + response_array[0]);
            Log.d(logTag, "response_array[1]: " + response_array[1]);

            return response_array;
        }

        @Override
        protected void onPostExecute(String[] response_array) {
            super.onPostExecute(response_array);
            handleSyncResponse(response_array);
        }

        /**
         * response_array[0] holds the HTTP status as text, and response_array[1] holds the body or
         * a string starting with "error". The dialog is dismissed here on transport errors and empty bodies, and in
         * applySyncData once a body is parsed.
         */
        protected void handleSyncResponse(String[] response_array) {
            if (response_array[0] != null && !response_array[1].startsWith("error")) {
                if (response_array[0].equals(String.valueOf(200))) {
                    if (response_array[1] != null && response_array[1].length() > 0) {
                        applySyncData(response_array[1]);
                    } else if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @SuppressLint("SimpleDateFormat")
        private void applySyncData(String data) {
            boolean dbOpened = false;
            try {

                JSONObject jsonObject = new JSONObject(data);

                String result = jsonObject.getString("result");

                if (result.equalsIgnoreCase("success")) {

                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    // resetDb is called right after opening, before any insert from this response.
                    app.getDb().openDb(); app.getDb().resetDb();
                    dbOpened = true;

                    // The first five arrays are read with getJSONArray, so a missing key throws a
                    // JSONException, ends the sync and closes the database. The arrays after them
                    // are read with optJSONArray and are simply skipped when absent. Only the
                    // first element of the details and config arrays is used.
                    if (dataObject.getJSONArray("restaurant_details").length() > 0) {
                        RestDetails restDetail = (RestDetails) AppUtils.JsonUtils.fromJson(dataObject.getJSONArray("restaurant_details").getJSONObject(0).toString(), RestDetails.class);
                        MachineRepository.RestDetailsTable.insert(restDetail);
                    }

                    if (dataObject.getJSONArray("restaurant_config").length() > 0) {
                        RestConfig restConfig = (RestConfig) AppUtils.JsonUtils.fromJson(dataObject.getJSONArray("restaurant_config").getJSONObject(0).toString(), RestConfig.class);
                        MachineRepository.RestConfigTable.insert(restConfig);
                    }

                    if (dataObject.getJSONArray("menu_category").length() > 0) {
                        JSONArray jsonArray = dataObject.getJSONArray("menu_category");
                        // A TypeToken subclass keeps the element type, which erasure would
                        // otherwise drop, so Gson builds MenuCategory objects rather than maps.
                        Type cartType = new TypeToken<ArrayList<MenuCategory>>() {
                        }.getType();
                        ArrayList<MenuCategory> mc = (ArrayList<MenuCategory>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (int i = 0; i < mc.size(); i++) {
                            MachineRepository.MenuCategoryTable.insert(mc.get(i));
                        }
                    }
                    if (dataObject.getJSONArray("menu_item").length() > 0) {
                        JSONArray jsonArray = dataObject.getJSONArray("menu_item");
                        Type cartType = new TypeToken<ArrayList<MenuItem>>() {
                        }.getType();
                        ArrayList<MenuItem> mi = (ArrayList<MenuItem>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (int i = 0; i < mi.size(); i++) {
                            // Menu items are stored in MenuCategoryItemTable, one insert per
                            // element.
                            MachineRepository.MenuCategoryItemTable.insert(mi.get(i));
                        }
                    }
                    if (dataObject.getJSONArray("menu_toppings").length() > 0) {
                        JSONArray jsonArray = dataObject.getJSONArray("menu_toppings");
                        Type cartType = new TypeToken<ArrayList<MenuTopping>>() {
                        }.getType();
                        ArrayList<MenuTopping> mt = (ArrayList<MenuTopping>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (int i = 0; i < mt.size(); i++) {
                            MachineRepository.MenuToppingsTable.insert(mt.get(i));
                        }
                    }

                    // The machines, reasons and staff arrays are optional. Their insert ids are
                    // only logged.
                    JSONArray jsonArray = dataObject.optJSONArray("restaurant_machine");

                    if (jsonArray != null) {
                        Type cartType = new TypeToken<ArrayList<Machine>>() {
                        }.getType();
                        ArrayList<Machine> mt = (ArrayList<Machine>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (Machine m : mt) {
                            Log.e("MACHINE", "machine is " + m.getId());
                            Log.e("MACHINE", "insert id is " + MachineRepository.RestaurantMachineTable.insert(m));
                        }
                    }

                    jsonArray = dataObject.optJSONArray("reasons");

                    if (jsonArray != null) {
                        Log.e("reason array is", jsonArray.toString());
                        Type cartType = new TypeToken<ArrayList<Reason>>() {
                        }.getType();
                        ArrayList<Reason> mt = (ArrayList<Reason>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (Reason m : mt) {
                            long l = MachineRepository.ReasonsTable.insert(m);
                            Log.e("REASON", "insert id is " + l);
                        }
                    }

                    jsonArray = dataObject.optJSONArray("staff");

                    if (jsonArray != null) {
                        Log.e("staff array is", jsonArray.toString());
                        Type cartType = new TypeToken<ArrayList<StaffUser>>() {
                        }.getType();
                        ArrayList<StaffUser> mt = (ArrayList<StaffUser>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (StaffUser m : mt) {
                            long l = MachineRepository.StaffsTable.insert(m);

                            Log.e("STAFF", "insert id is " + l);
                        }
                    }

                    // The rights arrays are kept in their own variables because they decide below
                    // whether the app restarts.
                    JSONArray rightsTypeArray = dataObject.optJSONArray("rights_type");

                    if (rightsTypeArray != null) {
                        Log.e("rights type array is", rightsTypeArray.toString());
                        Type cartType = new TypeToken<ArrayList<RightsType>>() {
                        }.getType();
                        ArrayList<RightsType> mt = (ArrayList<RightsType>) new GsonBuilder().create().fromJson(rightsTypeArray.toString(), cartType);
                        for (RightsType m : mt) {
                            MachineRepository.RightsTypeTable.insert(m);
                        }
                    }

                    JSONArray rightsArray = dataObject.optJSONArray("rights");

                    if (rightsArray != null) {
                        Log.e("rights array is", rightsArray.toString());
                        Type cartType = new TypeToken<ArrayList<Rights>>() {
                        }.getType();
                        ArrayList<Rights> mt = (ArrayList<Rights>) new GsonBuilder().create().fromJson(rightsArray.toString(), cartType);
                        for (Rights m : mt) {
                            MachineRepository.RightsTable.insert(m);
                        }
                    }

                    //lang code
                    jsonArray = dataObject.optJSONArray("menu_item_language");
                    if (jsonArray != null) {
                        Log.e("TAG", "menu lang array is => " + jsonArray.toString());
                        Type cartType = new TypeToken<ArrayList<MenuItemLang>>() {
                        }.getType();
                        ArrayList<MenuItemLang> items = (ArrayList<MenuItemLang>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (MenuItemLang m : items) {
                            MachineRepository.MenuItemLanguageTable.insert(m);
                        }
                    } else {
                        Log.e("TAG", "menu lang array is null");
                    }

                    jsonArray = dataObject.optJSONArray("menu_category_language");
                    if (jsonArray != null) {
                        Log.e("TAG", "menu cat lang array is => " + jsonArray.toString());
                        Type cartType = new TypeToken<ArrayList<MenuCategoryLang>>() {
                        }.getType();
                        ArrayList<MenuCategoryLang> list = (ArrayList<MenuCategoryLang>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (MenuCategoryLang m : list) {
                            MachineRepository.MenuCategoryLanguageTable.insert(m);
                        }
                    } else {
                        Log.e("TAG", "menu cat lang array is null");
                    }

                    jsonArray = dataObject.optJSONArray("menu_toppings_language");
                    if (jsonArray != null) {
                        Log.e("TAG", "menu topping lang array is => " + jsonArray.toString());
                        Type cartType = new TypeToken<ArrayList<ToppingLang>>() {
                        }.getType();
                        ArrayList<ToppingLang> list = (ArrayList<ToppingLang>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                        for (ToppingLang m : list) {
                            MachineRepository.ToppingLanguageTable.insert(m);
                        }
                    } else {
                        Log.e("TAG", "menu cat lang array is null");
                    }
                    // The database is closed before the date is stored. The sync date is the
                    // device's local date in year-month-day form, and the next SyncDbTask sends it
                    // back.
                    app.getDb().closeDb();

                    String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                    app.getPrefs().beginEdit();
                    app.getPrefs().setString("db_sync_date", currentDateTimeString);
                    app.getPrefs().commit();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Toast.makeText(getApplicationContext(), getString(R.string.msg_sync_success), Toast.LENGTH_SHORT).show();

                    // When either rights array has at least one entry, SplashActivity is launched
                    // in a fresh task that replaces this one. Present but empty arrays do not
                    // trigger the relaunch.
                    if ((rightsTypeArray != null && rightsTypeArray.length() > 0) || (rightsArray != null && rightsArray.length() > 0)) {
                        startActivity(new Intent(HomeActivity.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (dbOpened) {
                    app.getDb().closeDb();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    class ResetDbTask extends AsyncTask<Void, Void, String[]> {
        private ProgressDialog progressDialog;

        private ResetDbTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar pbLoader = progressDialog.findViewById(R.id.pbLoader);
                pbLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            return fetchResetData(voids);
        }

        /**
         * Same request shape as fetchSyncData, minus sync_date, sent to the reset endpoint on the
         * background thread.
         */
        protected String[] fetchResetData(Void... params) {
            RestConfig rest_config = app.getRestConfig();
            int rest_id = app.getPrefs().getInt("restaurant_id", 0);
            int app_user_id = app.getPrefs().getInt("app_user_id", 0);

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", rest_config.getApp_id())
                    .appendQueryParameter("app_secret", rest_config.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(rest_id))
                    .appendQueryParameter("app_user_id", String.valueOf(app_user_id));

            String query = builder.build().getEncodedQuery();

            String[] response_array = HttpHelper.sendRequest(ApiConfig.ResetDatabaseUrls.url, HttpHelper.HttpMethod.POST, query.toString());
            Log.d(logTag, "response_array[0]: " + response_array[0]);
            Log.d(logTag, "response_array[1]: " + response_array[1]);

            return response_array;
        }

        @Override
        protected void onPostExecute(String[] response_array) {
            super.onPostExecute(response_array);
            handleResetResponse(response_array);
        }

        /**
         * Mirrors handleSyncResponse. Index 0 is the status text and index 1 is the body or an
         * error string. The dialog is dismissed here on error strings and empty bodies, otherwise
         * by the later steps.
         */
        protected void handleResetResponse(String[] response_array) {
            if (response_array[0] != null && !response_array[1].startsWith("error")) {
                if (response_array[0].equals(String.valueOf(200))) {
                    if (response_array[1] != null && response_array[1].length() > 0) {
                        applyResetData(response_array[1]);
                    } else if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @SuppressLint("SimpleDateFormat")
        private void applyResetData(final String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String result = jsonObject.getString("result");

                if (result.equalsIgnoreCase("success")) {

                    new AsyncTask<Void, Void, Void>() {
                        // Written on the worker thread and read in onPostExecute. AsyncTask makes
                        // writes from doInBackground visible to onPostExecute.
                        private boolean failed = false;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            return loadResetData(voids);
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            onResetFinished(aVoid);
                        }

                        // On failure it only dismisses the dialog. On success it stores today's
                        // date as db_sync_date so later syncs are incremental, then shows the
                        // server's "msg" or a default reset message.
                        protected void onResetFinished(Void result) {
                            if (failed) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                return;
                            }
                            String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                            app.getPrefs().beginEdit();
                            app.getPrefs().setString("db_sync_date", currentDateTimeString);
                            app.getPrefs().commit();

                            String msg = jsonObject.optString("msg");
                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(R.string.msg_reset_success);
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                        // Runs on a worker thread and repeats applySyncData's insert sequence
                        // without most of the logging. As there, the first five arrays are
                        // required and the rest are optional. The SplashActivity relaunch is
                        // started here, before onResetFinished stores the date and shows the
                        // toast.
                        protected Void loadResetData(Void... data) {
                            try {
                                app.getDb().openDb(); app.getDb().resetDb();

                                if (jsonObject.getJSONArray("restaurant_details").length() > 0) {
                                    RestDetails restDetail = (RestDetails) AppUtils.JsonUtils.fromJson(jsonObject.getJSONArray("restaurant_details").getJSONObject(0).toString(), RestDetails.class);
                                    MachineRepository.RestDetailsTable.insert(restDetail);
                                }

                                if (jsonObject.getJSONArray("restaurant_config").length() > 0) {
                                    RestConfig restConfig = (RestConfig) AppUtils.JsonUtils.fromJson(jsonObject.getJSONArray("restaurant_config").getJSONObject(0).toString(), RestConfig.class);
                                    MachineRepository.RestConfigTable.insert(restConfig);
                                }

                                if (jsonObject.getJSONArray("menu_category").length() > 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("menu_category");
                                    Type cartType = new TypeToken<ArrayList<MenuCategory>>() {
                                    }.getType();
                                    ArrayList<MenuCategory> mc = (ArrayList<MenuCategory>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (int i = 0; i < mc.size(); i++) {
                                        MachineRepository.MenuCategoryTable.insert(mc.get(i));
                                    }
                                }
                                if (jsonObject.getJSONArray("menu_item").length() > 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("menu_item");
                                    Type cartType = new TypeToken<ArrayList<MenuItem>>() {
                                    }.getType();
                                    ArrayList<MenuItem> mi = (ArrayList<MenuItem>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (int i = 0; i < mi.size(); i++) {
                                        MachineRepository.MenuCategoryItemTable.insert(mi.get(i));
                                    }
                                }
                                if (jsonObject.getJSONArray("menu_toppings").length() > 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("menu_toppings");
                                    Type cartType = new TypeToken<ArrayList<MenuTopping>>() {
                                    }.getType();
                                    ArrayList<MenuTopping> mt = (ArrayList<MenuTopping>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (int i = 0; i < mt.size(); i++) {
                                        MachineRepository.MenuToppingsTable.insert(mt.get(i));
                                    }
                                }

                                JSONArray jsonArray = jsonObject.optJSONArray("restaurant_machine");

                                if (jsonArray != null) {
                                    Type cartType = new TypeToken<ArrayList<Machine>>() {
                                    }.getType();
                                    ArrayList<Machine> mt = (ArrayList<Machine>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (Machine m : mt) {
                                        MachineRepository.RestaurantMachineTable.insert(m);
                                    }
                                }

                                jsonArray = jsonObject.optJSONArray("reasons");

                                if (jsonArray != null) {
                                    Type cartType = new TypeToken<ArrayList<Reason>>() {
                                    }.getType();
                                    ArrayList<Reason> mt = (ArrayList<Reason>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (Reason m : mt) {
                                        MachineRepository.ReasonsTable.insert(m);
                                    }
                                }

                                jsonArray = jsonObject.optJSONArray("staff");

                                if (jsonArray != null) {
                                    Type cartType = new TypeToken<ArrayList<StaffUser>>() {
                                    }.getType();
                                    ArrayList<StaffUser> mt = (ArrayList<StaffUser>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (StaffUser m : mt) {
                                        MachineRepository.StaffsTable.insert(m);
                                    }
                                }

                                JSONArray rightsTypeArray = jsonObject.optJSONArray("rights_type");

                                if (rightsTypeArray != null) {
                                    Log.e("rights type array is", rightsTypeArray.toString());
                                    Type cartType = new TypeToken<ArrayList<RightsType>>() {
                                    }.getType();
                                    ArrayList<RightsType> mt = (ArrayList<RightsType>) new GsonBuilder().create().fromJson(rightsTypeArray.toString(), cartType);
                                    for (RightsType m : mt) {
                                        MachineRepository.RightsTypeTable.insert(m);
                                    }
                                }

                                JSONArray rightsArray = jsonObject.optJSONArray("rights");

                                if (rightsArray != null) {
                                    Log.e("rights array is", rightsArray.toString());
                                    Type cartType = new TypeToken<ArrayList<Rights>>() {
                                    }.getType();
                                    ArrayList<Rights> mt = (ArrayList<Rights>) new GsonBuilder().create().fromJson(rightsArray.toString(), cartType);
                                    for (Rights m : mt) {
                                        MachineRepository.RightsTable.insert(m);
                                    }
                                }

                                //lang code
                                jsonArray = jsonObject.optJSONArray("menu_item_language");
                                if (jsonArray != null) {
                                    Log.e("TAG", "menu lang array is => " + jsonArray.toString());
                                    Type cartType = new TypeToken<ArrayList<MenuItemLang>>() {
                                    }.getType();
                                    ArrayList<MenuItemLang> items = (ArrayList<MenuItemLang>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (MenuItemLang m : items) {
                                        MachineRepository.MenuItemLanguageTable.insert(m);
                                    }
                                } else {
                                    Log.e("TAG", "menu lang array is null");
                                }

                                jsonArray = jsonObject.optJSONArray("menu_category_language");
                                if (jsonArray != null) {
                                    Log.e("TAG", "menu cat lang array is => " + jsonArray.toString());
                                    Type cartType = new TypeToken<ArrayList<MenuCategoryLang>>() {
                                    }.getType();
                                    ArrayList<MenuCategoryLang> list = (ArrayList<MenuCategoryLang>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (MenuCategoryLang m : list) {
                                        MachineRepository.MenuCategoryLanguageTable.insert(m);
                                    }
                                } else {
                                    Log.e("TAG", "menu cat lang array is null");
                                }

                                jsonArray = jsonObject.optJSONArray("menu_toppings_language");
                                if (jsonArray != null) {
                                    Log.e("TAG", "menu topping lang array is => " + jsonArray.toString());
                                    Type cartType = new TypeToken<ArrayList<ToppingLang>>() {
                                    }.getType();
                                    ArrayList<ToppingLang> list = (ArrayList<ToppingLang>) new GsonBuilder().create().fromJson(jsonArray.toString(), cartType);
                                    for (ToppingLang m : list) {
                                        MachineRepository.ToppingLanguageTable.insert(m);
                                    }
                                } else {
                                    Log.e("TAG", "menu cat lang array is null");
                                }

                                app.getDb().closeDb();

                                if ((rightsTypeArray != null && rightsTypeArray.length() > 0) || (rightsArray != null && rightsArray.length() > 0)) {
                                    startActivity(new Intent(HomeActivity.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                failed = true;
                                app.getDb().closeDb();
                            }

                            return null;
                        }
                    }.execute();
                } else {
                    // A non-success result dismisses the dialog without starting the database
                    // work.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Starts the scanner with request code 829, the code onActivityResult checks for.
     */
    public void startScanner(View view) {
        startActivityForResult(new Intent(this, ScannerActivity.class), 829);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the session manager first, whatever its request code.
        sessionManager.onActivityResult(requestCode, resultCode, data);

        // A successful scan carries JSON in the "result" extra. It is parsed into a ScannedOrder
        // and handed to an order fragment in the inner container, if one is there. Other results
        // go to the permission handler, including a scan with any other result code, for example
        // when it was cancelled.
        if (requestCode == 829 && resultCode == RESULT_OK) {
            String json = data.getStringExtra("result");
            ScannedOrder order = new JsonConverter().fromJson(json, ScannedOrder.class);
            if (order != null) {
                try {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
                    if (fragment == null) return;

                    Fragment child = fragment.getChildFragmentManager().findFragmentById(R.id.flBaseContainer);
                    if (child != null && child instanceof OrderBaseFragment) {
                        ((OrderBaseFragment) child).setScannedOrder(order);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            if (permissionHandler != null) {
                permissionHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Hides the takeaway and home delivery rows, relabels the tables row with the upper-cased POS
     * string, and hides the overlay button. applyPermissions runs later and sets these rows'
     * visibility from the rights map again.
     */
    private void configurePosMode() {
        navTakeaway.setVisibility(View.GONE);
        navHomeDelivery.setVisibility(View.GONE);
        TextView tvNavSelectTable = findViewById(R.id.tvTablesDrawer);
        if (tvNavSelectTable != null) {
            tvNavSelectTable.setText(getResources().getString(R.string.pos).toUpperCase());
        }
        if (menuOptionButton != null) {
            menuOptionButton.setVisibility(View.GONE);
        }
    }

    /**
     * A blank title or the "_dirty_patch_" sentinel shows the logo and refresh button. Any other
     * title shows the text and hides refresh. isChild chooses the back button over the menu
     * button, except on the home entry's screen. For example, when takeaway is the home entry,
     * openTakeaway passes true, but the menu button still shows.
     */
    public void setTitle(String title, boolean isChild) {
        if ((AppUtils.isBlankOrNull(title)) || (title.equals("_dirty_patch_"))) {
            ivMcookLogo.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            tvTitle.setText("");
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            ivMcookLogo.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            refreshButton.setVisibility(View.GONE);
        }
        if (isChild) {
            backButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        }
        Fragment fg = getSupportFragmentManager().findFragmentById(R.id.flContent);
        // Relies on showFragment having already executed its transaction, so the fragment found
        // here is the new screen.
        if (fg != null && isSelectedNavMatching(fg)) {
            backButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shorthand for the sentinel title with isChild false: logo, refresh and menu button.
     */
    private void dirtyFix() {
        setTitle("_dirty_patch_", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results are passed on to the handler, which completes the check started in
        // onCreate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHandler != null) {
            permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Removing the observer first keeps the activity registered once, even though both onResume
     * and the permission success can call this. register() runs on every call.
     */
    private void startNetworkMonitor() {
        if (networkMonitor != null) {
            networkMonitor.deleteObserver(this);
            networkMonitor.addObserver(this);
            networkMonitor.register();
        }
    }

    /**
     * The drawer row is already marked selected when this runs. The session is resolved, then the
     * takeaway right is checked for its user. A denial arrives as a MessageException, which
     * unmarks the row and shows its text. Other errors only unmark the row. On success, offline
     * mode opens an order form directly and otherwise a takeaway listing, both titled as a child
     * screen.
     */
    private void openTakeaway() {
        Log.e(logTag, "Navigae Takeaway called");
        disposables.add(sessionManager.getActiveSession()
                .flatMap(session -> this.requestTakeawayAccess(session))
                .subscribeWith(new DisposableSingleObserver() {

                    @Override
                    public void onSuccess(Object object) {
                        onTakeawayAccessed((UserSession) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(logTag, "ERROR is " + e.getMessage());
                        e.printStackTrace();
                        navTakeaway.setSelected(false);
                        if (e instanceof MessageException) {
                            Toast.makeText(HomeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    public void onTakeawayAccessed(UserSession session) {

                        if (!app.getPrefs().getBoolean("offlineMode", false)) {
                            showFragment(TakeAwayListingFragment.newInstance(OrderType.TAKEAWAY),
                                    "TakeawayListingFragment", false);
                        } else {
                            showFragment(OrderFormFragment.newInstance(false, 1, OrderType.TAKEAWAY),
                                    OrderFormFragment.TAG, false);
                        }
                        setTitle(getResources().getString(R.string.nav_takeaway), true);

                    }


                }));

    }

    /**
     * An empty session falls back to the stored app user id, 0 when unset. For example, an empty
     * session with stored user 7 checks user 7's takeaway_orders right.
     */
    private Single<UserSession> requestTakeawayAccess(UserSession session) {
        int userId = session.isEmpty() ? app.getPrefs().getInt("app_user_id", 0) : session.getAppUserId();
        return rightsRepository.hasRights(userId, "takeaway_orders")
                .map(hasRights -> verifyTakeawayAccess(session, hasRights));
    }

    /**
     * Throwing inside map turns a missing right into the chain's onError, which is how the caller
     * shows the denial text.
     */
    private static UserSession verifyTakeawayAccess(UserSession session, Boolean hasRights) throws MessageException {
        if (!hasRights) {
            throw new MessageException("Sorry, you can't access \"Takeaway\"");
        }
        return session;
    }

    /**
     * Same flow as openTakeaway, for the home_delivery_orders right. On success, offline mode
     * opens an order form with home delivery set and otherwise a home delivery listing. A denial
     * unmarks the row and shows the message.
     */
    private void openHomeDelivery() {
        disposables.add(
                sessionManager.getActiveSession()
                        .flatMap(session -> this.requestHomeDeliveryAccess(session))
                        .subscribeWith(new DisposableSingleObserver() {

                            @Override
                            public void onSuccess(Object object) {
                                onHomeDeliveryAccessed((UserSession) object);
                            }

                            @Override
                            public void onError(Throwable e) {
                                navHomeDelivery.setSelected(false);
                                if (e instanceof MessageException) {
                                    Toast.makeText(HomeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            public void onHomeDeliveryAccessed(UserSession session) {

                                if (!app.getPrefs().getBoolean("offlineMode", false)) {
                                    showFragment(TakeAwayListingFragment.newInstance(OrderType.HOME_DELIVERY),
                                            "TakeawayListingFragment", false);
                                } else {
                                    showFragment(OrderFormFragment.newInstance(true, 1, OrderType.HOME_DELIVERY),
                                            OrderFormFragment.TAG, false);
                                }
                                setTitle(getResources().getString(R.string.home_delivery_camel), true);
                            }

                        })
        );
    }

    /**
     * Chooses the user the same way as requestTakeawayAccess and checks the home_delivery_orders
     * right.
     */
    private Single<UserSession> requestHomeDeliveryAccess(UserSession session) {
        int userId = session.isEmpty() ? app.getPrefs().getInt("app_user_id", 0) : session.getAppUserId();
        return rightsRepository.hasRights(userId, "home_delivery_orders")
                .map(hasRights -> verifyHomeDeliveryAccess(session, hasRights));
    }

    private static UserSession verifyHomeDeliveryAccess(UserSession session, Boolean hasRights) throws MessageException {
        if (!hasRights) {
            throw new MessageException("Sorry, you can't access \"Home Delivery\"");
        }
        return session;
    }

    /**
     * Same rights-gated flow for the my_orders right. It has no offline branch: success always
     * shows OrdersFragment as a child screen.
     */
    private void openMyOrders() {
        disposables.add(
                sessionManager.getActiveSession()
                        .flatMap(session -> this.requestMyOrdersAccess(session))
                        .subscribeWith(new DisposableSingleObserver() {

                            @Override
                            public void onSuccess(Object object) {
                                onMyOrdersAccessed((UserSession) object);
                            }

                            @Override
                            public void onError(Throwable e) {
                                navMyOrders.setSelected(false);
                                if (e instanceof MessageException) {
                                    Toast.makeText(HomeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            public void onMyOrdersAccessed(UserSession session) {
                                showFragment(new OrdersFragment(), "MyOrdersFragment", false);
                                setTitle(getResources().getString(R.string.my_orders), true);
                            }

                        })
        );
    }

    /**
     * Checks the my_orders right for the session's user, or for the stored user when the session
     * is empty.
     */
    private Single<UserSession> requestMyOrdersAccess(UserSession session) {
        int userId = session.isEmpty() ? app.getPrefs().getInt("app_user_id", 0) : session.getAppUserId();
        return rightsRepository.hasRights(userId, "my_orders")
                .map(hasRights -> verifyMyOrdersAccess(session, hasRights));
    }

    private static UserSession verifyMyOrdersAccess(UserSession session, Boolean hasRights) throws MessageException {
        if (!hasRights) {
            throw new MessageException("Sorry, you can't access \"My Orders\"");
        }
        return session;
    }


    public void setOfflineState(boolean offlineMode) {
    }

    /**
     * Collects every subscription made by this activity, including those added inside callbacks.
     * onDestroy clears them all.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Read by the back, overlay and navigation handlers, which ignore input while it is true.
     */
    private boolean busy = false;

    /**
     * Each session emission updates the drawer header and adds a new rights-map load. That load
     * applies permissions first and then redirects, so redirects see the newly chosen home entry.
     */
    private void loadSession() {

        disposables.add(
                sessionManager.observeSession().subscribeWith(new DisposableObserver() {

                    @Override
                    public void onComplete() {
                        Log.e(logTag, "I am completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(logTag, "Error in session => " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object object) {
                        onSessionLoaded((UserSession) object);
                    }

                    public void onSessionLoaded(UserSession session) {
                        Log.e(logTag, "Session => " + session.getAppUserId());
                        String name;
                        String email = "";
                        int userId;
                        // An empty session falls back to the stored name (default "User") and
                        // stored id. The email line is filled only from preferences, so a
                        // non-empty session always hides it.
                        if (!session.isEmpty()) {
                            name = session.getName();
                            userId = session.getAppUserId();
                        } else {
                            name = app.getPrefs().getString("pref_user_name", "User");
                            email = app.getPrefs().getString("pref_user_email", "");
                            userId = app.getPrefs().getInt("app_user_id", 0);
                        }
                        // The greeting is the prefix string, a space, the name and "!", for
                        // example prefix + " Ana!".
                        String greeting = getResources().getString(R.string.nav_header_usr_prefix) + " " + name + "!";
                        ((TextView) findViewById(R.id.tvUserName)).setText(greeting);
                        TextView tvEmail = findViewById(R.id.tvUserEmail);
                        if (AppUtils.isBlankOrNull(email)) {
                            tvEmail.setVisibility(View.GONE);
                        } else {
                            tvEmail.setVisibility(View.VISIBLE);
                            tvEmail.setText(email);
                        }
                        // The map is loaded on io and applied on the main thread because both
                        // steps change views and fragments. Errors are ignored, so the drawer
                        // keeps whatever rights were last applied.
                        disposables.add(rightsRepository.getRightsMap(userId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        applyRights((Map<String, Boolean>) object);
                                    }

                                    public void applyRights(Map<String, Boolean> results) {
                                        applyPermissions(results);
                                        applyRedirects(results);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                })
                        );
                    }
                })
        );
    }

    /**
     * The home entry follows a fixed priority: dashboard, dine-in, takeaway, home delivery,
     * otherwise settings. For example, dashboard and dine-in denied with takeaway granted gives
     * the takeaway row. Each looked-up key must be present in the map, because the values are
     * unboxed into primitives.
     */
    private void applyPermissions(Map<String, Boolean> results) {
        boolean myMcook = results.get("my_mcook");
        boolean dineIn = results.get("dine_in_orders");
        boolean takeaway = results.get("takeaway_orders");
        boolean homeDelivery = results.get("home_delivery_orders");

        if (myMcook) {
            selectedNav = navDashboard;

        } else if (dineIn) {
            selectedNav = navSelectTable;

        } else if (takeaway) {
            selectedNav = navTakeaway;

        } else if (homeDelivery) {
            selectedNav = navHomeDelivery;

        } else {
            selectedNav = navSettings;
        }

        String oldCode = modeCode;
        modeCode = myMcook ? "2" : "1";

        // Only the first rights map navigates here. Later maps leave the current screen unless
        // applyRedirects moves away from it.
        if (oldCode.isEmpty()) {
            clickSelectedNav();
        }

        ViewUtils.setVisibleOrGone(navDashboard, myMcook);
        ViewUtils.setVisibleOrGone(navSelectTable, results.get("dine_in_orders"));
        ViewUtils.setVisibleOrGone(navTakeaway, takeaway);
        ViewUtils.setVisibleOrGone(navHomeDelivery, homeDelivery);
        ViewUtils.setVisibleOrGone(navMyOrders, results.get("my_orders"));
        updateMenuOptions(takeaway, homeDelivery);
    }

    /**
     * Leaves the current screen when the right behind it is gone, by clicking the home entry; the
     * first matching check wins. For example, losing takeaway_orders while a TAKEAWAY listing is
     * shown goes home. The click rebuilds the screen only if the home row is not already marked
     * selected.
     */
    private void applyRedirects(Map<String, Boolean> results) {

        boolean myMcook = results.get("my_mcook");
        boolean dineIn = results.get("dine_in_orders");
        boolean takeaway = results.get("takeaway_orders");
        boolean homeDelivery = results.get("home_delivery_orders");

        Fragment top = getSupportFragmentManager().findFragmentById(R.id.flContent);

        if (!myMcook && top instanceof DashboardFragment) {
            clickSelectedNav();
            return;
        }

        // In POS mode the order form is the dine-in screen, so losing dine-in also leaves it.
        if (!dineIn && ((top instanceof TableFragment) || (posMode && top instanceof OrderFormFragment))) {
            clickSelectedNav();
            return;
        }

        if (!takeaway) {

            if (top instanceof TakeAwayListingFragment) {
                if (((TakeAwayListingFragment) top).orderType == OrderType.TAKEAWAY) {
                    clickSelectedNav();
                    return;
                }
            } else if (top instanceof OrderFormFragment) {
                if (!((OrderFormFragment) top).isHomeDelivery()) {
                    clickSelectedNav();
                    return;
                }
            }
        }

        // This is the last check. For any listing or order form it returns after at most one
        // click, whether or not the type matched.
        if (!homeDelivery) {
            if (top instanceof TakeAwayListingFragment) {
                if (((TakeAwayListingFragment) top).orderType == OrderType.HOME_DELIVERY) {
                    clickSelectedNav();
                }
                return;
            } else if (top instanceof OrderFormFragment) {
                if (((OrderFormFragment) top).isHomeDelivery()) {
                    clickSelectedNav();
                }
                return;
            }
        }
    }

    /**
     * Each screen row does the same thing: if it is not already marked, clear all marks, mark it,
     * show its screen as a new root and set the title, then close the drawer. The sync and reset
     * rows start their tasks without touching selection or the drawer.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (busy) {
                return;
            }
            switch (v.getId()) {

                case R.id.llDashboard:
                    if (!navDashboard.isSelected()) {
                        clearNavSelection();

                        navDashboard.setSelected(true);
                        showFragment(new DashboardFragment(), "Dashboard", false);
                        // The sentinel title gives the dashboard the logo instead of a text title.
                        setTitle("_dirty_patch_", false);
                    }
                    drawerLayout.closeDrawers();
                    break;

                case R.id.llSelectTable:
                    if (!navSelectTable.isSelected()) {
                        clearNavSelection();

                        navSelectTable.setSelected(true);
                        // In POS mode the tables row clears the cached order and opens a POS order
                        // form. Otherwise it opens TableFragment with a blank title, which also
                        // shows the logo.
                        if (posMode) {
                            OrderCache.clearOrder();
                            showFragment(OrderFormFragment.newInstance(true, 1, OrderType.POS),
                                    OrderFormFragment.TAG, false);
                            setTitle(getResources().getString(R.string.pos), false);
                        } else {
                            showFragment(new TableFragment(), TableFragment.TAG, false);
                            setTitle("", false);
                        }
                    }
                    drawerLayout.closeDrawers();

                    break;
                case R.id.llTakeaway:
                    if (!navTakeaway.isSelected()) {
                        clearNavSelection();
                        navTakeaway.setSelected(true);
                        // The cached order is cleared before the asynchronous rights check, so a
                        // denied attempt still discards it.
                        OrderCache.clearOrder();
                        openTakeaway();

                    }
                    drawerLayout.closeDrawers();
                    break;

                case R.id.llHomeDeliveryNav:
                    if (!navHomeDelivery.isSelected()) {
                        clearNavSelection();
                        navHomeDelivery.setSelected(true);
                        OrderCache.clearOrder();
                        openHomeDelivery();
                    }
                    drawerLayout.closeDrawers();
                    break;

                case R.id.llMyOrders:
                    if (!navMyOrders.isSelected()) {
                        clearNavSelection();
                        navMyOrders.setSelected(true);
                        OrderCache.clearOrder();
                        openMyOrders();
                    }
                    drawerLayout.closeDrawers();
                    break;

                case R.id.llSync:
                    if (AppUtils.checkNetwork(HomeActivity.this)) {
                        // A sync starts only when a network is available. Nothing happens offline.
                        new SyncDbTask().execute();
                    }
                    break;

                case R.id.llAboutUs:
                    if (!navAboutUs.isSelected()) {
                        clearNavSelection();
                        navAboutUs.setSelected(true);
                        showFragment(new AboutUsFragment(), AboutUsFragment.TAG, false);
                        setTitle(getResources().getString(R.string.nav_about_us_new), false);
                    }
                    drawerLayout.closeDrawers();
                    break;

                case R.id.llSettings:
                    if (!navSettings.isSelected()) {
                        clearNavSelection();
                        navSettings.setSelected(true);
                        showFragment(new SettingsFragment(), SettingsFragment.TAG, false);
                        setTitle(getResources().getString(R.string.nav_settings_new), false);
                    }
                    drawerLayout.closeDrawers();
                    break;

                case R.id.llLogout:

                    // Success and error are handled identically: preferences are wiped except
                    // db_sync_date, so later syncs stay incremental. LoginActivity then starts in
                    // a fresh task and this activity finishes. The Boolean result is not used.
                    disposables.add(

                            sessionManager.clearSession()
                                    .subscribeWith(new DisposableSingleObserver() {
                                                   @Override
                                                   public void onSuccess(Object object) {
                                                       logoutSuccess((Boolean) object);
                                                   }

                                                   public void logoutSuccess(Boolean success) {
                                                       clearNavSelection();

                                                       String last_sync_date = app.getPrefs().getString("db_sync_date", "");

                                                       app.getPrefs().beginEdit();
                                                       app.getPrefs().clear();
                                                       app.getPrefs().setString("db_sync_date", last_sync_date);
                                                       app.getPrefs().commit();
                                                       startActivity(new Intent(HomeActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                       finish();

                                                   }

                                                   @Override
                                                   public void onError(Throwable e) {
                                                       clearNavSelection();

                                                       String last_sync_date = app.getPrefs().getString("db_sync_date", "");

                                                       app.getPrefs().beginEdit();
                                                       app.getPrefs().clear();
                                                       app.getPrefs().setString("db_sync_date", last_sync_date);
                                                       app.getPrefs().commit();
                                                       startActivity(new Intent(HomeActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                       finish();

                                                   }

                                               }

                                    )
                    );
                    break;

                case R.id.llWaitingListNew:
                    if (!navWaitingList.isSelected()) {
                        clearNavSelection();
                        navWaitingList.setSelected(true);
                        OrderCache.clearOrder();
                        showFragment(new WaitingListContainerFragment(), "WaitingListContainer", false);
                        setTitle(getResources().getString(R.string.nav_waiting_list), false);
                    }
                    drawerLayout.closeDrawers();
                    break;

                case R.id.llResetDb:
                    // A reset needs a network and an explicit yes. Cancel just dismisses the
                    // dialog.
                    if (AppUtils.checkNetwork(HomeActivity.this)) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(HomeActivity.this)
                                .setMessage(getString(R.string.alert_reset_db))
                                .setCancelable(true)
                                .setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new ResetDbTask().execute();
                                    }
                                })
                                .setNegativeButton(getString(R.string.txt_cancel_camel), null);

                        alertBuilder.show();
                    }
                    break;

            }
        }
    };
}
