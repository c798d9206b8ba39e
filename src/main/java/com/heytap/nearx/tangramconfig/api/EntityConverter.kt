/*
 * Declares a nullable-result converter interface and two open factory classes whose default
 * methods return null, so each factory yields a converter only when a subclass overrides its
 * method.
 */
package com.heytap.nearx.tangramconfig.api

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.Type

interface EntityConverter<F, T> {

    /**
     * Implementations may throw IOException or return null.
     */
    @Throws(IOException::class)
    fun convert(value: F): T?

    open class ConverterFactory {

        // Callers must handle null, which this default always returns.
        open fun <In, Out> createConverter(
            retrofit: TangramConfigCtrl,
            inType: Type,
            outType: Type
        ): EntityConverter<In, Out>? {
            return null
        }
    }

    open class Factory {

        /**
         * The converter produced here always takes a CoreEntity as input and yields the
         * caller-chosen T.
         */
        open fun <T> entityConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: TangramConfigCtrl
        ): EntityConverter<CoreEntity, T>? {
            return null
        }
    }
}
