/*
 * Turns document render data into a .docx file, and parses OOXML streams into that data. Loading
 * the object first sets POI's StAX factory properties and the logger, so both are ready before any
 * entry point runs. createWordFileInDir builds an XWPFDocument with WordDocumentBuilder and hands
 * it to exportWordFile, which writes a time-named file and returns its path as a Uri, or null on
 * failure. convertOoxmlToWordWithListener runs a SAX parse and forwards the data the handler
 * reports to the optional listener.
 */
package com.oplus.office.hepler

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import builder.WordDocumentBuilder
import callback.LogConfigCallback
import com.oplus.office.data.DocumentRenderData
import fileutil.FileUtils2
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import log.LogConfig
import log.Logger
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.xml.sax.InputSource
import parser.OoxmlContentHandler

object ConvertToWordHelper {

    const val TAG = "ConvertToWordHelper"
    const val DOCX_EXTENSION = ".docx"

    /**
     * Runs once, on first access to the object, so the properties are set before exportWordFile
     * writes anything through POI.
     */
    init {
        configurePoiXmlFactories()
        initLogger()
    }

    @JvmStatic
    fun exportWordFile(context: Context, xwpfDocument: XWPFDocument, outDirPath: String?): Uri? {
        Logger.info(TAG, "exportWordFile start")
        val name = FileUtils2.formatTime(System.currentTimeMillis())
        // A null or empty outDirPath falls back to the default directory from FileUtils2.
        val path = if (TextUtils.isEmpty(outDirPath)) FileUtils2.getDefaultDir(context) else outDirPath
        val docxFile = File(path + File.separator + name + DOCX_EXTENSION)
        Logger.info(TAG, "docxFile = " + docxFile.path)
        val parentFile = docxFile.parentFile
        // Missing parent directories are created before the stream opens, because FileOutputStream
        // throws when the directory does not exist.
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        // Tells the finally block whether the stream was already closed after a successful write.
        var isSuc = false
        val out = FileOutputStream(docxFile)
        try {
            xwpfDocument.write(out)
            FileUtils2.closeQuietly(out)
            isSuc = true
            Logger.info(TAG, "exportWordFile success")
            // The Uri is parsed from the absolute file path; the finally block still runs and
            // closes the document before the value is returned.
            return Uri.parse(docxFile.absolutePath)
        } catch (e: Exception) {
            Logger.info(TAG, "exportWordFile fail:" + e.message)
        } finally {
            try {
                xwpfDocument.close()
                if (!isSuc) {
                    FileUtils2.closeQuietly(out)
                }
            } catch (e: Exception) {
                Logger.info(TAG, "exportWordFile close fail:" + e.message)
            }

        }
        // Reached only when the write threw.
        return null
    }

    @JvmStatic
    fun initLogger() {
        // Returns early when a logger is already initialized, so the first configuration stays in
        // effect.
        if (Logger.isInitialized()) return
        // Debug mode uses level 1, otherwise level 5; output goes to the console only.
        val config = LogConfig.Builder()
            .level(if (Logger.isDebugMode()) 1 else 5)
            .fileOutput(false)
            .consoleOutput(true)
            .tag("Office")
            .build()
        Logger.init(config, LogConfigCallback())
    }

    /**
     * Names the Aalto classes for POI's StAX factory lookups; only lookups made after these
     * properties are set use them.
     */
    fun configurePoiXmlFactories() {
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLInputFactory",
            "com.fasterxml.aalto.stax.InputFactoryImpl"
        )
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLOutputFactory",
            "com.fasterxml.aalto.stax.OutputFactoryImpl"
        )
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLEventFactory",
            "com.fasterxml.aalto.stax.EventFactoryImpl"
        )
    }

    /**
     * 直接创建Word文件到指定目录，使用错误时不要调用逻辑内部的方法，
     * 调用者判断导出结果，可以根据结果提示用户导出失败
     */
    @JvmStatic
    @JvmOverloads
    fun createWordFileInDir(
        context: Context,
        documentRenderData: DocumentRenderData,
        outDir: String? = null
    ): Uri? {
        // Any exception from building or exporting is logged and becomes a null result, so callers
        // only need to check for null.
        try {
            Logger.info(TAG, "WordView create")
            val wordDocument = WordDocumentBuilder(context, documentRenderData).build()
            Logger.info(TAG, "wordFile create")
            // A null document from the builder also gives a null result.
            if (wordDocument != null) {
                return exportWordFile(context, wordDocument, outDir)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "wordFile err=  ", e)
        }
        return null
    }

    /**
     * Word转换解析的数据回调
     */
    @JvmStatic
    @JvmOverloads
    fun convertOoxmlToWordWithListener(
        context: Context?,
        inputStream: InputStream,
        listener: ((DocumentRenderData) -> Unit)? = null
    ) {
        // A null context makes the call do nothing: nothing is parsed and the listener is never
        // called.
        if (context != null) {
            val source = InputSource(inputStream)
            val parser = SAXParserFactory.newInstance().newSAXParser()
            val reader = parser.xmlReader
            // 不解析外部实体
            reader.setEntityResolver { _, _ -> InputSource(StringReader("")) }
            val handler = OoxmlContentHandler(context) { listener?.invoke(it) }
            reader.contentHandler = handler
            // Parsing runs on the caller's thread, and SAX or IO errors reach the caller because
            // nothing here catches them.
            reader.parse(source)
        }
    }
}
