/*
 * Static entry points, callable from Java without Companion, that pass exceptions and log messages
 * straight to Crashlytics.
 */
package unnamed

import com.crashlytics.android.Crashlytics

class CrashReporter {

    companion object CrashlyticsLogger {
        @JvmStatic
        fun logException(throwable: Throwable) {
            Crashlytics.logException(throwable)
        }

        @JvmStatic
        fun log(message: String) {
            Crashlytics.log(message)
        }
    }

}
