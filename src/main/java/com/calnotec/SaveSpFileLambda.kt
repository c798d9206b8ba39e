/*
 * Sends a key and value to a content provider to save in a named preference file, writing the
 * outcome into the shared Ref holders rather than returning it.
 */
package com.calnotec

import android.content.ContentProviderClient
import android.os.Bundle

import kotlin.jvm.internal.Ref

class SaveSpFileLambda(private val res: Ref.BooleanRef, private val fileName: String, private val msg: Ref.ObjectRef<String>, private val key: String, private val content: String, private val mustEncrypted: Boolean) :
	(ContentProviderClient?) -> Unit
{
	override fun invoke(client: ContentProviderClient?)
	{
		val extra = Bundle ().apply { putString("EXTRA_SP_KEY", key); putString("EXTRA_SP_VALUE", content); putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted) }
		// A null client or a missing result bundle sets false.
		res.element = client?.call("SAVE", fileName, extra)?.getBoolean("EXTRA_RESULT") ?: false
		msg.element = if (res.element) "write " + fileName + " success!"
		else "write " + fileName + " error: Call provider error!"
	}
}
