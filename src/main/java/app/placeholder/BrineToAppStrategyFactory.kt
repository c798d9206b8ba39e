/*
 * Entry point that wraps a BrineToAppInfoMap in a new BrineToAppStrategyMatcher and returns the
 * strategy it picks for one package.
 */
package app.placeholder

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.multiapp.IMultiAppCloneStrategy

object BrineToAppStrategyFactory {
    private const val TAG = "BrineToAppStrategyFactory"

    /**
     * 创建策略匹配器并获取匹配结果
     * @param infoMap 应用信息映射
     * @param packageName 当前正在处理的包名
     * @return 匹配到的克隆策略实例
     */
    @JvmStatic
    fun getStrategy(infoMap: BrineToAppInfoMap, packageName: String): IMultiAppCloneStrategy {
        val matcher = createMatcher(infoMap)
        // matchStrategy runs once for this log and again for the return value; the matcher keeps
        // no state between calls, so both runs choose the same strategy type.
        BackupLogger.d(TAG, "getStrategyForApp pkgname $packageName ${matcher.matchStrategy(packageName)}")
        return matcher.matchStrategy(packageName)
    }

    /**
     * 创建策略匹配器实例
     * @param infoMap 应用信息映射
     * @return 策略匹配器实例
     */
    fun createMatcher(infoMap: BrineToAppInfoMap): BrineToAppStrategyMatcher {
        return BrineToAppStrategyMatcher(infoMap)
    }
}
