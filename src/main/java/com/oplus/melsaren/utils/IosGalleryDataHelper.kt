package com.oplus.melsaren.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.msg.FileMessage
import com.oplus.melsaren.romupdate.RomUpdateListManager
import app.json2.JsonUtils
import app.clone.stats.PathConstants
import app.pc.transfer.TransferData
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A helper object that provides IOS gallery data related functions
 */
object IosGalleryDataHelper {

  private const val TAG = "IOSGalleryDataHelper"

  private const val KEY_LIVE_P_TYPE = "live_p_type"

  private const val PROTOCOL_VERSION = "1"

  private const val GALLERY_DATA_DIR = "iosGalleryData"

  // atlasType
  private const val KEY_ATLAS_TYPE = "atlas_type"

  // maximum number of entries per metadata file
  private const val MAX_ENTRIES_PER_FILE = 900

  // is doing SaveToJsonFile
  private var doingSaveToJsonFile = false

  // List to store metadata map
  private val atlasTypeMapList = CopyOnWriteArrayList<Map<String, String>>()

  /**
   * Check if gallery data should be used
   *
   * @param transferData TransferData instance
   * @return true if types include photos or videos and conditions are met
   */
  @JvmStatic
  fun shouldUseIosGallery(transferData: TransferData): Boolean {
    // A null selectTypes counts as no picture or video type, so the result is false.
    return RomUpdateListManager.isSupportIosGallery()
      && VersionUtils.isPairedIos()
      && transferData.selectTypes?.any { ModuleTypeHelper.isPictureOrVideoType(it) } == true
  }

  /**
   * Adds a file to the atlas type record if applicable.
   *
   * @param fileMessage The file message containing file details and extras.
   */
  fun addAtlasTypeFileMessage(
    fileMessage: FileMessage?
  ) {
    val atlasType = fileMessage?.extras?.get(KEY_ATLAS_TYPE).orEmpty()
    val livePType = fileMessage?.extras?.get(KEY_LIVE_P_TYPE).orEmpty()
    // Only files carrying an atlas type are recorded.
    if (atlasType != "") {
      var recordPath = fileMessage?.targetPath.orEmpty()
      if (livePType != "") {
        // A live photo is recorded under the internal root with a "jpg" extension, e.g. "x.mov"
        // becomes "x.jpg". A name without a dot is left unchanged.
        recordPath = recordPath.replace(
          PathConstants.livePhotoPath,
          PathConstants.internalRootDir
        ).replaceAfterLast(".", "jpg")
      }
      atlasTypeMapList.add(buildEntryMap(recordPath, atlasType))
    }
  }

  /**
   * Clears the recorded atlas type map, the saving state and the restore root path.
   */
  fun clearData() {
    BackupLogger.d(TAG, "clearData")
    atlasTypeMapList.clear()
    doingSaveToJsonFile = false
    restoreRootPath = ""
  }

  /**
   * Builds a map entry for a file path and its atlas type.
   *
   * @param recordPath The file path to record.
   * @param atlasTypeStr The atlas type string associated with the file.
   * @return A map entry containing the file path, type, and custom name.
   */
  private fun buildEntryMap(
    recordPath: String,
    atlasTypeStr: String
  ): Map<String, String> {
    // "A&_&B" gives type "A" and customName "B". Without the separator customName is "", and any
    // parts after the second are dropped.
    val parts = atlasTypeStr.split("&_&")
    return mapOf(
      "path" to recordPath,
      "type" to parts.getOrElse(0) { "" },
      "customName" to parts.getOrElse(1) { "" }
    )
  }

  /**
   * Saves the collected file paths and atlas type map to a JSON file.
   */
  fun saveToJsonFile() {
    if (!RomUpdateListManager.isSupportIosGallery()) {
      BackupLogger.d(TAG, "saveToJsonFile isSupportIosGallery in RUS is false, so return")
      return
    }
    if (atlasTypeMapList.isEmpty()) {
      BackupLogger.d(TAG, "saveToJsonFile data is empty, so return")
      return
    }
    // While this flag is set, later calls return early. Only clearData resets it, so after an
    // exception it stays set until clearData or initData runs.
    if (doingSaveToJsonFile) {
      BackupLogger.d(TAG, "saveToJsonFile doingSaveToJsonFile is true, so return")
      return
    }
    doingSaveToJsonFile = true
    BackupLogger.d(TAG, "saveToJsonFile atlasTypeMapList size: ${atlasTypeMapList.size}")
    // With an empty root path this starts at the separator.
    val path = restoreRootPath + File.separator + GALLERY_DATA_DIR + File.separator
    BackupLogger.d(TAG, "saveToJsonFile path=$path")
    try {
      var fileCount = 0
      // For example, 1801 entries produce json_0 and json_1 with 900 each, json_2 with 1, and a
      // fileCount of 3.
      atlasTypeMapList.chunked(MAX_ENTRIES_PER_FILE).forEachIndexed { fileIndex, chunk ->
        val fileName = "json_$fileIndex"
        JsonUtils.toJson(chunk).also { jsonValue ->
          path.plus(fileName).run {
            writeToFile(this, jsonValue)
            BackupLogger.d(TAG, "saveToJsonFile Data saved to: ${this}")
          }
        }
        fileCount++
      }
      // save total file number
      if (fileCount > 0) {
        // Written after the chunk files, so fileCount matches the files already written.
        mapOf(
          "deviceName" to VersionUtils.getPairedVersion().deviceName,
          "iOSVersion" to VersionUtils.getPairedVersion().androidVersion,
          "protocolVersion" to PROTOCOL_VERSION,
          "fileCount" to fileCount.toString()
        ).let { metaInfo ->
          path.plus("meta_info").run {
            JsonUtils.toJson(metaInfo).also { jsonValue ->
              writeToFile(this, jsonValue)
              BackupLogger.d(TAG, "saveToJsonFile Data saved to meta_info to ${this}")
            }
          }
        }
      }
      // This also empties restoreRootPath, so initData must run again before another save. Write
      // errors are only logged inside writeToFile, so the data is still cleared.
      clearData()
    } catch (ex: Throwable) {
      BackupLogger.e(TAG, "saveToJsonFile error:" + ex)
    }
  }

  /**
   * Writes the given content to a file at the specified path.
   *
   * @param outputPath The path where the file will be created.
   * @param content The content to write into the file.
   */
  private fun writeToFile(outputPath: String, content: String) {
    try {
      FileUtils.createNewFileFast(outputPath)
      val output = File(outputPath)
      // Opens the file in append mode, and each write ends with CRLF.
      val bw = BufferedWriter(FileWriter(output, true))
      bw.write(content)
      bw.write("\r\n")
      bw.flush()
      bw.close()
    } catch (e: Throwable) {
      BackupLogger.e(TAG, "Write failure !!! $e")
    }
  }

  // the restore root path
  private var restoreRootPath = ""

  /**
   * set the restore root path
   *
   * @param rootPath the restore root path
   */
  fun initData(rootPath: String) {
    // clearData resets restoreRootPath, so the new root must be set after it, not before.
    clearData()
    restoreRootPath = rootPath
    BackupLogger.d(TAG, "initData, restoreRootPath=$rootPath")
  }
}
