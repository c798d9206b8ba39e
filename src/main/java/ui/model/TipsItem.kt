/*
 * One tip text row, optionally drawn without its divider.
 */
package ui.model

data class TipsItem(val tipsContent: String, val isHideDivider: Boolean = false)
