/*
 * A float 2D point whose coordinates can be changed in place.
 */
package common.util

class MutablePoint(var x: Float, var y: Float) {
    /**
     * Reset the MutablePoint(0, 0)
     *
     */
    fun reset() {
        x = 0.0f
        y = 0.0f
    }

}
