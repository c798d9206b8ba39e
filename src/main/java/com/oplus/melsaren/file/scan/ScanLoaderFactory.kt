/*
 * Builds the app and media loaders, each wired to a fresh consumer or producer, and returns null
 * for either one when the device is older than Android 5.
 */
package com.oplus.melsaren.file.scan

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.melsaren.file.scan.apploader.AppFileConsumerImpl
import com.oplus.melsaren.file.scan.apploader.AppFileLoader
import com.oplus.melsaren.file.scan.apploader.AppFileLoaderImpl
import com.oplus.melsaren.file.scan.apploader.AppScanResult
import com.oplus.melsaren.file.scan.fileloader.FileLoaderImpl
import com.oplus.melsaren.file.scan.fileloader.MediaFileLoader
import com.oplus.melsaren.file.scan.fileloader.MediaFileScanResult
import com.oplus.melsaren.file.scan.fileloader.MixedFileProducerImpl

object ScanLoaderFactory {

    fun createAppFileLoader(): AppFileLoader<String, AppScanResult>? {
        // Callers must handle null, because no app loader is created on pre-Android 5 devices.
        if (!SdkVersionUtils.isAndroid5OrLater()) return null
        return AppFileLoaderImpl(AppFileConsumerImpl())
    }

    fun createFileLoader(): MediaFileLoader<Int, MediaFileScanResult>? {
        if (!SdkVersionUtils.isAndroid5OrLater()) return null
        return FileLoaderImpl(MixedFileProducerImpl())
    }
}
