/*
 * Holds the backend base URL and request timeout as mutable static state, and derives every
 * endpoint URL from them. Each nested holder computes its url once, from the current baseUrl, when
 * the class is first used. setHost and resetHost change the shared base, then call
 * refreshEndpoints so that every host-relative holder recomputes its url. The login, sync, demo
 * and reset-database holders are built from defaultBaseUrl instead and keep pointing at the
 * default server whatever host is set.
 */
package unnamed;

public class ApiConfig {
    /**
     * Current base for the host-relative endpoints. It starts from the system property, or the
     * built-in default when the property is absent, and is replaced by setHost and restored by
     * resetHost.
     */
    public static String baseUrl = System.getProperty("mcook.api.baseUrl", "https://api.pos-backend.example:8073/app/v2/");

    /**
     * Read from the same property and default as baseUrl but never reassigned here, so resetHost
     * can restore it and the fixed endpoints stay on it.
     */
    public static String defaultBaseUrl = System.getProperty("mcook.api.baseUrl", "https://api.pos-backend.example:8073/app/v2/");
    /**
     * Request timeout in milliseconds: 15000 for the default server, lowered to 5000 while a host
     * from setHost is active.
     */
    public static int timeoutMillis = 15000;


    /**
     * A null host throws NullPointerException at the startsWith check.
     */
    public static void setHost(String host) {
        // A host beginning with "app" is ignored: baseUrl, the timeout and all endpoint URLs stay
        // as they were, and refreshEndpoints is not called.
        if (host.startsWith("app")) {
            return;
        }

        baseUrl = "http://" + host + "/app/v2/";
        timeoutMillis = 5 * 1000;

        // Needed because each holder's url is a snapshot taken from baseUrl; without this call
        // they would still use the old base.
        refreshEndpoints();
    }

    /**
     * Restores the default base and the 15-second timeout, then refreshes the holders the same way
     * setHost does.
     */
    public static void resetHost() {
        baseUrl = defaultBaseUrl;
        timeoutMillis = 15 * 1000;

        refreshEndpoints();
    }

    /**
     * Runs after both setHost and resetHost, so POS mode is switched on in either case. A new
     * host-relative holder must get its own refreshUrl call here, or it keeps the URL from its
     * first use.
     */
    private static void refreshEndpoints() {
        PreferenceStore.get().setPosMode(true);

        GetMenuItemUrls.refreshUrl();
        GetMenuCategoryUrls.refreshUrl();
        GetTableUrls.refreshUrl();
        CreateOrderUrls.refreshUrl();
        CheckPlaceOrderUrls.refreshUrl();
        GetFinalOrderUrls.refreshUrl();
        FinishOrderDataUrls.refreshUrl();
        RemoveItemOrderUrls.refreshUrl();
        ReadyToPayUrls.refreshUrl();
        AddCustomerUrls.refreshUrl();
        GetStaffDetailsUrls.refreshUrl();
        CreateTakeawayUrls.refreshUrl();
        FinishFinalOrderUrls.refreshUrl();
        SavePrintFailureUrls.refreshUrl();
        PrintFinalBillUrls.refreshUrl();
        GetWaitingListUrls.refreshUrl();
        AddWaitingListUrls.refreshUrl();
        ChangeWaitingListStatusUrls.refreshUrl();
        SendSmsUrls.refreshUrl();

        // The three TableNames entries are refreshed after the URL holders, in the same pass.
        TableNames.JoinTable.refresh();
        TableNames.MigrateTable.refresh();
        TableNames.ReleaseTable.refresh();
    }

    /**
     * Built from defaultBaseUrl and final, so a later setHost has no effect on it.
     */
    public static class LoginUrls {
        public static final String url = defaultBaseUrl + "login";
    }

    public static class SyncUrls {
        public static final String url = defaultBaseUrl + "sync";
    }

    /**
     * Not final, but it has no refreshUrl and refreshEndpoints never touches it, so it too stays
     * on the default base.
     */
    public static class RequestDemoUrls {
        public static String url = defaultBaseUrl + "request_demo";
    }

