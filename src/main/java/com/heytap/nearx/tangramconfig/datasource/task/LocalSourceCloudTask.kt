/*
 * Reads a packed config record from a stream, checks it against the locally stored version and its
 * signature, and copies the content to a temp file. process turns the parsed trace into a
 * SourceDownRet, while enqueue and execute hand this task to LocalSourceLogic. The configId field
 * stays empty until checkAndCopyStream parses the id.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import java.io.File
import java.io.InputStream
import signature.SignatureChecker

/**
 *@Description only return static config
 *                do not make new version when a old one existed.
 *
 */
internal class LocalSourceCloudTask(
    private val dirConfig: DirConfig,
    private val inputStream: InputStream,
    private val publicKey: String = "",
    private val newTrace: (String) -> ConfigTrace
) : ICloudStepTask<InputStream, SourceDownRet> {

    /**
     * This returns an empty string until checkAndCopyStream has parsed the record.
     */
    override fun configId(): String {
        return configId
    }

    override fun process(): SourceDownRet {
        // A null trace becomes an unsuccessful result with an empty path. That happens for an
        // already handled asset, an equal or newer local version, a failed signature or any
        // exception.
        val configTrace = checkAndCopyStream(inputStream) ?: return SourceDownRet(
            false,
            "",
            null
        )
        return SourceDownRet(
            true,
            configTrace.configPath,
            ConfigData(
                configTrace.configId,
                configTrace.configType,
                configTrace.configVersion,
                0,
                null
            )
        )

    }

    /**
     * Lazy, so LocalSourceLogic is built with this task only on the first enqueue or execute.
     */
    private val logic by lazy { LocalSourceLogic(this) }

    fun enqueue(callback: Callback<SourceDownRet>) {
        logic.enqueue(callback)
    }

    fun execute(): SourceDownRet {
        return logic.execute()
    }

    private var configId: String = ""

    private fun checkAndCopyStream(
        inputStream: InputStream
    ): ConfigTrace? {
        try {
            val buffer = inputStream.toSource().toBuffer()
            // skip the two leading header fields
            buffer.readShort()
            buffer.readShort()
            // length covers the id length, id, version, type and signature
            val length = buffer.readInt()

            val aLength = buffer.readShort()
            val idBytes = buffer.readByteArray(aLength.toLong())

            val cLength = buffer.readInt()
            val bLength = buffer.readByte()
            // The signature length is length minus the id-length field (2), the id bytes, the
            // version (4) and the type (1). For example, length 100 and aLength 10 give 100 - 2 -
            // 10 - 5 = 83 bytes.
            val sign = buffer.readByteArray((length - 2 - aLength - 5).toLong())

            // remaining bytes are the config content
            val content = buffer.readByteArray()

            buffer.close()

            configId = String(idBytes, Charsets.UTF_8)
            // Stops when dirConfig reports this id and version as already handled.
            if (dirConfig.isAssetsHandled(configId, cLength)) {
                return null
            }
            val old = dirConfig.configVersion(configId)
            val oldPath = dirConfig.filePath(configId, old, bLength.toInt())
            // This branch builds a trace pointing at the existing file, yet it still returns null.
            if (old >= cLength && File(oldPath).exists()) {
                // an equal or newer version already exists locally
                val configTrace = newTrace(configId)
                configTrace.configType = bLength.toInt()
                configTrace.configVersion = old
                configTrace.configPath = oldPath
                return null
            }

            // The signature is checked before anything is written to disk.
            val checkSign = SignatureChecker.Verifier.instance.verify(content, sign, publicKey)
            if (!checkSign) {
                return null
            }

            val tempPath = dirConfig.filePath(
                configId, cLength,
                subDir = "temp_config"
            )
            val sink = File(tempPath).toSink().toBuffer()
            sink.write(content)
            sink.flush()
            sink.close()

            val configTrace = newTrace(configId)
            configTrace.configType = bLength.toInt()
            configTrace.configVersion = cLength
            configTrace.configPath = tempPath

            // update assets version
            configTrace.dirConfig.markAssetsHandled(configTrace.configId, cLength)

            return configTrace
        } catch (e: Exception) {
            return null
        } finally {
            // The stream is closed on every path, so each task can read it only once.
            inputStream.close()
        }
    }
}
