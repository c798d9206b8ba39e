package app.clone.notice

import com.google.gson.annotations.SerializedName

/**
 * Represents a user notice item containing information about features or contents
 * that cannot be transferred to the new phone.
 *
 * Each UserNoticeItem corresponds to a specific category of unsupported content
 * during the migration process.
 */
data class UserNoticeItem(
    /**
     * Unique identifier of the notice.
     */
    @SerializedName("noticeId")
    val noticeId: Int,

    /**
     * Display type of the notice (TYPE_1 or TYPE_2).
     */
    @SerializedName("displayType")
    val displayType: Int = DisplayType.TYPE_2,

    /**
     * Sort order index for displaying in the notice list.
     */
    @SerializedName("sortIndex")
    val sortIndex: Int = 0,

    /**
     * Title of the notice.
     */
    @SerializedName("titleId")
    val titleId: String?,

    /**
     * Additional description providing detailed information.
     */
    @SerializedName("summaryId")
    val summaryId: String?,

    /**
     * Indicates if this item contains a group of sub-items.
     */
    @SerializedName("isGroup")
    val isGroup: Boolean = false,

    /**
     * Indicates if the head view should be displayed.
     */
    @SerializedName("isShowHeadView")
    val isShowHeadView: Boolean = false
) {
    /**
     * Notice display type constants.
     */
    object DisplayType {
        /**
         * Default for UserNoticeItem.displayType when the field is absent from the JSON is TYPE_2,
         * not TYPE_1. Gson builds objects without running Kotlin constructors, so a missing field
         * may come through as 0 rather than this default.
         */
        const val TYPE_1 = 1
        /**
         * DisplayType values share the numbers 1 and 2 with NoticeType.TYPE_1 and TYPE_2 but are a
         * separate scheme. Do not use them as keys into ICON_RES_MAP, TITLE_RES_MAP or
         * TIP_RES_MAP.
         */
        const val TYPE_2 = 2
    }

    /**
     * Notice type constants.
     * These correspond to different categories of unsupported features.
     */
    object NoticeType {
        /** Specific applications */
        const val TYPE_1 = 1
        /** Accounts */
        const val TYPE_2 = 2
        /** Security and privacy */
        const val TYPE_3 = 3
        /** Copyrighted content */
        const val TYPE_4 = 4
        /** Wallpaper */
        const val TYPE_5 = 5
        /** Bluetooth */
        const val TYPE_6 = 6
        /** System clone space */
        const val TYPE_7 = 7
        /** App clone space data */
        const val TYPE_8 = 8
        /** Cloud storage data */
        const val TYPE_9 = 9
        /** Electronic wallet data */
        const val TYPE_100 = 100
        /** Downgrade warning */
        const val TYPE_101 = 101

        /**
         * Notice types TYPE_1 to TYPE_9.
         */
        val allTypes: List<Int> = listOf(
            TYPE_1, TYPE_2, TYPE_3, TYPE_4, TYPE_5,
            TYPE_6, TYPE_7, TYPE_8, TYPE_9
        )
    }
}
