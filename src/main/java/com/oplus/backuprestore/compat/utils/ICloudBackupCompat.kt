package com.oplus.backuprestore.compat.utils

import android.content.Context
import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * OPlus平台云备份兼容接口
 */
interface ICloudBackupCompat : ReflectClassNameInstance {

    /**
     * 判断云备份功能是否启用
     *
     * @param context 应用上下文
     * @return true表示云备份已启用，false表示未启用
     */
    fun isBackupEnabled(context: Context): Boolean

    /**
     * 设置云备份开关状态
     *
     * @param context 应用上下文
     * @param packageName 应用包名
     * @param enabled true启用备份，false禁用备份
     */
    fun setBackupState(context: Context, packageName: String, enabled: Boolean)

    /**
     * 设置备份开关
     *
     * @param context 应用上下文
     * @param packageName 应用包名
     * @param enabled true启用备份，false禁用备份
     */
    fun setBackupSwitch(context: Context, packageName: String, enabled: Boolean)

    /**
     * 判断是否已登录云服务
     *
     * @param context 应用上下文
     * @return true表示已登录云服务
     */
    fun isCloudLoggedIn(context: Context): Boolean

    /**
     * 获取备份相关信息
     *
     * @param context 应用上下文
     * @return 备份信息的Bundle
     */
    fun getBackupInfo(context: Context): Bundle?

    /**
     * 删除指定的备份数据
     *
     * @param context 应用上下文
     * @param packageName 要删除备份的应用包名
     */
    fun deleteBackup(context: Context, packageName: String)

    /**
     * 同步备份数据
     *
     * @param context 应用上下文
     */
    fun syncBackupData(context: Context)

    /**
     * 获取当前备份状态
     *
     * @param context 应用上下文
     * @return 备份状态码
     */
    fun getBackupStatus(context: Context): Int

    /**
     * 启动备份操作
     */
    fun startBackup()

    /**
     * 关闭云备份服务
     */
    fun shutDown()

    /**
     * 释放备份资源
     */
    fun releaseBackupResources()

    /**
     * 判断备份是否正在进行
     *
     * @param context 应用上下文
     * @return true表示备份正在进行
     */
    fun isBackupRunning(context: Context): Boolean

    /**
     * 设置自动备份状态
     *
     * @param autoBackupEnabled true启用自动备份，false禁用自动备份
     */
    fun setAutoBackupEnabled(autoBackupEnabled: Boolean)
}
