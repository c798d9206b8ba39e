/*
 * Turns the XMP segment of a JPEG into an XMPMeta tree and a MotionPhotoInfo summary. parseJpegXmp
 * is the entry point: parseXmpMeta checks the 29-byte header with isXmpSection, trims the payload
 * with findXmpEndOffset and parses it. The result then goes to parseMicroVideo, parseMotionPhoto
 * or a container-only branch, depending on which camera property is present. Both of the last two
 * build their item list with parseContainerItem. Namespace prefixes are registered once, in the
 * object's initializer, before any lookup by prefixed name.
 */
package app.jpeg

import com.adobe.xmp.XMPException
import com.adobe.xmp.XMPMeta
import com.adobe.xmp.XMPMetaFactory
import motionphoto.MotionPhotoInfo
import motionphoto.XmpPathFactory
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.logging.Logger

/**
 * JPEG XMP 解析器。
 *
 * 从 JPEG 的 XMP 段中解析 XMP 元数据，识别 MicroVideo 与 Motion Photo 格式，
 * 并提取容器（Container:Directory）中的各项信息。
 */
object JpegXmpParser {

    /**
     * Used as the logger name and as the prefix of warning messages.
     */
    const val TAG: String = "JpegXmpParser"

    const val DEBUG = false

    @JvmField
    val LOGGER: Logger = Logger.getLogger(TAG)

