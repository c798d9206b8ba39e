/*
 * Keeps a start and end point; setPoints copies coordinates into them, so later changes to the
 * passed points leave this state alone.
 */
package app.camera.preview

import common.util.MutablePoint

class PointPairState {
    var start = MutablePoint(0.0f, 0.0f)
    var end = MutablePoint(0.0f, 0.0f)

    fun setPoints(p1: MutablePoint, p2: MutablePoint) {
        this.start.x = p1.x
        this.start.y = p1.y
        this.end.x = p2.x
        this.end.y = p2.y
    }
}
