/*
 * Asks a content provider to clear a named preference file, or a single key in it when key is
 * given, and reports whether the provider said it succeeded.
 */
package com.calnotec

import android.content.ContentProviderClient
import android.os.Bundle

import com.platform.usercenter.common.util.AcLogUtil

class ClearSpFileLambda(private val fileName: String, private val key: String?, private val mustEncrypted: Boolean) :
	(ContentProviderClient?) -> Boolean?
	
{
	override fun invoke(client: ContentProviderClient?): Boolean
	{
		var result = false
		if (client == null)
		{
			AcLogUtil.e("AcRequestHelper", "clear file " + fileName + " failed: provider is null")
		}
		else
		{
			val extra = Bundle ()
			if (key != null)
			{
				extra.putString("EXTRA_SP_KEY", key)
			}
			extra.putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted)
			val resultBundle = client.call("CLEAR_CACHE", fileName, extra)
			// A missing result bundle counts as failure, as does a null client above.
			result = resultBundle?.getBoolean("EXTRA_RESULT") ?: false
			AcLogUtil.i("AcRequestHelper", "clear file " + fileName + ' ' + result)
		}
		return result
	}
}