    /**
     * 静态初始化块 - XMP 命名空间注册
     *
     * 注册所需的 XMP 命名空间，确保正确的元数据解析。
     */
    init {
        // Runs once, on first access to the object, so prefixed names such as
        // "GCamera:MotionPhoto" in the lookups below can be resolved. A registration failure is
        // only logged, and parsing is still attempted afterwards.
        try {
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/camera/", "GCamera")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.oplus.com/photos/1.0/camera/", "OpCamera")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/", "Container")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/item/", "Item")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm")
        } catch (e: XMPException) {
            LOGGER.warning("$TAG, [init] failed xmp registerNamespace")
        }
    }

    /**
     * 解析容器项信息
     * @param xmpMeta XMP 元数据对象
     * @param index 容器项索引
     * @return 解析后的容器项信息
     */
    @Throws(XMPException::class)
    fun parseContainerItem(xmpMeta: XMPMeta, index: Int): MotionPhotoInfo.ContainerItem {
        // Reads four fields of the Directory entry at the path built for index; callers pass
        // indexes 0 until the array count. A missing field leaves "" for strings and 0 for
        // numbers.
        val item = MotionPhotoInfo.ContainerItem()

        // 获取 MIME 类型
        var mime = ""
        xmpMeta.getStructField(
            "http://ns.google.com/photos/1.0/container/", XmpPathFactory.containerItemPath(index),
            "http://ns.google.com/photos/1.0/container/item/", "Item:Mime",
        )?.value?.let {
            mime = it
        }
        item.mime = mime

        // 获取语义信息
        var semantic = ""
        xmpMeta.getStructField(
            "http://ns.google.com/photos/1.0/container/", XmpPathFactory.containerItemPath(index),
            "http://ns.google.com/photos/1.0/container/item/", "Item:Semantic",
        )?.value?.let {
            semantic = it
        }
        item.semantic = semantic

        // 获取长度
        var length = 0
        xmpMeta.getStructField(
            "http://ns.google.com/photos/1.0/container/", XmpPathFactory.containerItemPath(index),
            "http://ns.google.com/photos/1.0/container/item/", "Item:Length",
        )?.value?.let {
            // Non-numeric text throws NumberFormatException here; neither this method nor
            // parseJpegXmp catches it, so it reaches the caller.
            length = it.toInt()
        }
        item.length = length

        // 获取填充长度
        var padding = 0
        xmpMeta.getStructField(
            "http://ns.google.com/photos/1.0/container/", XmpPathFactory.containerItemPath(index),
            "http://ns.google.com/photos/1.0/container/item/", "Item:Padding",
        )?.value?.let {
            padding = it.toInt()
        }
        item.padding = padding

        return item
    }

    /**
     * 查找XMP结束偏移量
     * @param xmpBytes XMP字节数组
     * @return 结束偏移量
     */
    fun findXmpEndOffset(xmpBytes: ByteArray): Int {
        // Scans backwards for the last '>' not preceded by '?', which skips a closing "?>"
        // processing instruction. Example: in 100 bytes where index 99 is a '>' after '?' and
        // index 80 is a '>' after 'a', it returns 81. Arrays shorter than 2 bytes, or with no
        // qualifying '>', return their full size.
        for (i in xmpBytes.size - 1 downTo 1) {
            if (xmpBytes[i] == '>'.code.toByte() && xmpBytes[i - 1] != '?'.code.toByte()) {
                return i + 1
            }
        }
        // fallback: no '>' found that is not preceded by '?'
        return xmpBytes.size
    }

    /**
     * 获取XMP元数据
     * @param jpegSection JPEG段对象
     * @return XMP元数据对象，如果不是XMP段或解析失败则返回null
     */
    fun parseXmpMeta(jpegSection: JpegSection): XMPMeta? {
        // 是否是xmp段
        if (!isXmpSection(jpegSection.data)) return null

        // 跳过 29 字节的 XMP 头，截取到 XMP 结束位置
        val xmpEndOffset: Int = findXmpEndOffset(jpegSection.data) - 29
        // The header checked by isXmpSection contains no '>', so the end offset is at least 29 and
        // the copy length is never negative. A length of 0 leaves nothing to parse.
        try {
            val xmpBytes = ByteArray(xmpEndOffset)
            System.arraycopy(jpegSection.data, 29, xmpBytes, 0, xmpEndOffset)
            return XMPMetaFactory.parseFromBuffer(xmpBytes)
        } catch (e: Throwable) {
            // Any Throwable from the copy or from XMP parsing is logged and turned into null, the
            // same result as a non-XMP segment.
            LOGGER.warning("$TAG, [getXmpMeta] failed:${e.message}")
            return null
        }
    }

    /**
     * 解析JPEG XMP信息
     * @param jpegSection JPEG段对象
     * @return XMP元数据和动态照片信息对，如果解析失败则返回null
     */
    fun parseJpegXmp(jpegSection: JpegSection): Pair<XMPMeta, MotionPhotoInfo>? {
        // Returns null when parseXmpMeta returns null; otherwise the when branch decides the
        // result.
        return parseXmpMeta(jpegSection)?.let { xmpMeta ->
            when {
                // MicroVideoVersion is tested first, so a packet that has both it and MotionPhoto
                // goes to parseMicroVideo.
                hasMicroVideoVersion(xmpMeta) -> parseMicroVideo(xmpMeta)
                // google
                hasMotionPhoto(xmpMeta) -> parseMotionPhoto(xmpMeta)
                else -> {
                    val motionPhotoInfo = MotionPhotoInfo()
                    // Fallback branch: only the container item list is filled, and the other
                    // MotionPhotoInfo fields keep their initial values. items is assigned only
                    // when at least one Directory entry exists.
                    val directoryCount = xmpMeta.countArrayItems("http://ns.google.com/photos/1.0/container/", "Container:Directory")
                    if (directoryCount > 0) {
                        // Container namespace exists
                        motionPhotoInfo.items = mutableListOf()
                        (0 until directoryCount).forEach { index ->
                            motionPhotoInfo.items?.add(parseContainerItem(xmpMeta, index))
                        }
                    }
                    xmpMeta to motionPhotoInfo
                }
            }
        }
    }

    @Throws(XMPException::class)
    fun hasMicroVideoVersion(xmpMeta: XMPMeta): Boolean {
        // Only the presence of the property matters; its value, even "0", is not examined.
        return xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoVersion") != null
    }

    fun parseMicroVideo(xmpMeta: XMPMeta): Pair<XMPMeta, MotionPhotoInfo>? {
        return null
    }

    @Throws(XMPException::class)
    fun hasMotionPhoto(xmpMeta: XMPMeta): Boolean {
        // Presence test, like hasMicroVideoVersion; the value is read later by parseMotionPhoto.
        return xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto") != null
    }

    @Throws(XMPException::class)
    fun parseMotionPhoto(xmpMeta: XMPMeta): Pair<XMPMeta, MotionPhotoInfo> {
        val motionPhotoInfo = MotionPhotoInfo()
        // Set only on this path; the fallback branch in parseJpegXmp never assigns type.
        motionPhotoInfo.type = 2
        // Absent numeric properties default to 0; present but non-numeric ones throw
        // NumberFormatException.
        val motionPhoto = xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto")?.value?.toInt() ?: 0
        val motionPhotoVersion = xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoVersion")?.value?.toInt() ?: 0
        val motionPhotoPresentationTimestampUs = xmpMeta.getProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MotionPhotoPresentationTimestampUs"
        )?.value?.toLong() ?: 0L
        // Defaults to -1 rather than 0, so an absent value can be told apart from a real zero
        // timestamp.
        val motionPhotoPrimaryPresentationTimestampUs = xmpMeta.getProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:MotionPhotoPrimaryPresentationTimestampUs"
        )?.value?.toLong() ?: -1L

        // String properties stay null when absent, unlike the numeric ones above.
        val hdrVersion = xmpMeta.getProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")?.value

        val motionPhotoOwner = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoOwner")?.value
        val oLivePhotoVersion = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:OLivePhotoVersion")?.value?.toInt() ?: 0
        val videoLength = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:VideoLength")?.value?.toLong() ?: 0L
        // Kotlin's toBoolean gives true only for "true", ignoring case; null remains when the
        // property is missing.
        val motionPhotoEnable = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoEnable")?.value?.toBoolean()
        val motionPhotoVideoStart = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoStart")?.value?.toLong()
        val motionPhotoVideoEnd = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoEnd")?.value?.toLong()

        motionPhotoInfo.motionPhotoOwner = motionPhotoOwner
        motionPhotoInfo.motionPhotoEnable = motionPhotoEnable
        motionPhotoInfo.motionPhotoVideoStart = motionPhotoVideoStart
        motionPhotoInfo.motionPhotoVideoEnd = motionPhotoVideoEnd

        motionPhotoInfo.motionPhoto = motionPhoto
        motionPhotoInfo.motionPhotoVersion = motionPhotoVersion
        motionPhotoInfo.motionPhotoPresentationTimestampUs = motionPhotoPresentationTimestampUs
        motionPhotoInfo.motionPhotoPrimaryPresentationTimestampUs = motionPhotoPrimaryPresentationTimestampUs
        motionPhotoInfo.hdrVersion = hdrVersion
        motionPhotoInfo.oLivePhotoVersion = oLivePhotoVersion
        motionPhotoInfo.videoLength = videoLength

        // Same Directory handling as the fallback branch: items is assigned only when the count is
        // positive.
        val directoryCount = xmpMeta.countArrayItems("http://ns.google.com/photos/1.0/container/", "Container:Directory")
        if (directoryCount > 0) {
            // Container namespace exists
            motionPhotoInfo.items = mutableListOf()
            (0 until directoryCount).forEach { index ->
                motionPhotoInfo.items?.add(parseContainerItem(xmpMeta, index))
            }
        }
        return xmpMeta to motionPhotoInfo
    }

    /**
     * 判断是否是XMP段
     * @param data 数据缓冲区
     * @return 是否是XMP段
     */
    fun isXmpSection(data: ByteArray): Boolean {
        // A shorter buffer cannot hold the 29-byte header that parseXmpMeta later skips.
        if (data.size < 29) {
            return false
        }
        try {
            val headerBytes = ByteArray(29)
            System.arraycopy(data, 0, headerBytes, 0, 29)
            val charset = Charset.forName("UTF-8")
            // The first 29 bytes, decoded as UTF-8, must equal the XMP namespace URI followed by a
            // NUL byte exactly.
            return String(headerBytes, charset) == "http://ns.adobe.com/xap/1.0/\u0000"
        } catch (e: UnsupportedEncodingException) {
            LOGGER.warning("isXmpSection error, $e")
            return false
        }
    }
}
