package motionphoto

import com.adobe.xmp.XMPPathFactory

/** XMP paths of the motion photo container. */
object XmpPathFactory {

    /** The Container:Item struct of Container:Directory entry [index] (0-based; XMP arrays count from 1). */
    @JvmStatic
    fun containerItemPath(index: Int): String =
        XMPPathFactory.composeArrayItemPath("Container:Directory", index + 1) + "/Container:Item"
}
