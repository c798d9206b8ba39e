/*
 * Defines an abstract executor that runs one service method. parseAnnotations rejects unusable
 * return types, then parses the method's parameter annotations into MethodParams and hands both to
 * ServiceMethodInvoker. These checks run before any parameter parsing.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.util.hasUnresolvableType
import java.io.IOException
import java.lang.reflect.Method

/**
 * @Description: Entry的具体执行类，在各adapter中回调
 *
 */
abstract class ServiceMethod<T> {

    @Throws(IOException::class)
    internal abstract fun invoke(configId: String?, args: Array<Any>): T?

    companion object {
        fun <T> parseAnnotations(cloudConfigCtrl: TangramConfigCtrl, method: Method): ServiceMethod<T> {
            val returnType = method.genericReturnType
            // Rejects return types such as List<T> or List<?>, because an adapter cannot be picked
            // for a type that is not fully resolved.
            if (hasUnresolvableType(returnType)) {
                throw IllegalArgumentException(
                    "Method " + method
                            + " return type must not include a type variable or wildcard: "
                            + returnType
                )
            }
            // Void.TYPE is primitive void. A boxed Void return type does not match this check.
            if (returnType === Void.TYPE) {
                throw IllegalArgumentException(method.toString() + " : Service methods cannot return void.")
            }
            val methodParams = MethodParams.parseAnnotations(cloudConfigCtrl, method)
            return ServiceMethodInvoker.parseAnnotations(cloudConfigCtrl, method, methodParams)
        }
    }
}
