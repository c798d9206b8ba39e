/*
 * Runs a MigrateFile through an ordered chain of interceptors, first the shared ones in
 * interceptors and then the subclass's platformInterceptors, each changing the same object in
 * place. A true return from any interceptor ends the chain early, so later interceptors never see
 * that file.
 */
package app.debug

import android.annotation.SuppressLint

import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 迁移文件路径基类
 */
abstract class AbstractMigrateChain : MigrateHandler {

    /**
     * 这里的迁移策略与平台无关。
     */
    open val interceptors: List<MigrateInterceptor> = listOf(
        PathConvertMigrateInterceptor()
    )

    /**
     * 具体定义存储设备实现相关的拦截器列表
     */
    abstract val platformInterceptors: List<MigrateInterceptor>

    /**
     * 执行迁移操作，通过拦截器实现
     */
    @SuppressLint("NewApi")
    override fun migrate(migrateFile: MigrateFile) {
        // The combined list is built again on each call; a subclass's lazy list is created on
        // first access here.
        for (intercept in interceptors + platformInterceptors) {
            if (PathMigrateManager.isDebug()) {
                BackupLogger.debugObject(
                    intercept.name, "migrate-intercept start original-path:$migrateFile"
                )
            }
            val interrupt=intercept.intercept(migrateFile)

            if (PathMigrateManager.isDebug()) {
                BackupLogger.debugObject(
                    intercept.name, "migrate-intercept end target-path:$migrateFile"
                )
            }
            //拦截结果为true代表后续的拦截流程需要终止
            if (interrupt){
                break
            }
        }
    }
}
