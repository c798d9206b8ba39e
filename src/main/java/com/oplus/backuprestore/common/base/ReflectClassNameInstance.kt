/*
 * Builds objects of ReflectClassNameInstance subtypes from a fully qualified class name that
 * Class.forName resolves at run time. There are four ways to pick the constructor: no arguments, a
 * single Context, a single String, or any signature the caller supplies. Each builder rejects a
 * null or empty name with its own RuntimeException. Any reflection exception is rethrown wrapped
 * in a RuntimeException. createInstanceOrNull turns all of those failures into null.
 */
package com.oplus.backuprestore.common.base

import android.content.Context
import android.text.TextUtils

interface ReflectClassNameInstance {
    companion object {
        /**
         * 通过类名创建实例
         */
        fun <T : ReflectClassNameInstance> createInstance(className: String): T {
            var instance: T
            // TextUtils.isEmpty is true for both null and "", so an empty name fails here with its
            // own message and never reaches Class.forName.
            if (TextUtils.isEmpty(className)) {
                throw RuntimeException("empty override className!")
            }
            try {
                val cls = Class.forName(className)
                // Class.newInstance needs a no-argument constructor; a missing class or
                // constructor, or an exception thrown inside it, ends up wrapped by the catch
                // below.
                instance = cls.newInstance() as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
            return instance
        }

        /**
         * 通过类名创建实例
         */
        fun <T : ReflectClassNameInstance> createInstanceOrNull(className: String): T? {
            // Every Exception from createInstance becomes null, so an empty name, an unknown class
            // and a failing constructor all look the same to the caller.
            return try {
                createInstance<T>(className)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * 通过类名创建实例
         */
        fun <T : ReflectClassNameInstance> createInstanceWithContext(
            className: String,
            context: Context
        ): T {
            var instance: T
            if (TextUtils.isEmpty(className)) {
                throw RuntimeException("empty override className!")
            }
            try {
                val cls = Class.forName(className)
                val con = cls.getDeclaredConstructor(*arrayOf<Class<*>>(Context::class.java))
                // The target class must declare a constructor taking exactly one Context, and it
                // receives context.getApplicationContext() rather than the context passed in.
                instance = con.newInstance(*arrayOf<Any?>(context.getApplicationContext())) as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
            return instance
        }

        /**
         * 通过类名创建实例
         */
        fun <T : ReflectClassNameInstance> createInstanceWithParameterType(
            className: String,
            parameterType: String
        ): T {
            var instance: T
            if (TextUtils.isEmpty(className)) {
                throw RuntimeException("empty override className!")
            }
            try {
                val cls = Class.forName(className)
                val con = cls.getDeclaredConstructor(*arrayOf<Class<*>>(String::class.java))
                instance = con.newInstance(*arrayOf<Any>(parameterType)) as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
            return instance
        }

        /**
         * 通过类名和构造函数类型创建对象
         */
        fun <T : ReflectClassNameInstance> createInstanceWithParams(
            classFullName: String,
            paramsClass: Array<Class<*>?>,
            params: Array<Any?>
        ): T {
            var instance: T
            if (TextUtils.isEmpty(classFullName)) {
                throw RuntimeException("empty override className!")
            }
            try {
                // paramsClass selects the constructor by exact parameter types, and params are
                // passed to it in the same order; e.g. arrayOf(String::class.java,
                // Int::class.java) with arrayOf("a", 1) matches a (String, Int) constructor.
                instance = Class.forName(classFullName).getDeclaredConstructor(*paramsClass)
                    .newInstance(*params) as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
            return instance
        }

        const val OVERRIDE_TAG = "Override"
    }
}
