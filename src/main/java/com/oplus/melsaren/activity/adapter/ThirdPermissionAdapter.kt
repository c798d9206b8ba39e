/*
 * Shows a checkable card list of data categories (contacts, SMS, call log, files, apps and, when
 * supported, system settings) and turns the checked categories into permission requests. Each row
 * is a PermissionData whose checkState holds the selection; rows are bound from it, and only
 * setItemCheck and updateCheckState change it. A checkbox click just reports the row's tag and
 * stored state to onItemCheckListener, so the new value must come back through setItemCheck.
 * getRequiredPermissions and getPermissionStateMap read the current states, and updateCheckState
 * clears rows whose permissions were not granted, after which anySelectedListener learns whether
 * any row is still checked.
 */
package com.oplus.melsaren.activity.adapter

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.needRequestPermission
import com.oplus.backuprestore.common.utils.AndroidStorageUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.view.CardSelectedItemView
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.melsaren.thirdPlugin.note.ThirdPluginNoteHelper

/**
 * 应用直传迁移类型权限的列表适配器
 */
class ThirdPermissionAdapter(private val activity: ComponentActivity) :
    RecyclerView.Adapter<ThirdPermissionAdapter.PermissionItemHolder>() {
    companion object {
        const val TAG = "ThirdPermissionAdapter"

        /**
         * TYPE values are the tags kept in PermissionData.tag and passed to onItemCheckListener;
         * setItemCheck looks rows up by these values, so it does not depend on a row's position.
         */
        const val TYPE_CONTACT = 0x01
        const val TYPE_SMS = 0x02
        const val TYPE_CALL_RECORD = 0x03
        const val TYPE_FILE = 0x04
        const val TYPE_APP = 0x05
        const val TYPE_SETTING = 0x06

        /**
         * INDEX values are list positions, valid only while items keeps the order contact, SMS,
         * call log, file, app, setting in which it is built below; position 5 exists only when
         * isSettingItemShown() is true.
         */
        const val INDEX_CONTACT = 0
        const val INDEX_SMS = 1
        const val INDEX_CALL_RECORD = 2
        const val INDEX_FILE = 3
        const val INDEX_APP = 4
        const val INDEX_SETTING = 5
    }

    /**
     * Evaluated once, on first access in init, so whether the setting row exists is fixed when the
     * adapter is built.
     */
    private val shouldShowSettingItem: Boolean by lazy {
        ThirdPluginNoteHelper.isSettingItemSupported()
    }

    /**
     * checkState is a var so setItemCheck and updateCheckState can change the same object in
     * place.
     */
    data class PermissionData(
        val tag: Int,
        val title: String,
        val subTitle: String,
        var checkState: Boolean
    )

    /**
     * The fields are non-null, so each id must be present in the inflated layout.
     */
    inner class PermissionItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
        val subtitleView: TextView = view.findViewById(R.id.subtitle)
        val checkBox: COUICheckBox = view.findViewById(R.id.state_checkbox)
        val itemBackgroundView: CardSelectedItemView = view.findViewById(R.id.item_background_view)
    }

    /**
     * Every fixed row starts checked, so all categories are selected by default; the order here is
     * what the INDEX constants rely on.
     */
    val items = arrayListOf(
        PermissionData(
            TYPE_CONTACT, activity.getString(R.string.contact_module),
            activity.getString(R.string.phone_clone_third_permission_contact_detail), true
        ),
        PermissionData(
            TYPE_SMS, activity.getString(R.string.sms_module),
            activity.getString(R.string.phone_clone_third_permission_sms_detail), true
        ),
        PermissionData(
            TYPE_CALL_RECORD, activity.getString(R.string.callrecord_module),
            activity.getString(R.string.phone_clone_third_permission_call_record_detail), true
        ),
        PermissionData(
            TYPE_FILE, activity.getString(R.string.phone_clone_media_file_title),
            activity.getString(R.string.phone_clone_third_permission_file_detail), true
        ),
        PermissionData(
            TYPE_APP, activity.getString(R.string.select_all_app_android),
            activity.getString(R.string.phone_clone_third_permission_detail_app), true
        )
    )

    /**
     * Runs after items is initialised, because Kotlin runs property initialisers and init blocks
     * in declaration order; appending puts the setting row last, at INDEX_SETTING.
     */
    init {
        if (isSettingItemShown()) {
            items.add(
                PermissionData(
                    TYPE_SETTING, activity.getString(R.string.system_preferences),
                    activity.getString(R.string.phone_clone_third_permission_setting_detail), true
                )
            )
        }
    }

    /**
     * Receives the row's tag and its stored checkState at the moment of the click, before any
     * change.
     */
    var onItemCheckListener: ((Int, Boolean) -> Unit)? = null

    /**
     * Called with true when at least one row is checked; it fires after every setItemCheck that
     * finds its tag and after every non-empty updateCheckState, even if the answer did not change.
     */
    var anySelectedListener: ((Boolean) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionItemHolder {
        return PermissionItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.third_permission_item, parent, false))
    }

    override fun onBindViewHolder(holder: PermissionItemHolder, position: Int) {
        holder.titleView.text = items[position].title
        holder.subtitleView.text = items[position].subTitle
        // 2 为选中状态，0 为未选中状态
        if (items[position].checkState){
            holder.checkBox.setState(2)
        } else {
            holder.checkBox.setState(0)
        }

        val itemBg = holder.itemBackgroundView
        // The group position depends on itemCount, so it changes with the setting row; with six
        // rows the last row is position 5, with five rows it is 4.
        val cardPos = COUICardListHelper.getPositionInGroup(itemCount, position)
        val bigGap = activity.resources.getDimensionPixelSize(R.dimen.question_list_margin_top)
        // 根据卡片在分组中的位置调整上下间距
        when (cardPos) {
            1 -> {
                itemBg.setPadding(0, bigGap, 0, 0)
            }

            3 -> {
                itemBg.setPadding(0, 0, 0, bigGap)
            }

            4 -> {
                itemBg.setPadding(0, bigGap, 0, bigGap)
            }
        }
        itemBg.setPositionInGroup(cardPos)

        // The lambda captures the position at bind time; since it is set again on each bind, a
        // rebound holder gets a listener for its current position.
        holder.checkBox.setOnClickListener { v: View ->
            onCheckboxClick(position, v)
        }
    }

    /**
     * Reads checkState rather than the checkbox view, so the reported value is the stored state
     * before the click; with no listener set it only logs.
     */
    private fun onCheckboxClick(index: Int, view: View) {
        val isChecked = items[index].checkState
        BackupLogger.debug(TAG, "perm_checkbox click: ${items[index].tag} $isChecked")
        onItemCheckListener?.invoke(items[index].tag, isChecked)
    }

    /**
     * Reads by fixed position, not by tag, so it relies on the file row staying at INDEX_FILE.
     */
    fun isFileItemChecked(): Boolean {
        return items[INDEX_FILE].checkState
    }

    fun isAppItemChecked(): Boolean {
        return items[INDEX_APP].checkState
    }

    /**
     * Maps a row tag to the keys used by getPermissionStateMap; an unknown tag gives an empty
     * list, so that row adds nothing to the map.
     */
    fun getPermissionsForTag(tag: Int): List<String> {
        return when (tag) {
            TYPE_CONTACT ->
                listOf("GROUP1")

            TYPE_SMS ->
                listOf("GROUP2")

            TYPE_CALL_RECORD ->
                listOf("GROUP3")

            TYPE_FILE -> {
                listOf(
                    "GROUP4",
                    "GROUP7",
                    "GROUP5",
                    "GROUP6",
                    "CHILD1720"
                )
            }

            TYPE_APP ->
                listOf(
                    "GROUP9",
                    "GROUP10",
                    "GROUP11"
                )

            TYPE_SETTING ->
                listOf("CHILD1290")

            else -> emptyList()
        }
    }

    /**
     * Each key belongs to only one tag, so no row overwrites another's entry; for example, with
     * the file row unchecked its five keys all map to false while other keys follow their own
     * rows.
     */
    fun getPermissionStateMap(): HashMap<String, Boolean> {
        return hashMapOf<String, Boolean>().apply {
            items.forEach { item ->
                val relatedPermissions = getPermissionsForTag(item.tag)
                relatedPermissions.forEach { p ->
                    this[p] = item.checkState
                }
            }
        }
    }

    /**
     * Collects permissions for checked rows in items order, then keeps only those
     * needRequestPermission accepts; with only contacts and SMS checked and that helper returning
     * false for both contact permissions, the result is [READ_SMS]. With no row checked the result
     * is empty.
     */
    fun getRequiredPermissions(): Array<String> {
        val permissionList = arrayListOf<String>().apply {
            items.forEach { item ->
                if (TYPE_CONTACT == item.tag) {
                    if (item.checkState == true) {
                        add(Manifest.permission.WRITE_CONTACTS)
                        add(Manifest.permission.READ_CONTACTS)
                    }
                } else if (TYPE_SMS == item.tag) {
                    if (item.checkState == true) {
                        add(Manifest.permission.READ_SMS)
                    }
                } else if (TYPE_CALL_RECORD == item.tag) {
                    if (item.checkState == true) {
                        add(Manifest.permission.READ_CALL_LOG)
                        add(Manifest.permission.WRITE_CALL_LOG)
                    }
                } else if (TYPE_FILE == item.tag) {
                    if (item.checkState == true) {
                        // The file row asks either for the single "get_all_file" key or for the
                        // storage permissions, chosen by needAllFilesAccess();
                        // ACCESS_MEDIA_LOCATION can only be added in the storage branch.
                        if (!AndroidStorageUtils.needAllFilesAccess()) {
                            add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            add(Manifest.permission.READ_EXTERNAL_STORAGE)

                            if (AndroidStorageUtils.needMediaLocationPermission()) {
                                add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                            }
                        } else {
                            add("get_all_file")
                        }
                    }
                } else if (TYPE_APP == item.tag) {
                    if (item.checkState) {
                        // 安装包权限
                        val permissionTool = RuntimePermissionAlert.Companion
                        if (permissionTool.shouldRequestInstalledAppsPermission(activity)) {
                            add("com.android.permission.GET_INSTALLED_APPS")
                        }

                        // 使用情况权限
                        val permissionInfo = permissionTool.create(activity, 1)
                        if (!permissionInfo.isUsageStatsPermissionGranted()) {
                            add("get_app_usage_permission")
                        }
                    }
                } else if (TYPE_SETTING == item.tag) {
                    if (item.checkState) {
                        add("write_setting_permission")
                    }
                }
            }
        }
        // The plain string keys go through the same needRequestPermission filter as the Manifest
        // permissions, so that helper decides for every entry whether it is returned.
        val needRequestList = arrayListOf<String>().apply {
            permissionList.forEach { p ->
                if (needRequestPermission(activity, p)) {
                    add(p)
                }
            }
        }
        return needRequestList.toTypedArray()
    }

    /**
     * A tag with no matching row is ignored, and no listener is called.
     */
    fun setItemCheck(tag: Int, checked: Boolean) {
        BackupLogger.debug(TAG, "setItemCheck() tag=$tag $checked $itemCount")
        val index = items.indexOfFirst { it.tag == tag }
        if (index != -1) {
            items[index].checkState = checked
            BackupLogger.debug(TAG, "setItemCheck() perm_checkbox index=$index tag=$tag checked=$checked")
            // Only the two-argument onBindViewHolder is overridden, so the payload does not narrow
            // the update; the whole row is rebound from items.
            notifyItemChanged(index, items[index])
            checkAnySelected()
        }
    }

    /**
     * Sends the result on every call; with no listener set it only logs.
     */
    fun checkAnySelected() {
        val anySelected = items.any { it.checkState }
        BackupLogger.debug(TAG, "checkAnySelected() perm_checkbox anySelected=$anySelected")
        anySelectedListener?.invoke(anySelected)
    }

    /**
     *  权限没有授权
     */
    fun updateCheckState(noGrantedPermission: List<String>?) {
        // A null or empty list returns before checkAnySelected, so anySelectedListener is not
        // called.
        if (noGrantedPermission.isNullOrEmpty()) {
            return
        }
        // Each not-granted permission only clears its row and nothing here sets a row back to
        // checked; when several entries map to one row, such as READ_CONTACTS and WRITE_CONTACTS,
        // that row is cleared and notified once per entry.
        noGrantedPermission.forEach { permission ->
            when (permission) {
                Manifest.permission.WRITE_CONTACTS -> {
                    // 联系人写权限
                    items[INDEX_CONTACT].checkState = false
                    notifyItemChanged(INDEX_CONTACT)
                }

                Manifest.permission.READ_CONTACTS -> {
                    // 联系人读权限
                    items[INDEX_CONTACT].checkState = false
                    notifyItemChanged(INDEX_CONTACT)
                }

                Manifest.permission.ACCESS_MEDIA_LOCATION -> {
                    // 定位权限 普通文件
                    items[INDEX_FILE].checkState = false
                    notifyItemChanged(INDEX_FILE)
                }

                Manifest.permission.READ_SMS -> {
                    // 读取短信权限
                    items[INDEX_SMS].checkState = false
                    notifyItemChanged(INDEX_SMS)
                }

                Manifest.permission.READ_CALL_LOG -> {
                    // 读取通话记录权限
                    items[INDEX_CALL_RECORD].checkState = false
                    notifyItemChanged(INDEX_CALL_RECORD)
                }

                Manifest.permission.WRITE_CALL_LOG -> {
                    // 写入通话记录权限
                    items[INDEX_CALL_RECORD].checkState = false
                    notifyItemChanged(INDEX_CALL_RECORD)
                }

                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    // 外存写权限 普通文件
                    items[INDEX_FILE].checkState = false
                    notifyItemChanged(INDEX_FILE)
                }

                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    // 外存读权限 普通文件
                    items[INDEX_FILE].checkState = false
                    notifyItemChanged(INDEX_FILE)
                }

                "com.android.permission.GET_INSTALLED_APPS" -> {
                    // 安装包权限
                    items[INDEX_APP].checkState = false
                    notifyItemChanged(INDEX_APP)
                }

                "get_all_file" -> {
                    // 所有文件访问权限 普通文件
                    items[INDEX_FILE].checkState = false
                    notifyItemChanged(INDEX_FILE)
                }

                "get_app_usage_permission" -> {
                    items[INDEX_APP].checkState = false
                    notifyItemChanged(INDEX_APP)
                }

                "write_setting_permission" -> {
                    items[INDEX_SETTING].checkState = false
                    notifyItemChanged(INDEX_SETTING)
                }

                else -> {
                    // An unrecognised name changes no row and is only logged.
                    BackupLogger.debug(TAG, "updateCheckState error")
                }
            }
        }
        // Called once after the loop, so the listener sees the final state rather than one update
        // per permission.
        checkAnySelected()
    }

    /**
     * Returns the cached lazy value, so the answer stays the same for the adapter's whole life.
     */
    fun isSettingItemShown(): Boolean = shouldShowSettingItem
}
