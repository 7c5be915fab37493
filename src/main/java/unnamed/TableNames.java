/*
 * Holds endpoint URLs built by appending a path to ApiConfig.baseUrl when each nested class loads;
 * each refresh rebuilds its URL so it follows a later change to baseUrl.
 */
package unnamed;

public class TableNames {
    public static class MigrateTable {
        public static String migrateTable = ApiConfig.baseUrl + "migrate_table";

        /**
         * Package-private, so only code in this package can rebuild the URL.
         */
        static void refresh() {
            migrateTable = ApiConfig.baseUrl + "migrate_table";
        }
    }


    public static class JoinTable {
        public static String joinTable = ApiConfig.baseUrl + "join_table";

        static void refresh() {
            joinTable = ApiConfig.baseUrl + "join_table";
        }
    }

    public static class ReleaseTable {
        public static String releaseTable = ApiConfig.baseUrl + "release_table";

        static void refresh() {
            releaseTable = ApiConfig.baseUrl + "release_table";
        }
    }


}
