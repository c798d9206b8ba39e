/*
 * Holds a single mutable point, fixed at construction, in a read-only property.
 */
package app.camera.preview

import common.util.MutablePoint

class PointHolder(val point: MutablePoint) {
}
