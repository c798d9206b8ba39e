/*
 * Sends plain GET requests over HttpURLConnection and streams downloads into a file. sendRequest
 * gets a connected connection from openConnection2, reads the whole body into memory and wraps the
 * status, message, headers and body in an HttpResponse. download copies a connection's stream into
 * a RandomAccessFile and saves a running byte count in dirConfig under progressKey. Both turn any
 * exception into a made-up 400 response rather than throwing.
 */
package com.oplus.nearx.net

import com.oplus.nearx.cloudconfig.bean.UnknownFieldsSizer
import com.oplus.nearx.cloudconfig.datasource.DirConfig
import g6.AreaHost
import g6.HttpClient
import g6.HttpResponse
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

object DefaultHttpClient : HttpClient {

    override fun sendRequest(request: AreaHost): HttpResponse {
        try {
            val connection = request.openConnection2()
            val source = UnknownFieldsSizer.buffer(
                UnknownFieldsSizer.source(
                    if (connection.responseCode == 200) {
                        connection.inputStream
                    } else {
                        // For a non-200 status the body comes from errorStream, which can be null,
                        // and an empty stream then gives an empty body.
                        connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
                    }
                )
            )

            val bytes = source.readByteArray()

            source.close()

            // Header entries with a null key or no values are dropped, and repeated values are
            // joined, so ["a","b"] becomes "a, b".
            return HttpResponse(
                connection.responseCode,
                connection.responseMessage,
                connection.headerFields
                    .filter { it.key != null && !it.value.isNullOrEmpty() }
                    .mapValues { it.value.joinToString() },
                { bytes },
                { connection.contentLength.toLong() },
                request.extras
            )
        } catch (e: Exception) {
            // The message is the exception's toString and the body is empty, so callers must check
            // the code to tell a failure apart.
            return HttpResponse(
                400,
                e.toString(),
                ConcurrentHashMap(),
                { ByteArray(0) },
                { 0L },
                request.extras
            )
        }
    }

    fun download(
        request: HttpURLConnection,
        dirConfig: DirConfig,
        file: RandomAccessFile,
        progressKey: String
    ): HttpResponse {
        try {
            // The count resumes from the stored value, but the write position is whatever the
            // caller set on file.
            var downloadLength = dirConfig.getConfigLong(progressKey)
            val bytes = ByteArray(2 * 1024)
            val stream = BufferedInputStream(request.inputStream)
            var length: Int
            while (stream.read(bytes).also { length = it } != -1) {
                file.write(bytes, 0, length)
                downloadLength += length
                // Stores the byte count written so far under progressKey.
                dirConfig.putConfigLong(progressKey, downloadLength)
            }

            stream.close()

            return HttpResponse(
                request.responseCode,
                request.responseMessage,
                request.headerFields
                    .filter { it.key != null && !it.value.isNullOrEmpty() }
                    .mapValues { it.value.joinToString() },
                { ByteArray(0) },
                { request.contentLength.toLong() },
                mutableMapOf()
            )
        } catch (e: Exception) {
            return HttpResponse(
                400,
                e.toString(),
                ConcurrentHashMap(),
                { ByteArray(0) },
                { 0L },
                mutableMapOf()
            )
        }
    }

    fun AreaHost.openConnection2(): HttpURLConnection {
        var connectUrl = url
        var divide = "?"
        // With url "h?x=1" and params {y=2} the result is "h?x=1&y=2", while "h" with {y=2, z=3}
        // gives "h?y=2&z=3". Keys and values are not URL-encoded.
        if (connectUrl.contains("?")) {
            divide = "&"
        }
        queryParams.forEach {
            connectUrl += "$divide${it.key}=${it.value}"
            divide = "&"
        }
        val connection = URL(connectUrl).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        // A null or non-numeric option makes the cast throw, which sendRequest reports as a 400
        // response. A value of zero or less keeps the connection's default timeout.
        val connectTimeout = (getOption("OKHTTP_CONNECT_TIME_OUT") as Number).toInt()
        if (connectTimeout > 0) {
            connection.connectTimeout = connectTimeout
        }
        val readTimeout = (getOption("OKHTTP_READ_TIME_OUT") as Number).toInt()
        if (readTimeout > 0) {
            connection.readTimeout = readTimeout
        }
        headers.forEach { (key, value) ->
            connection.setRequestProperty(key, value)
        }

        connection.connect()
        return connection
    }
}
