package app.debug

interface MigrateInterceptor {

    /** 拦截器接口 [migrateFile] 转换文件对象
     *
     *  @return intercept true 拦截 false 不拦截
     *
     * */
    fun intercept(migrateFile: MigrateFile): Boolean
    /**
     * Implementations return the simple class name through InterceptorNames.
     */
    val name: String
}
