/*
 * Pairs one EntityAdapter with the MethodParams parsed for a service method. The adapter is chosen
 * once, from the method's generic return type and annotations, and every invoke passes configId,
 * params and call arguments straight to adapter.adapt.
 */
package com.heytap.nearx.tangramconfig.proxy

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityAdapter
import com.heytap.nearx.tangramconfig.bean.MethodParams
import com.heytap.nearx.tangramconfig.util.methodError
import java.io.IOException
import java.lang.reflect.Method

/**
 * @Description: 与Adapter的构造，param的处理有关
 *
 */
class ServiceMethodInvoker <ResultT,ReturnT> private constructor(
 private  val adapter:EntityAdapter<ResultT,ReturnT>,
 private val  methodParams:MethodParams
): ServiceMethod<ReturnT>(){
    @Throws(IOException::class)
    override fun invoke(configId:String?,args: Array<Any>): ReturnT? {
        return adapter.adapt(configId, methodParams, args)
    }

    companion object{
        private  fun <ResultT,ReturnT> createCallAdapter(
            cloudConfig: TangramConfigCtrl,
            method: Method
        ): EntityAdapter<ResultT, ReturnT> {
            try {
                val returnType = method.genericReturnType
                val annotations = method.annotations

                // The cast is unchecked, so if the returned adapter's type arguments do not match,
                // the error appears only when adapt runs.
                return cloudConfig.entityAdapter(returnType, annotations) as EntityAdapter<ResultT, ReturnT>
            } catch (e: RuntimeException) {
                // Only RuntimeExceptions are wrapped with the method's context; other throwables
                // pass through unchanged.
                throw methodError(method, e, "Unable to just call adapter for %s", method.genericReturnType)
            }
        }

        fun <ResultT,ReturnT>parseAnnotations(ccfit: TangramConfigCtrl,
                                              method: Method,
                                              params: MethodParams
        ): ServiceMethodInvoker<ResultT,ReturnT>{
          // The adapter is created when the method is parsed, not on each call, and ProxyManager
          // caches the resulting invoker per Method.
          val adapter = createCallAdapter<ResultT,ReturnT>(ccfit,method)

           return ServiceMethodInvoker(adapter,params)
        }
    }

}
