/*
 * Picks the app-market package for the SDK level and checks whether either market package is
 * installed. It also turns a comma-separated permission list into labelled descriptions through
 * PackageManager.
 */
package app.util2

import android.content.Context
import android.content.pm.PermissionInfo
import app.dist.DistAppPermissionInfo
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat

object MarketAppUtil {

    // 客户端包名
    const val MARKET_OPPO = "com.oppo.market"
    const val MARKET_HEYTAP = "com.heytap.market"
    const val TAG = "MarketAppUtil"
    const val SEPARATOR = ","  // 权限分隔符

    const val EXTRA_NORMAL_PERMISSION = "extra_normal_permission"
    const val EXTRA_SENSITIVE_PERMISSION = "extra_sensitive_permission"


    @JvmStatic
    fun getMarketPackage(): String {
        return if (SdkVersionUtils.isAndroid10OrLater()) MARKET_HEYTAP else MARKET_OPPO
    }

    @JvmStatic
    fun hasMarketApp(): Boolean {
        return PackageManagerCompat.getInstance()
            .isAnyPackageInstalled(MARKET_OPPO, MARKET_HEYTAP)
    }

    @JvmStatic
    fun getPermissionDescriptions(
        context: Context,
        permissionStr: String?,
        includeIndex: Boolean = false
    ): List<DistAppPermissionInfo> {
        // A null or blank string gives an empty list. Names are looked up exactly as split, so
        // spaces after the commas stay part of the name.
        if (permissionStr.isNullOrBlank()) return emptyList()
        val permissionList = permissionStr.split(SEPARATOR)
        if (permissionList.isEmpty()) return emptyList()
        val result = mutableListOf<DistAppPermissionInfo>()
        val pm = context.packageManager
        var index = 1
        for (permission in permissionList) {
            // Each lookup runs inside runCatching, so an unknown permission or any other exception
            // only skips that entry. Entries without a label or a description are skipped as well.
            runCatching {
                val info: PermissionInfo? = pm.getPermissionInfo(permission, 0)
                val label: CharSequence? = info?.loadLabel(pm)
                val description = info?.loadDescription(pm)
                if (!label.isNullOrBlank() && !description.isNullOrBlank()) {
                    val permissionInfo = DistAppPermissionInfo().apply {
                        // index grows only for entries that are added, so the numbering stays
                        // consecutive. For "A,B,C" with B skipped, A is numbered "1." and C "2.".
                        group = if (includeIndex) {
                            "${index++}. $label"
                        } else {
                            "$label"
                        }
                        desc = description.toString()
                    }
                    result.add(permissionInfo)
                }
            }
        }
        return result
    }
}
