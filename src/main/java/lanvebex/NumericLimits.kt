package lanvebex

import kotlin.math.ln
import kotlin.math.sqrt

/**
 * Constants representing numeric limits useful for numeric approximation.
 */
object NumericLimits {

    /**
     *  The natural logarithm of 2.
     */
    @JvmField
    val LN_2 = ln(2.0)

    /**
     *  The difference between 1.0 and the next larger representable double.
     */
    @JvmField
    val ULP_ONE = Math.ulp(1.0)

    /**
     *  The square root of ULP_ONE.
     */
    @JvmField
    val SQRT_ULP = sqrt(ULP_ONE)

    /**
     *  The square root of SQRT_ULP.
     */
    @JvmField
    val SQRT_SQRT_ULP = sqrt(SQRT_ULP)

    /**
     *  1.0 / SQRT_ULP.
     */
    @JvmField
    val INV_SQRT_ULP = 1.0 / SQRT_ULP

    /**
     *  1.0 / SQRT_SQRT_ULP.
     */
    @JvmField
    val INV_SQRT_SQRT_ULP = 1.0 / SQRT_SQRT_ULP
}
