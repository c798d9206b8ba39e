/*
 * Fixes the loader contract so that loaders take input P, stream MediaFileEntity items through a
 * ReceiveChannel and produce result R.
 */
package com.oplus.melsaren.file.scan.fileloader

import com.oplus.melsaren.file.scan.DispatchingScanLoader
import com.oplus.melsaren.file.scan.ScanResult
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import kotlinx.coroutines.channels.ReceiveChannel

interface MediaFileLoader<in P, R : ScanResult> : DispatchingScanLoader<P, ReceiveChannel<MediaFileEntity>, R>
