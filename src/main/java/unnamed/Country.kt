package unnamed

/**
 * A country of the dial-code spinners. toString() gives the dial code with its plus sign
 * (e.g. "+91"), which is what the form reads from the selected item and sends.
 */
class Country(val name: String, val dialCode: String) {

    override fun toString(): String {
        return "+$dialCode"
    }
}
