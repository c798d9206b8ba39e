/*
 * Holds the details of one app update (version, size, download URL, md5 value and introductions in
 * three languages) and picks the introduction matching the device language. Escaped line breaks in
 * that text become real ones. A nested class carries download progress, status and failure reason.
 */
package com.oplus.melsaren.update

import com.oplus.backuprestore.common.utils.LocaleUtil

data class DownloadInfo2(
    var appVersionCode: Long = 0L,
    var appVersionName: String? = null,
    var appSize: Long = 0L,
    var downloadUrl: String? = null,
    var md5: String? = null,
    var introduction: String? = null,
    var introZh: String? = null,
    var introEn: String? = null,
    var introZhHant: String? = null,
    var appSizeString: String? = null,
) {
    companion object {
        const val LINE_BREAK_ESCAPED = "\\n"
        const val LINE_BREAK = "\n"
    }

    fun getLocalizedIntroduction(): String? {
        // Simplified Chinese is checked before Traditional, and every other locale gets introEn. A
        // null field for the chosen language makes the method return null.
        val localizedIntro = when {
            LocaleUtil.isSimplifiedChinese() -> introZh
            LocaleUtil.isTraditionalChinese() -> introZhHant
            else -> introEn
        }
        localizedIntro?.apply {
            var intro = this
            // Turns each two-character backslash-n sequence into a newline, so "a\\nb" becomes
            // "a", newline, "b".
            if (intro.contains(LINE_BREAK_ESCAPED)) {
                intro = intro.replace(LINE_BREAK_ESCAPED, LINE_BREAK)
            }
            return intro
        }
        return localizedIntro
    }

    override fun toString(): String {
        // Leaves out introEn, introZhHant and appSizeString.
        return "DownloadInfo{ mAppVersionCode=$appVersionCode , mAppVersionName=$appVersionName, mAppSize=$appSize, mDownloadUrl=$downloadUrl, mMD5=$md5, mIntroduction=$introduction, mIntroZh=$introZh}"
    }

    data class DownloadState(
        var progress: Int? = null,
        var downloadStatus: SelfUpdateManagerCompat.DownloadStatus? = null,
        var failedReason: SelfUpdateManagerCompat.DownloadFailedReason? = null
    )
}
