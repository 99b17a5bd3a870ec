/*
 * Null-check helpers that return true for a non-null reference. For null, b either throws a
 * NullPointerException with the message or passes the message to b_2.API.e and returns false. a
 * always takes the non-throwing path.
 */
package c.g.d.u1

import c.g.d.o1.b_2

object a_2 {
    @JvmStatic
    fun a(`object`: Any?, errorMessage: String): Boolean {
        return b(`object`, errorMessage, false)
    }

    @JvmStatic
    fun b(
        `object`: Any?,
        errorMessage: String = "reference is null",
        throwException: Boolean = false
    ): Boolean {
        if (`object` == null) {
            // The throwing path skips the b_2.API.e call, so the message goes only into the
            // exception.
            if (throwException) {
                throw NullPointerException(errorMessage)
            }
            b_2.API.e(errorMessage)
            return false
        }
        return true
    }
}
