/*
 * Immutable outcome of an operation, made only through the factory methods. It is loading, success
 * carrying data, or error carrying a Throwable.
 */
package unnamed

import kotlin.jvm.JvmStatic

/**
 * Represents the result of an operation.
 */
class Result<out T> private constructor(val inProcess: Boolean,
                                        val success: Boolean,
                                        val data: T?,
                                        val error: Throwable?) {


    companion object Factory {

        /**
         * Loading sets inProcess to true and success to false, with data and error both null.
         */
        @JvmStatic
        fun <T> loading(): Result<T> {
            return Result(true, false, null, null)
        }

        @JvmStatic
        fun <T> success(data: T): Result<T> {
            return Result(false, true, data, null)
        }

        @JvmStatic
        fun <T> error(error: Throwable): Result<T> {
            return Result(false, false, null, error)
        }
    }
}
