package com.oplus.melsaren.file.scan

/**
 * 扫描结果的抽象接口
 */
interface ScanResult
