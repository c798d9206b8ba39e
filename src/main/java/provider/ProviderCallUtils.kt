package provider

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Calls methods of the compatibility-kit app's content provider (com.oplus.thirdkit).
 */
object ProviderCallUtils {
    private const val TAG = "ProviderCallUtils"
    private val THIRDKIT_URI: Uri = Uri.parse("content://com.oplus.thirdkit.provider")

    /**
     * Returns the provider's answer to [method], or null when the provider is missing or fails.
     */
    @JvmStatic
    fun call(context: Context, method: String, extras: Bundle?): Bundle? {
        return try {
            // A missing provider makes call throw; that and any failure inside the provider both
            // come back as null.
            context.contentResolver.call(THIRDKIT_URI, method, null, extras)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "call $method failed: ${e.message}")
            null
        }
    }
}
