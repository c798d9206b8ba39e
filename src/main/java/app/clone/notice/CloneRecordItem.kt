package app.clone.notice

import com.google.gson.annotations.SerializedName

/**
 * Represents a single clone record entry.
 */
data class CloneRecordItem(
    @SerializedName("groupId")
    val groupId: Int,

    @SerializedName("pluginId")
    val pluginId: String?,

    @SerializedName("pkg")
    val pkg: String?,

    @SerializedName("userId")
    val userId: Int = 0,

    @SerializedName("title")
    val title: String?,

    @SerializedName("size")
    val size: Long,

    @SerializedName("isSuccess")
    val isSuccess: Boolean,

    @SerializedName("viewType")
    val viewType: Int = 0
)