    public static class ResetDatabaseUrls {
        public static final String url = defaultBaseUrl + "reset_database";
    }

    /**
     * Every host-relative holder below follows this pattern: the field is set on first class use
     * and reset by refreshUrl whenever the base changes.
     */
    public static class GetTableUrls {
        public static String url = baseUrl + "get_table";

        /**
         * Package-private and called only from refreshEndpoints. If the class is not yet loaded,
         * its static initializer runs first and the field is then set again to the same value.
         */
        static void refreshUrl() {
            url = baseUrl + "get_table";
        }
    }

    public static class GetMenuCategoryUrls {
        public static String url = baseUrl + "get_menu_category";

        static void refreshUrl() {
            url = baseUrl + "get_menu_category";
        }
    }

    public static class GetMenuItemUrls {
        public static String url = baseUrl + "get_menu_item";

        static void refreshUrl() {
            url = baseUrl + "get_menu_item";
        }
    }

    public static class CreateOrderUrls {
        public static String url = baseUrl + "create_order";

        static void refreshUrl() {
            url = baseUrl + "create_order";
        }
    }

    public static class CheckPlaceOrderUrls {
        public static String url = baseUrl + "check_place_order";

        static void refreshUrl() {
            url = baseUrl + "check_place_order";
        }
    }

    public static class GetFinalOrderUrls {
        public static String url = baseUrl + "get_final_order";

        static void refreshUrl() {
            url = baseUrl + "get_final_order";
        }
    }

    public static class FinishOrderDataUrls {
        public static String url = baseUrl + "finish_order_data";

        static void refreshUrl() {
            url = baseUrl + "finish_order_data";
        }
    }

    public static class RemoveItemOrderUrls {
        public static String url = baseUrl + "remove_item_order";

        static void refreshUrl() {
            url = baseUrl + "remove_item_order";
        }
    }

    public static class ReadyToPayUrls {
        public static String url = baseUrl + "ready_to_pay";

        static void refreshUrl() {
            url = baseUrl + "ready_to_pay";
        }
    }

    public static class AddCustomerUrls {
        public static String url = baseUrl + "add_customer";

        static void refreshUrl() {
            url = baseUrl + "add_customer";
        }
    }

    public static class GetStaffDetailsUrls {
        public static String url = baseUrl + "get_staff_details";

        static void refreshUrl() {
            url = baseUrl + "get_staff_details";
        }

    }

    public static class CreateTakeawayUrls {
        public static String url = baseUrl + "create_takeaway";

        static void refreshUrl() {
            url = baseUrl + "create_takeaway";
        }
    }

    public static class FinishFinalOrderUrls {
        public static String url = baseUrl + "finish_final_order";

        static void refreshUrl() {
            url = baseUrl + "finish_final_order";
        }
    }

    public static class SavePrintFailureUrls {
        public static String url = baseUrl + "save_print_failure";

        static void refreshUrl() {
            url = baseUrl + "save_print_failure";
        }
    }

    public static class PrintFinalBillUrls {
        public static String url = baseUrl + "print_final_bill";

        static void refreshUrl() {
            url = baseUrl + "print_final_bill";
        }
    }

    public static class GetWaitingListUrls {
        public static String url = baseUrl + "get_waiting_list";

        static void refreshUrl() {
            url = baseUrl + "get_waiting_list";
        }
    }

    public static class AddWaitingListUrls {
        public static String url = baseUrl + "add_waiting_list";

        static void refreshUrl() {
            url = baseUrl + "add_waiting_list";
        }
    }

    public static class ChangeWaitingListStatusUrls {
        public static String url = baseUrl + "change_waiting_list_status";

        static void refreshUrl() {
            url = baseUrl + "change_waiting_list_status";
        }
    }

    public static class SendSmsUrls {
        public static String url = baseUrl + "send_sms";

        static void refreshUrl() {
            url = baseUrl + "send_sms";
        }
    }

}
