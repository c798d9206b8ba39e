package com.oplus.melsaren.file.scan

/**
 * 扫描结果的抽象接口
 */
interface ScanResult {
    /** What the scan took (the loaders store the elapsed milliseconds here). */
    var totalSize: Long
}
