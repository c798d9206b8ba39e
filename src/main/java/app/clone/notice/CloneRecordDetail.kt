/*
 * Links a clone session, by cloneId, to its optional group list, transferred app names and user
 * notices.
 */
package app.clone.notice

import com.google.gson.annotations.SerializedName

data class CloneRecordDetail(
    @SerializedName("cloneId") val cloneId: Int,
    @SerializedName("groupList") var groupList: List<CloneRecordGroup>? = null,
    @SerializedName("transferAppList") var transferAppList: List<String>? = null,
    @SerializedName("cloneNoticeList") var cloneNoticeList: List<UserNoticeItem>? = null
)
