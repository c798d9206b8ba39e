/*
 * One unsupported-item row built from resource ids, with an optional group header and tips.
 */
package ui.model

data class UnSupportItemInfo(
    val imageId: Int? = null,
    val titleId: Int? = null,
    val summaryId: Int,
    val subImageId: Int? = null,
    val isGroup: Boolean = false,
    val isShowHeadView: Boolean = false,
    val tipsItem: List<TipsItem> = emptyList()
)
