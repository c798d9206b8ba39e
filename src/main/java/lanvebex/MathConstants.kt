package lanvebex

/**
 * Math constants.
 */
class MathConstants : MathConstantsBase() {

    /**
     * Const values are inlined into callers, so changing them requires recompiling callers.
     */
    companion object {

        /**
         * The constant pi.
         */
        const val PI = 3.141592653589793

        /**
         * The constant e.
         */
        const val E = 2.718281828459045
    }
}
