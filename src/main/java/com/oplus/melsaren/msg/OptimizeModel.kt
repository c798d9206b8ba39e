/*
 * Holds one model's optimization settings as plain mutable fields, all marked with Gson's @Expose,
 * and copy() builds an independent duplicate. The scalar fields start with fixed defaults, such as
 * 7 days, 30 minutes, a count of 20 and a threshold of 43. The list fields are nullable. Four of
 * them start empty, and the other four start as null. copy() turns every list into a new list, and
 * it turns a null list into an empty one. Callers can therefore edit a copy without touching the
 * source model.
 */
package com.oplus.melsaren.msg

import com.google.gson.annotations.Expose

/**
 * modelName is the only value fixed at construction, and copy() passes it unchanged to the new
 * instance.
 */
class OptimizeModel constructor(@Expose val modelName: String) {
    @Expose
    var enable = true

    @Expose
    var superAppSpeedMode = false

    @Expose
    var superAppList: MutableList<String>? = null

    @Expose
    var frequentAppUseDay = 7

    @Expose
    var frequentAppMinUseMinute = 30

    @Expose
    var maxOptimizeFrequentAppCount = 20

    @Expose
    var tempThreshold = 43

    @Expose
    var frequentAppList: MutableList<String>? = null

    @Expose
    var frequentAppBlackList: MutableList<String>? = null

    @Expose
    var lowFrequentAppUseDay = 30

    @Expose
    var lowFrequentAppMaxUseMinute = 30

    @Expose
    var lowFrequentEnableExtract = true

    @Expose
    var lowFrequentAppList: MutableList<String>? = null

    /**
     * Starts as an empty list, but the nullable type lets deserialization or a caller store null
     * here. copy() turns that null back into an empty list.
     */
    @Expose
    var superAppSpeedSupportOsList: MutableList<String>? = mutableListOf()

    @Expose
    var lowFrequentAppExtractModeOsList: MutableList<String>? = mutableListOf()

    @Expose
    var supportMergeVdexOsList: MutableList<String>? = mutableListOf()

    @Expose
    var supportMergeProfileOsList: MutableList<String>? = mutableListOf()

    /**
     * Scalars are copied by value. Each list is rebuilt as a fresh MutableList, so adding to or
     * removing from the copy's lists leaves this instance alone. The String elements are shared,
     * which is harmless because strings are immutable. The copy's lists are never null. For
     * example, if superAppList is null here, the copy's superAppList is an empty list.
     */
    fun copy(): OptimizeModel {
        val optimizeModel = OptimizeModel(modelName)
        optimizeModel.enable = enable
        optimizeModel.superAppSpeedMode = superAppSpeedMode
        val newSuperList = mutableListOf<String>()
        // run only executes when the list is non-null. Otherwise newSuperList stays empty and is
        // still assigned below.
        superAppList?.run {
            newSuperList.addAll(this.toMutableList())
        }
        optimizeModel.superAppList = newSuperList
        optimizeModel.frequentAppUseDay = frequentAppUseDay
        optimizeModel.frequentAppMinUseMinute = frequentAppMinUseMinute
        optimizeModel.maxOptimizeFrequentAppCount = maxOptimizeFrequentAppCount
        optimizeModel.tempThreshold = tempThreshold
        val newFrequentList = mutableListOf<String>()
        frequentAppList?.run {
            newFrequentList.addAll(this.toMutableList())
        }
        optimizeModel.frequentAppList = newFrequentList
        val newFrequentBLackList = mutableListOf<String>()
        frequentAppBlackList?.run {
            newFrequentBLackList.addAll(this.toMutableList())
        }
        optimizeModel.frequentAppBlackList = newFrequentBLackList
        optimizeModel.lowFrequentAppUseDay = lowFrequentAppUseDay
        optimizeModel.lowFrequentAppMaxUseMinute = lowFrequentAppMaxUseMinute
        optimizeModel.lowFrequentEnableExtract = lowFrequentEnableExtract
        val newLowFrequentList = mutableListOf<String>()
        lowFrequentAppList?.run {
            newLowFrequentList.addAll(this.toMutableList())
        }
        optimizeModel.lowFrequentAppList = newLowFrequentList
        val superAppSpeedSupportOsListTmp = mutableListOf<String>()
        superAppSpeedSupportOsList?.run {
            superAppSpeedSupportOsListTmp.addAll(this.toMutableList())
        }
        optimizeModel.superAppSpeedSupportOsList = superAppSpeedSupportOsListTmp
        val extractModeList = mutableListOf<String>()
        lowFrequentAppExtractModeOsList?.run {
            extractModeList.addAll(this.toMutableList())
        }
        optimizeModel.lowFrequentAppExtractModeOsList = extractModeList
        val supportMergeVdexOsListTmp = mutableListOf<String>()
        supportMergeVdexOsList?.run {
            supportMergeVdexOsListTmp.addAll(this.toMutableList())
        }
        optimizeModel.supportMergeVdexOsList = supportMergeVdexOsListTmp
        val supportMergeProfileOsListTmp = mutableListOf<String>()
        supportMergeProfileOsList?.run {
            supportMergeProfileOsListTmp.addAll(this.toMutableList())
        }
        optimizeModel.supportMergeProfileOsList = supportMergeProfileOsListTmp
        return optimizeModel
    }

    /**
     * Prints every field. A list shows its elements through its own toString, and a null list
     * shows as null.
     */
    override fun toString(): String {
        return "OptimizeModel(modelName='$modelName', enable=$enable, superAppSpeedMode=$superAppSpeedMode, " +
                "superAppList=$superAppList, frequentAppUseDay=$frequentAppUseDay, " +
                "frequentAppMinUseMinute=$frequentAppMinUseMinute, maxOptimizeFrequentAppCount=$maxOptimizeFrequentAppCount, " +
                "tempThreshold=$tempThreshold, frequentAppList=$frequentAppList, frequentAppBlackList=$frequentAppBlackList, " +
                "lowFrequentAppUseDay=$lowFrequentAppUseDay, lowFrequentAppMaxUseMinute=$lowFrequentAppMaxUseMinute, " +
                "lowFrequentEnableExtract=$lowFrequentEnableExtract, " +
                "lowFrequentAppList=$lowFrequentAppList" +
                " superAppSpeedSupportOsList=$superAppSpeedSupportOsList" +
                " lowFrequentAppExtractModeOsList=$lowFrequentAppExtractModeOsList" +
                " supportMergeVdexOsList=$supportMergeVdexOsList" +
                " supportMergeProfileOsList=$supportMergeProfileOsList)"
    }
}
