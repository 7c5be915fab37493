/*
 * A name needs at least two characters; AppUtils checks emails.
 */
package unnamed

class InputValidator {

    fun isNameValid(name: String) = name.length >= 2

    fun isEmailValid(email: String) = AppUtils.isValidEmail(email)

}
