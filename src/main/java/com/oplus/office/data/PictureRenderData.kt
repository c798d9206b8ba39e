package com.oplus.office.data

/** A picture file shown inline at width x height pixels. */
class PictureRenderData(
    private val path: String,
    private val width: Int,
    private val height: Int
) : RenderData {
    /**
     * Width and height are pixels; PictureRender converts them to EMU.
     */
    fun path() = path
    fun width() = width
    fun height() = height

    override fun toString() = path
}
