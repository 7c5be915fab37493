package unnamed;

import android.app.Application;
import android.content.Context;

import retrofit2.Retrofit;

/**
 * Static locator for the code that is not injected: the session preferences and the Retrofit
 * services. init builds one OkHttpClient and one Retrofit through ApiModule, so the services use
 * the base URL that ApiConfig.baseUrl holds at that moment.
 */
public class PreferenceStore {

    private static final PreferenceStore instance = new PreferenceStore();

    private static SessionPreferences sessionPreferences;
    private static OrderApi orderApi;
    private static TakeawayApiService takeawayApiService;
    private static CustomerApiService customerApiService;
    private static StaffApi staffApi;
    private static Context builtFor;

    public static PreferenceStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        builtFor = application;
        sessionPreferences = new SessionPreferences(application);

        ApiModule apiModule = new ApiModule();
        Retrofit retrofit = apiModule.createRetrofit(apiModule.createHttpClient(sessionPreferences,
                new LanguageManager(application), new SessionLocalDataSource(application, new JsonConverter())));

        orderApi = retrofit.create(OrderApi.class);
        takeawayApiService = retrofit.create(TakeawayApiService.class);
        customerApiService = retrofit.create(CustomerApiService.class);
        staffApi = retrofit.create(StaffApi.class);
    }

    /**
     * ApiConfig calls get().setPosMode(true) each time it points its endpoints at another host
     * (the local POS server in offline mode, or back to the default).
     */
    public static PreferenceStore get() {
        return instance;
    }

    /**
     * The endpoints now point at the local POS server (or back): services built before on the
     * old base URL are built again on ApiConfig.baseUrl. Before init (MCookApp sets the offline
     * host first) there is nothing to build again. This is not the POS screen mode
     * (SessionPreferences.posMode), which login sets from the restaurant type.
     */
    public void setPosMode(boolean hostChanged) {
        if (hostChanged && builtFor != null) {
            init(builtFor);
        }
    }

    public static TakeawayApiService getStore() {
        return takeawayApiService;
    }

    public static TakeawayApiService takeawayApi() {
        return takeawayApiService;
    }

    public static OrderApi getOrderApiService() {
        return orderApi;
    }

    public static CustomerApiService getCustomerApiService() {
        return customerApiService;
    }

    public static StaffApi getStaffApiService() {
        return staffApi;
    }
}
