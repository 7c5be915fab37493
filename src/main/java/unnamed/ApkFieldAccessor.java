/*
 * Static setters that write a UserSessionManager into a TableListingFragment's orderManager field
 * and an ActivityHolder into its activityHolder field.
 */
package unnamed;

final public class ApkFieldAccessor {
    public static void setSettings(TableListingFragment instance, UserSessionManager manager) {
        instance.orderManager = manager;
    }

    public static void setPrinterState(TableListingFragment fragment, ActivityHolder holder) {
        fragment.activityHolder = holder;
    }
}
