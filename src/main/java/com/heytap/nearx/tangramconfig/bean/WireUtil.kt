/*
 * Helpers for Wire protobuf adapters: one walks a message's tags through a handler, and two redact
 * list elements or map values with an element adapter.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import okio.ByteString

fun ProtoReader.forEachTag(tagHandler: (Int) -> Any): ByteString {
    val token = this.beginMessage()
    while (true) {
        val tag = this.nextTag()
        // A tag of -1 marks the end of the message, so endMessage runs only after every field is
        // read.
        if (tag == -1) break
        tagHandler(tag)
    }
    this.endMessage(token)
    return ByteString.EMPTY
}

fun ProtoReader.readUnknownField(tag: Int) {
}

fun <T> List<T>.redactElements(adapter: ProtoAdapter<T>): List<T> {
    return this.map {
        adapter.redact(it)
    }
}

/**
 * Keys stay unchanged and only values are redacted.
 */
fun <K, V> Map<K, V>.redactElements(adapter: ProtoAdapter<V>) = mapValues { (_, v) -> adapter.redact(v) }
