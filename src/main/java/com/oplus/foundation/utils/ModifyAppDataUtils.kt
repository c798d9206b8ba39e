/*
 * Edits backed-up app data for the single package in GAME_PACKAGE_NAME by rewriting its
 * player-prefs XML under shared_prefs so that the entry named SUB_VERSION_KEY is dropped.
 * modifyAppData builds the file path from the data folder and calls modifyPlayerPrefsFile. That
 * method reads the whole file, passes the text through removeXmlEntry and writes the result back
 * in place. removeXmlEntry streams pull-parser events into a serializer and asks
 * hasMatchingNameAttribute which start tags to skip. shouldDeletePlayerPrefs is a separate check
 * that pairs the same package name with a feature-config switch.
 */
package com.oplus.foundation.utils

import android.os.SystemClock
import android.util.Xml
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import java.io.File
import java.io.StringReader
import java.io.StringWriter
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import org.xmlpull.v1.XmlSerializer

object ModifyAppDataUtils {
    const val LOG_TAG = "ModifyAppDataUtils"

    const val GAME_PACKAGE_NAME = "com.miHoYo.Yuanshen"

    const val SHARED_PREFS_DIR = "shared_prefs"

    const val PLAYER_PREFS_FILE_NAME = "com.miHoYo.Yuanshen.v2.playerprefs.xml"

    const val SUB_VERSION_KEY = "shaderLabSubVersion"

    /**
     * Returns true only for GAME_PACKAGE_NAME and only when MelsaRenFeatureConfig allows it; a
     * null name returns false without reading the config.
     */
    @JvmStatic
    fun shouldDeletePlayerPrefs(packageName: String?): Boolean {
        if (packageName == null) {
            return false
        }
        return packageName == GAME_PACKAGE_NAME && MelsaRenFeatureConfig.isDelYuanShenPlayerPrefs()
    }

    @JvmStatic
    fun modifyAppData(packageName: String?, folderName: String?) {
        if (packageName == null) {
            return
        }
        if (packageName == GAME_PACKAGE_NAME) {
            // Any Throwable from reading, parsing or writing is logged here and not rethrown; a
            // null folderName does nothing at all.
            try {
                if (folderName != null) {
                    // The path is folderName, then shared_prefs, then PLAYER_PREFS_FILE_NAME,
                    // joined with the platform separator.
                    modifyPlayerPrefsFile(File("$folderName${File.separator}$SHARED_PREFS_DIR${File.separator}$PLAYER_PREFS_FILE_NAME"))
                }
            } catch (e: Throwable) {
                BackupLogger.error(LOG_TAG, "modifyAppData error:$e")
            }
        } else {
            BackupLogger.debug(LOG_TAG, "modifyAppData this package no need modify app data.")
        }
    }

    @JvmStatic
    fun modifyPlayerPrefsFile(file: File) {
        // elapsedRealtime is monotonic, so the logged cost is not skewed by wall-clock changes.
        val currentTime = SystemClock.elapsedRealtime()
        // readText throws if the file is missing, and an empty file is left as it is rather than
        // rewritten.
        val oldXml = file.readText()
        if (oldXml.isNotEmpty()) {
            // The new text is fully built before writeText runs, so a parse failure leaves the
            // original file unchanged.
            file.writeText(removeXmlEntry(oldXml, SUB_VERSION_KEY))
        } else {
            BackupLogger.debug(LOG_TAG, "modifyYuanShenPlayerPrefs read old xml is empty.")
        }
        BackupLogger.debugObject(
            LOG_TAG,
            "modifyYuanShenPlayerPrefs timeCost:" + (SystemClock.elapsedRealtime() - currentTime) + ", fileFullPath:" + file.path
        )
    }

    /**
     * Rewrites the xml, leaving out the element whose name attribute equals [keyToRemove].
     */
    @JvmStatic
    fun removeXmlEntry(
        xml: String,
        keyToRemove: String,
        parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser(),
        serializer: XmlSerializer = Xml.newSerializer()
    ): String {
        val inputXml = StringReader(xml)
        val outputXml = StringWriter()

        serializer.setOutput(outputXml)
        // The output gets its own utf-8 standalone declaration and a newline, because the loop
        // copies only START_TAG, TEXT and END_TAG events.
        serializer.startDocument("utf-8", true)
        serializer.text("\n")

        parser.setInput(inputXml)
        var eventType = parser.eventType
        // While true, text and the next end tag are dropped. For example, a string element named
        // shaderLabSubVersion holding 3 sets the flag at its start tag, its text is skipped, and
        // its end tag clears the flag without being written.
        var foundEntry = false

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if (hasMatchingNameAttribute(parser, keyToRemove)) {
                        foundEntry = true
                    } else if (!foundEntry) {
                        // Tags and attributes are written with an empty namespace, in the parsed
                        // order and with the same values.
                        serializer.startTag("", parser.name)
                        for (i in 0 until parser.attributeCount) {
                            serializer.attribute("", parser.getAttributeName(i), parser.getAttributeValue(i))
                        }
                    }
                }

                XmlPullParser.TEXT -> {
                    if (!foundEntry) {
                        serializer.text(parser.text)
                    }
                }

                XmlPullParser.END_TAG -> {
                    if (foundEntry) {
                        foundEntry = false
                    } else {
                        serializer.endTag("", parser.name)
                    }
                }
            }
            eventType = parser.next()
        }

        serializer.endDocument()
        return outputXml.toString()
    }

    /**
     * Whether the current tag has a name attribute equal to [keyToRemove]; only checked for the sub version key.
     */
    @JvmStatic
    fun hasMatchingNameAttribute(parser: XmlPullParser, keyToRemove: String): Boolean {
        // For any other key this returns false, so removeXmlEntry then copies every element.
        if (keyToRemove == SUB_VERSION_KEY) {
            for (i in 0 until parser.attributeCount) {
                val attrName = parser.getAttributeName(i)
                val attrValue = parser.getAttributeValue(i)
                if (attrName == "name" && attrValue == keyToRemove) {
                    return true
                }
            }
        }
        return false
    }
}
