package app.debug

/**
 * Describe: 路径转换接口
 * @USAGES: 所有需要转换路径的参数Class实现该接口
 *
 */
interface MigrateHandler {
    /**
     * Implementations change setupFile directly rather than returning a new value.
     */
    fun migrate(setupFile: MigrateFile)
}
