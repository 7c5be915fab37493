package unnamed;

import android.app.Application;
import android.content.Context;

import com.bratarel.MCookApp;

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

    public static PreferenceStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        Application application = (Application) context.getApplicationContext();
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
     * ApiConfig.setHost may run before init (MCookApp sets the offline host first), so the
     * preferences are opened on the application here when init has not run yet.
     */
    public static SessionPreferences get() {
        if (sessionPreferences == null) {
            sessionPreferences = new SessionPreferences(MCookApp.getInstance());
        }
        return sessionPreferences;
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
