package com.oplus.melsaren.activity.base.bean

import android.os.Parcelable
import com.oplus.foundation.activity.adapter.bean.IPrepareGroupItem
import kotlinx.parcelize.Parcelize

/**
 * Description:给新机发送的生效的数据
 * */
@Parcelize
data class PrepareSendData(
    val selectList: List<IPrepareGroupItem>,
    val transferDataPackages: ArrayList<String>,
    var notSupportPkgs: HashMap<String, String>,
    val permissionCloneTips: Boolean = false,
    val breakResume: Boolean,
    val totalSize: Long,
    val selectNotRecommendAppList: ArrayList<String>,
    val notSelectNotRecommendAppList: ArrayList<String>,
    val notTransferPackages: List<String>,
) : Parcelable
