package unnamed

/**
 * Ignores the Throwable itself; every error maps to false.
 */
internal object ErrorToFalseMapper : bap<Throwable, Boolean> {

    fun returnFalse(it: Throwable) = false

    override fun apply(o: Throwable) = returnFalse(o)
}
