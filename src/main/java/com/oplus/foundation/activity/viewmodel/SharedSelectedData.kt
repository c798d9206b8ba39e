/*
 * Holds a snapshot of a selection: per-key counts and sizes, selected packages, file paths, types
 * and labels, a restore path, resume flags, and packages that are unsupported or not transferred.
 * @Parcelize generates the Parcelable code from the constructor properties, so an instance can
 * travel in a Bundle or Intent. Every property is mutable and defaults to empty, zero or false, so
 * a no-argument instance is valid.
 */
package com.oplus.foundation.activity.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Only primary-constructor properties are parceled, so any new field must be declared here to
 * survive the trip.
 */
@Parcelize
data class SharedSelectedData(
    var selectedCountMapCopy: HashMap<String, Int> = hashMapOf(),
    var selectedSizeMapCopy: HashMap<String, Long> = hashMapOf(),
    var selectedApkSizeMap: HashMap<String, Long> = hashMapOf(),
    var selectedAppDataMap: HashMap<String, Long> = hashMapOf(),
    var selectedTransferAppDataPackages: ArrayList<String> = arrayListOf(),
    var selectedTotalSize: Long = 0,
    var appTotalSizeCopy: Long = 0,
    var restorePath: String = "",
    var isBreakResumeCopy: Boolean = false,
    var selectedPackagesCopy: ArrayList<String> = arrayListOf(),
    var selectedFilePathsCopy: ArrayList<String> = arrayListOf(),
    var selectedTypesCopy: ArrayList<String> = arrayListOf(),
    var selectedApplicationLabelsCopy: ArrayList<String> = arrayListOf(),
    var isContinueRestoreCopy: Boolean = false,
    var notSupportPkgs: HashMap<String, String> = hashMapOf(),
    var notTransferPackages: List<String> = emptyList(),
    var hiddenTypes: ArrayList<String> = arrayListOf(),
    var shouldTransferCloneDataMapCopy: HashMap<String, Boolean> = hashMapOf(),
) : Parcelable {

    /**
     * Replaces the generated data-class toString, so a new property appears in logs only if it is
     * added here too.
     */
    override fun toString(): String {
        // trimMargin strips everything up to each '|' and drops the blank first and last lines,
        // giving one field per line.
        return """
                |SharedSelectedInfo(
                |selectedPackages: $selectedPackagesCopy
                |selectedApplications: $selectedApplicationLabelsCopy
                |selectedType: $selectedTypesCopy
                |selectedCountMap: $selectedCountMapCopy
                |selectedAppDataMap: $selectedAppDataMap
                |selectedTransferAppDataPackages: $selectedTransferAppDataPackages
                |selectedSizeMap: $selectedSizeMapCopy
                |selectedTotalSize: $selectedTotalSize
                |selectedAppTotalSize: $appTotalSizeCopy
                |restorePath: $restorePath
                |isBreakResume: $isBreakResumeCopy
                |isContinueRestore: $isContinueRestoreCopy
                |notSupportPkgs: $notSupportPkgs
                |notTransferPackages: $notTransferPackages
                |hiddenTypes: $hiddenTypes
                |shouldTransferCloneDataMap: $shouldTransferCloneDataMapCopy
                |)
            """.trimMargin()
    }
}
