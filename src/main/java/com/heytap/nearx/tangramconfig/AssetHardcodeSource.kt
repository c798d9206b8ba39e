/*
 * Supplies hardcoded config bytes by reading the whole named asset from the app's assets through
 * the given Context, returning its full contents.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import java.io.IOException
import java.io.InputStream
import kotlin.io.readBytes

class AssetHardcodeSource @JvmOverloads constructor(
        private val context: Context,
        private val asset: String) : IHardcodeSources {
    @Throws(IOException::class)
    override fun sourceBytes(): ByteArray {

        // AssetManager.open throws an IOException when no asset has this name.
        val inputStream: InputStream = context.assets.open(asset)
        val bArray = inputStream.readBytes()
        inputStream.close()
        return bArray
    }
}
