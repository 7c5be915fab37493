/*
 * Lists the app's two languages with their codes; fromCode maps a code back to a language and
 * treats any unrecognized code, such as "fr", as EN.
 */
package unnamed

enum class AppLanguage(val value: String) {

    EN("en"), AR("ar");

    companion object LanguageParser {
        fun fromCode(value: String) =
            when (value) {
                EN.value -> EN
                AR.value -> AR
                else -> EN
            }
    }
}
