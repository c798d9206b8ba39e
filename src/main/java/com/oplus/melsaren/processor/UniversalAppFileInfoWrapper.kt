package com.oplus.melsaren.processor

import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper

/**
 * AppInfo封装类
 * @param fileDataWriter FileWriter
 */
class UniversalAppFileInfoWrapper(var fileDataWriter: ABFileDataWriter? = null) : ApplicationFileInfoWrapper()
