/*
 * Saves the chosen language in private preferences, broadcasts each change, and returns a Context
 * whose resources use that language. setLanguage saves first, then emits, then applies the locale.
 * observeLanguage emits the saved language before any later changes, because the subject alone
 * only delivers emissions made after subscription. On Android N and above the locale goes into a
 * new configuration context. Older versions change the given context's resources in place.
 */
package unnamed

import android.annotation.TargetApi
import android.content.Context
import android.util.Log
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class LanguageManager(private val context: Context) {

    private val sharedPreference = context.getSharedPreferences("mcook_lang", Context.MODE_PRIVATE)

    private var languageChangeSubject: PublishSubject<AppLanguage> = PublishSubject.create()

    fun setLanguage(appLang: AppLanguage): Context {
        sharedPreference.edit().putString("lang", appLang.value).apply()
        languageChangeSubject.onNext(appLang)
        return applyLocale(appLang.value)
    }

    /**
     * A missing key reads as "en", and any unknown stored code also maps to EN.
     */
    fun getLanguage() =
            AppLanguage.fromCode(sharedPreference.getString("lang", "en"))

    fun observeLanguage() = languageChangeSubject.startWith(getLanguage())

    fun applyLocale(s: String): Context {
        Log.e("TAG", "Lang is $s")
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            createLocalizedContext(s)
        } else updateLocaleResources(s, context)
    }

    @TargetApi(android.os.Build.VERSION_CODES.N)
    fun createLocalizedContext(s: String): Context {

        val locale = Locale(s)
        // Changes the process-wide default locale, which also affects formatting outside these
        // resources.
        Locale.setDefault(locale)

        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)

        val localized = context.createConfigurationContext(configuration)
        return localized
    }

    private fun updateLocaleResources(s: String, context: Context): Context {

        val locale = Locale(s)
        Locale.setDefault(locale)

        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = locale
        // Layout direction is set only from API 17 up, so right-to-left layout for AR needs that
        // version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale)
        }
        // Changes the resources in place, which is why the same context is returned.
        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }

}
