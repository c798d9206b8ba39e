package com.oplus.foundation.activity.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SharedSelectedData(
    var selectedCountMap: HashMap<String, Int> = hashMapOf(),
    var selectedSizeMap: HashMap<String, Long> = hashMapOf(),
    var selectedApkSizeMap: HashMap<String, Long> = hashMapOf(),
    var selectedAppDataMap: HashMap<String, Long> = hashMapOf(),
    var selectedTransferAppDataPackages: ArrayList<String> = arrayListOf(),
    var selectedTotalSize: Long = 0,
    var selectedAppTotalSize: Long = 0,
    var restorePath: String = "",
    var isBreakResume: Boolean = false,
    var selectedPackages: ArrayList<String> = arrayListOf(),
    var selectedFilePaths: ArrayList<String> = arrayListOf(),
    var selectedTypes: ArrayList<String> = arrayListOf(),
    var selectedApplicationLabels: ArrayList<String> = arrayListOf(),
    var isContinueRestore: Boolean = false,
    var notSupportPkgs: HashMap<String, String> = hashMapOf(),
    var notTransferPackages: List<String> = emptyList(),
    var hiddenTypes: ArrayList<String> = arrayListOf(),
    var shouldTransferCloneDataMap: HashMap<String, Boolean> = hashMapOf(),
) : Parcelable {

    /**
     * Overrides the data-class toString to print one field per line for logs. It omits
     * selectedApkSizeMap and selectedFilePaths, and labels the output SharedSelectedInfo rather
     * than the class name.
     */
    override fun toString(): String {
        // trimMargin drops each line's leading whitespace up to the "|" marker, so the source
        // indentation never reaches the log.
        return """
                |SharedSelectedInfo(
                |selectedPackages: $selectedPackages
                |selectedApplications: $selectedApplicationLabels
                |selectedType: $selectedTypes
                |selectedCountMap: $selectedCountMap
                |selectedAppDataMap: $selectedAppDataMap
                |selectedTransferAppDataPackages: $selectedTransferAppDataPackages
                |selectedSizeMap: $selectedSizeMap
                |selectedTotalSize: $selectedTotalSize
                |selectedAppTotalSize: $selectedAppTotalSize
                |restorePath: $restorePath
                |isBreakResume: $isBreakResume
                |isContinueRestore: $isContinueRestore
                |notSupportPkgs: $notSupportPkgs
                |notTransferPackages: $notTransferPackages
                |hiddenTypes: $hiddenTypes
                |shouldTransferCloneDataMap: $shouldTransferCloneDataMap
                |)
            """.trimMargin()
    }
}
