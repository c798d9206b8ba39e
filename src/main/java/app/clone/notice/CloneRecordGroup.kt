/*
 * Summarises one group within a clone detail: title, total size, item count, success flag and an
 * optional list of items.
 */
package app.clone.notice

import com.google.gson.annotations.SerializedName

data class CloneRecordGroup(
    @SerializedName("groupId") val groupId: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("size") val size: Long,
    @SerializedName("count") val count: Int,
    @SerializedName("isSuccess") val isSuccess: Boolean,
    @SerializedName("itemList") var itemList: List<CloneRecordItem>? = null
)
