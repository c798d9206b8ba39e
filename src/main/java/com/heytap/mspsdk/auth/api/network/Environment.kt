/*
 * Holds a process-wide choice between the release and test servers and maps that choice to a base
 * URL.
 */
package com.heytap.mspsdk.auth.api.network

public object Environment {

    enum class Type {
        Release,
        Test,
    }

    /**
     * 应用市场商务服务域名
     */
    public const val RELEASE_URL: String = "https://oms-release.example"

    public const val TEST_URL: String = "https://oms-test.example"


    /**
     * 指定当前的接口地址是，默认是生产环境
     */
    public var type: Type = Type.Release

    /**
     * The URL is chosen on every call, so after setEnvironment(Type.Test) the next call returns
     * TEST_URL.
     */
    public fun getBaseUrl(): String {
        return when (type) {
            Type.Release -> RELEASE_URL
            Type.Test -> TEST_URL
        }
    }

    public fun setEnvironment(env: Type) {
        type = env
    }

}
