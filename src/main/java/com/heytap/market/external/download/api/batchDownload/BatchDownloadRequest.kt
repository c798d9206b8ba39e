/*
 * Holds a batch download request with the apps to fetch, the CTA flag and an optional entry id;
 * @Parcelize generates its parcelling.
 */
package com.heytap.market.external.download.api.batchDownload

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BatchDownloadRequest(
    val appInfos: List<AppInfo>,
    val isAllowCta: Boolean,
    val enterId: String?
) : Parcelable
