package com.oplus.office.poi.render

import com.oplus.office.data.PictureRenderData
import java.io.File
import java.io.FileInputStream
import org.apache.poi.util.Units
import org.apache.poi.xwpf.usermodel.Document
import org.apache.poi.xwpf.usermodel.XWPFRun

object PictureRender {
    /** Puts the picture file into the run, sized width x height pixels. */
    @JvmStatic
    fun render(run: XWPFRun, data: PictureRenderData) {
        val file = File(data.path())
        // The stream is closed once addPicture has read it. A missing file throws
        // FileNotFoundException to the caller.
        FileInputStream(file).use {
            // Units.pixelToEMU uses 9525 EMU per pixel, so 100 px becomes 952500 EMU.
            run.addPicture(
                it, pictureType(file.name), file.name,
                Units.pixelToEMU(data.width()), Units.pixelToEMU(data.height())
            )
        }
    }

    /**
     * Unknown or missing extensions are declared as JPEG whatever the file holds.
     */
    private fun pictureType(name: String): Int = when (name.substringAfterLast('.', "").lowercase()) {
        "png" -> Document.PICTURE_TYPE_PNG
        "gif" -> Document.PICTURE_TYPE_GIF
        "bmp" -> Document.PICTURE_TYPE_BMP
        else -> Document.PICTURE_TYPE_JPEG
    }
}
