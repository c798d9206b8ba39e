/*
 * Offers two empty companion functions, exposed as static methods to Java callers and marked
 * available since Kotlin 1.2.
 */
package lanvebex

import kotlin.SinceKotlin

open class VersionedStubs {

    companion object {

        @SinceKotlin("1.2")
        @JvmStatic
        fun onVersionOneTwoA() {}

        @SinceKotlin("1.2")
        @JvmStatic
        fun onVersionOneTwoB() {}
    }
}
