/*
 * Application subclass that starts crash reporting and Dagger injection, and keeps app-wide
 * services reachable through a static instance. attachBaseContext runs first and swaps the base
 * context for one set to the language LanguageManager reports. onCreate then injects, records the
 * instance, gets Firebase Analytics and calls initialize. initialize loads preferences and the
 * local database and, in offline mode, may point ApiConfig at a stored server. The repository
 * getters build their object on first call and reuse it, relying on db and PreferenceStore from
 * initialize.
 */
package com.bratarel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratarel.models.RestConfig;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import io.fabric.sdk.android.Fabric;

import unnamed.ApiConfig;
import unnamed.AppModule;
import unnamed.AppPreferences;
import unnamed.CustomerRepository;
import unnamed.CustomerRepositoryImpl;
import unnamed.DaggerAppComponent;
import unnamed.DeviceIdentity;
import unnamed.InputValidator;
import unnamed.JsonConverter;
import unnamed.LanguageManager;
import unnamed.MachineRepository;
import unnamed.MenuCart;
import unnamed.MenuCartImpl;
import unnamed.MenuRepository;
import unnamed.MenuRepositoryImpl;
import unnamed.OrderRepository;
import unnamed.OrderServiceImpl;
import unnamed.PreferenceStore;
import unnamed.SessionLocalDataSource;
import unnamed.StaffRepository;
import unnamed.StaffRepositoryImpl;
import unnamed.TakeAwayRepository;
import unnamed.TakeAwayRepositoryImpl;

public class MCookApp extends MultiDexApplication implements HasActivityInjector {

    private static final String LOG_TAG = "MCookApp";
    /**
     * Returned as-is by activityInjector; this class never assigns it, so its value comes only
     * from the injection in onCreate.
     */
    public DispatchingAndroidInjector<Activity> activityTracker;
    private MachineRepository db;
    private AppPreferences prefs;

    private SessionLocalDataSource appComponent;
    /**
     * Set in onCreate after injection, so getInstance returns null if called earlier, for example
     * during attachBaseContext.
     */
    private static MCookApp instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started before injection and initialize, so failures in those steps
        // happen with it already running.
        Fabric.with(this, new Crashlytics());
        Log.d(LOG_TAG, "onCreate");

        DaggerAppComponent.builder().setApplication(this)
                .setModule(new AppModule()).build().inject( this );
        instance = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        initialize();
    }

    public static MCookApp getInstance() {
        return instance;
    }

    private void initialize() {
        Log.d(LOG_TAG, "init");
        // initialize must finish before getPrefs, getDb, getRestConfig or the repository getters
        // are used, because it sets prefs, db and PreferenceStore.
        prefs = new AppPreferences();
        prefs.init( getApplicationContext() );

        db = MachineRepository.getInstance(getApplicationContext());

        // The stored flag defaults to false; the host changes only when offline mode is stored as
        // true.
        boolean offlineMode = prefs.getBoolean("offlineMode", false);

        if (offlineMode) {
            RestConfig restConfig = getRestConfig();
            if (restConfig != null) {
                // A missing config or an empty server_ip leaves ApiConfig's host as it was.
                if (!TextUtils.isEmpty(restConfig.getServer_ip())) {
                    ApiConfig.setHost(restConfig.getServer_ip());
                }
            }
        }

        appComponent = new SessionLocalDataSource( this, new JsonConverter() );
        PreferenceStore.getInstance().init(this);
    }

    public AppPreferences getPrefs() {
        Log.d(LOG_TAG, "getPrefs");
        return prefs;
    }

    public MachineRepository getDb() {
        Log.d(LOG_TAG, "getDb");
        return db;
    }

    public RestConfig getRestConfig() {
        Log.d(LOG_TAG, "getRestConfig");
        // The database is opened just for this one read and closed right after; db must already be
        // set by initialize.
        getDb().openDb();
        RestConfig cachedConfig = MachineRepository.RestConfigTable.getRestConfig();
        getDb().closeDb();
        return cachedConfig;
    }

    public SessionLocalDataSource getAppComponent() {
        return appComponent;
    }

    public void trackScreen(Activity activity, String screenId) {
            mFirebaseAnalytics.setCurrentScreen(activity, screenId, null /* class override */);
    }


    public void trackEvent(String category, String action, String label) {
        mFirebaseAnalytics.logEvent(category, null);
    }


    private MenuRepository dataSource;
    private MenuCart navigator;
    private OrderRepository sessionManager;
    private DeviceIdentity networkHelper;
    private CustomerRepository orderRepository;
    private StaffRepository menuRepository;
    private TakeAwayRepository cartManager;
    private InputValidator resourceHelper;


    public MenuRepository getDataSource() {
        // Built on first call around the database from getDb and returned unchanged on later
        // calls; the getters below follow the same pattern.
        if (dataSource == null) dataSource = new MenuRepositoryImpl(getDb());
        return dataSource;
    }

    public MenuCart getNavigator() {
        if (navigator == null) navigator = new MenuCartImpl();
        return navigator;
    }

    public OrderRepository getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new OrderServiceImpl();
        }
        return sessionManager;
    }

    public DeviceIdentity getNetworkHelper() {
        if (networkHelper == null) {
            networkHelper = new DeviceIdentity(this);
        }
        return networkHelper;
    }

    public CustomerRepository getOrderRepository() {
        if (orderRepository == null) {
            orderRepository = new CustomerRepositoryImpl();
        }
        return orderRepository;
    }

    public StaffRepository getMenuRepository() {
        if (menuRepository == null) {
            menuRepository = new StaffRepositoryImpl();
        }
        return menuRepository;
    }

    public TakeAwayRepository getCartManager() {
        if (cartManager == null) {
            // Reads PreferenceStore's store, which initialize sets up in its last step, so this
            // getter must not be called before onCreate completes.
            cartManager = new TakeAwayRepositoryImpl(PreferenceStore.getStore());
        }
        return cartManager;
    }

    public InputValidator getResourceHelper() {
        if (resourceHelper == null) {
            resourceHelper = new InputValidator();
        }
        return resourceHelper;
    }

    private LanguageManager localeWrapper;

    /**
     * Set in attachBaseContext, which the platform calls before onCreate, so it is non-null once
     * the app has started.
     */
    public LanguageManager getLocaleWrapper() {
        return localeWrapper;
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityTracker;
    }


    @Override
    public void attachBaseContext(Context base) {
        localeWrapper = new LanguageManager( base );
        base = localeWrapper.createLocalizedContext( localeWrapper.getLanguage().getValue() );
        super.attachBaseContext(base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localeWrapper.createLocalizedContext( localeWrapper.getLanguage().getValue() );
    }
}
