package statekeeper

import android.content.Context

interface StateKeeper {
    /**
     * 备份前, 保存设置项
     * */
    fun backup()

    /**
     * 根据 isSuccess 的值, 恢复保存的设置项/清理保存的旧值
     * @param isSuccess true 恢复失败清理 false
     * */
    fun restore(isSuccess: Boolean = true)

    /**
     * 存储相关设置项到 SP 中
     * */
    fun saveStatusToSp(context: Context,status: Int)

    /**
     * 从 SP 中恢复相关设置项
     * */
    fun restoreStatusFromSp(context: Context)

    /**
     * 清理SP中相关设置项
     * */
    fun removeStatusFromSp(context: Context)


    /**
     * 从 SP 中读取相关设置项
     * */
    fun getStatusFromSp(context: Context): Int

    /**
     * 恢复AP配置
     * @param context 上下文
     */
    fun restoreApConfig(context: Context)
}
