/*
 * Wraps Java reflection so callers can create objects, read and write fields, and call methods by
 * class and member name without handling exceptions themselves. Every helper except
 * isClassSupported catches any Throwable, logs it, and returns null (writeField just returns). A
 * null result can therefore mean either a real null or a failure. The name-based helpers first
 * reject null or blank names, load the class with Class.forName and set accessibility before use.
 * invokeMethod and invokeMethodWithParams instead take a Class directly and skip both steps. Where
 * InvocationTargetException is caught, the message logged is the target's own exception, not the
 * wrapper's.
 */
package com.oplus.backuprestore.common.utils

import java.lang.reflect.InvocationTargetException

object ReflectUtils2 {
    const val TAG = "ReflectUtils"

    /**
     * 根据类名称实例化对象
     *
     * @param className 类名称
     * @return  对象，对象可能为空
     */
    @JvmStatic
    fun createInstance(className: String?): Any? {
        var any: Any? = null
        try {
            // takeIf turns a blank name such as "  " into null, so it takes the same rejection
            // path as a null name.
            val targetClassName = className?.takeIf { it.isNotBlank() }
            if (targetClassName != null) {
                // Class.newInstance needs a no-argument constructor. An exception thrown by the
                // constructor ends in one of the catches below, and the result stays null.
                any = Class.forName(targetClassName).newInstance()
            } else {
                BackupLogger.w(TAG, "invokeConstructorWithNoParams Illegal parameters. $className")
            }
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG,
                "invokeConstructorWithNoParams InvocationTargetException.  $className, ${e.targetException?.message}"
            )
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "invokeConstructorWithNoParams exception. $className, $e")
        }
        // Null here covers a blank name, a missing class, no usable constructor and a failing
        // constructor; each case has been logged.
        return any
    }

    /**
     * 根据类名称及指定的构造函数类参数类型和值实例化对象
     *
     * @param className 类名称
     * @param paramsClass 函数参数的类型
     * @param params 函数参数的值
     * @return 对象，对象可能为空
     */
    @JvmStatic
    fun createInstanceWithParams(
        className: String?,
        paramsClass: Array<Class<*>>,
        params: Array<Any?>
    ): Any? {
        var any: Any? = null
        try {
            val targetClassName = className?.takeIf { it.isNotBlank() }
            if (targetClassName != null) {
                // getConstructor finds only public constructors whose parameter types match
                // paramsClass exactly and in order, and params must line up with it one for one.
                val method = Class.forName(targetClassName).getConstructor(*paramsClass)
                method.isAccessible = true
                // A mismatch between params and paramsClass in count or type throws
                // IllegalArgumentException, which the Throwable catch logs, leaving the result
                // null.
                any = method.newInstance(*params)
            } else {
                BackupLogger.w(TAG, "invokeConstructorWithParams Illegal parameters. $className")
            }
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG,
                "invokeConstructorWithParams InvocationTargetException.  $className, ${e.targetException?.message}"
            )
        } catch (e: Throwable) {
            BackupLogger.w(TAG, "invokeConstructorWithParams exception. $className, $e")
        }
        return any
    }

    /**
     * 使用反射获取 field的值
     * @param object 指定对象
     * @param className 类型名称
     * @param fieldName 成员属性名称
     * @return 对象，对象可能为空
     */
    @JvmStatic
    fun getFieldValue(
        `object`: Any?,
        className: String?,
        fieldName: String?
    ): Any? {
        try {
            val targetClassName = className?.takeIf { it.isNotBlank() }
            val targetFieldName = fieldName?.takeIf { it.isNotBlank() }
            if (targetClassName != null && targetFieldName != null) {
                // getDeclaredField searches only the named class itself, not its superclasses, and
                // it also finds private fields.
                val field = Class.forName(className).getDeclaredField(fieldName)
                field.isAccessible = true
                // For a static field the object argument is ignored and may be null. For an
                // instance field, a null object throws; that is logged and null is returned.
                return field[`object`]
            } else {
                BackupLogger.w(
                    TAG,
                    "getField Illegal parameters.  $className, $fieldName"
                )
            }
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG, "getField InvocationTargetException.  $className, $fieldName, "
                        + e.targetException?.message
            )
        } catch (throwable: Throwable) {
            BackupLogger.w(TAG, "getField exception. $className, $fieldName, $throwable")
        }
        // Reached on rejected names or any failure, so this null cannot be told apart from a field
        // that really holds null.
        return null
    }

    /**
     * 使用反射设置成员属性值
     * @param object 指定对象
     * @param className 类型名称
     * @param fieldName 成员属性名称
     * @param value 设置的值
     */
    @JvmStatic
    fun writeField(
        `object`: Any?,
        className: String?,
        fieldName: String?,
        value: Any?
    ) {
        try {
            val targetClassName = className?.takeIf { it.isNotBlank() }
            val targetFieldName = fieldName?.takeIf { it.isNotBlank() }
            if (targetClassName != null && targetFieldName != null) {
                val field = Class.forName(className).getDeclaredField(fieldName)
                field.isAccessible = true
                // A value whose type does not fit the field, such as a String for an int field,
                // throws IllegalArgumentException. The write is then dropped after logging.
                field[`object`] = value
            } else {
                BackupLogger.w(
                    TAG, "setField Illegal parameters.  $className, "
                            + fieldName
                )
            }
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG, "setField InvocationTargetException.  $className, $fieldName, "
                        + e.targetException?.message
            )
        } catch (throwable: Throwable) {
            BackupLogger.w(TAG, "setField exception. $className, $fieldName, $throwable")
        }
    }

    /**
     * 反射读取成员属性的值
     *
     * @param obj        对象
     * @param name       字段名
     * @param c          返回值的类型
     * @param <T>        根据c推断出的类型
     * @return 字段的值
     */
    @JvmStatic
    fun <T> readField(obj: Any, name: String, c: Class<T>?): T? {
        var result: T? = null
        try {
            // The field is looked up on the runtime class of obj, so a field declared only in a
            // superclass is not found and null is returned.
            val field = obj.javaClass.getDeclaredField(name)
            field.isAccessible = true
            // The cast to T is unchecked, so a value of a different type is returned as is and
            // fails only where the caller uses it as T.
            result = field[obj] as T?
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG,
                "readField InvocationTargetException:" + e.targetException?.message + ", objClass: "
                        + obj
            )
        } catch (throwable: Throwable) {
            BackupLogger.a(
                TAG,
                "readField Exception:$throwable, object:$obj, name:$name"
            )
        }
        // Stays null when the lookup or the read failed.
        return result
    }

    /**
     * 通过反射在object中调用字段指定method(无参数）
     * @param object    对象object
     * @param className     类型名称
     * @param methodName    方法名称
     * @return 返回结果，可能为空
     */
    @JvmStatic
    fun invokeMethodByName(
        `object`: Any?,
        className: String?,
        methodName: String?
    ): Any? {
        var result: Any? = null
        try {
            val targetClassName = className?.takeIf { it.isNotBlank() }
            val targetMethodName = methodName?.takeIf { it.isNotBlank() }
            if (targetClassName != null && targetMethodName != null) {
                // getMethod finds only public methods, including inherited ones, and matches only
                // the overload with no parameters.
                val method = Class.forName(className).getMethod(methodName)
                method.isAccessible = true
                // Pass null as object for a static method. A primitive result comes back boxed,
                // and a void method gives null.
                result = method.invoke(`object`)
            } else {
                BackupLogger.w(
                    TAG, "invokeMethodWithNoParams Illegal parameters. $className, "
                            + methodName
                )
            }
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG, "invokeMethodWithNoParams InvocationTargetException.  $className, $methodName, "
                        + e.targetException?.message
            )
        } catch (throwable: Throwable) {
            BackupLogger.w(
                TAG, "invokeMethodWithNoParams exception. $className, $methodName, $throwable"
            )
        }
        return result
    }

    /**
     * 通过反射在object中调用字段指定method（无参数）
     * @param objClass    类型
     * @param obj    对象（对于静态类，忽略该参数）
     * @param methodName    方法名称
     * @return 返回结果，可能为空
     */
    @JvmStatic
    fun invokeMethod(
        obj: Any?,
        objClass: Class<*>,
        methodName: String
    ): Any? {
        var result: Any? = null
        try {
            // The name is not validated and setAccessible is not called here, so a blank or
            // unknown name, or a non-public method, fails with NoSuchMethodException. That failure
            // is logged with a formatted stack trace.
            val method = objClass.getMethod(methodName)
            result = method.invoke(obj)
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG, ("invokeMethodWithNoParams InvocationTargetException:"
                        + e.targetException?.message + ", objClass: "
                        + objClass
                        + ", method: "
                        + methodName
                        + ", "
                        + BackupLogger.formatStackTraceDefault(
                    TAG, e.targetException?.stackTrace
                ))
            )
        } catch (e: Throwable) {
            BackupLogger.w(
                TAG, ("invokeMethodWithNoParams exception: "
                        + e
                        + ", objClass:"
                        + objClass
                        + ", method: "
                        + methodName
                        + ", "
                        + BackupLogger.formatStackTraceDefault(
                    TAG, e.stackTrace
                ))
            )
        }
        return result
    }

    /**
     * 通过反射在object中调用字段指定带参数的method
     * @param object    对象
     * @param className     类型名称
     * @param methodName    method 名称
     * @param paramsClass  函数参数的类型
     * @param params 函数参数的值
     * @return 返回结果，可能为空
     */
    @JvmStatic
    fun invokeMethodByNameWithParams(
        `object`: Any?,
        className: String?,
        methodName: String?,
        paramsClass: Array<Class<*>>,
        params: Array<Any?>
    ): Any? {
        var result: Any? = null
        try {
            val targetClassName = className?.takeIf { it.isNotBlank() }
            val targetMethodName = methodName?.takeIf { it.isNotBlank() }
            if (targetClassName != null && targetMethodName != null) {
                // paramsClass selects the overload. params must match it in count and order, or
                // invoke throws IllegalArgumentException, which is logged by the catch below.
                val method = Class.forName(className).getMethod(methodName, *paramsClass)
                method.isAccessible = true
                // An instance method needs a non-null object of the loaded class; null works only
                // for static methods.
                result = method.invoke(`object`, *params)
            } else {
                BackupLogger.w(
                    TAG, "invokeMethodWithParams Illegal parameters. $className, "
                            + methodName
                )
            }
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG, "invokeMethodWithParams InvocationTargetException.  $className, $methodName, "
                        + e.targetException?.message
            )
        } catch (throwable: Throwable) {
            BackupLogger.w(
                TAG, "invokeMethodWithParams exception. $className, $methodName, $throwable"
            )
        }
        return result
    }

    /**
     * 通过反射在object中调用字段指定带参数的method
     * @param objClass    类型
     * @param obj    对象（对于静态类，忽略该参数）
     * @param methodName    method 名称
     * @param agrs  函数参数的类型
     * @param agrsObj  函数参数的值
     * @return 返回结果，可能为空
     */
    @JvmStatic
    fun invokeMethodWithParams(
        obj: Any?,
        objClass: Class<*>,
        methodName: String,
        agrs: Array<Class<*>>,
        agrsObj: Array<Any?>
    ): Any? {
        var result: Any? = null
        try {
            // Same lookup as invokeMethodByNameWithParams but on a Class the caller already holds:
            // agrs picks the overload and agrsObj supplies the values, with no accessibility
            // change.
            val method = objClass.getMethod(methodName, *agrs)
            result = method.invoke(obj, *agrsObj)
        } catch (e: InvocationTargetException) {
            BackupLogger.w(
                TAG, ("invoke InvocationTargetException:"
                        + e.targetException?.message + ", objClass: "
                        + objClass
                        + ", method: "
                        + methodName
                        + ", "
                        + BackupLogger.formatStackTraceDefault(
                    TAG, e.targetException?.stackTrace
                ))
            )
        } catch (e: Throwable) {
            BackupLogger.w(
                TAG, ("invoke exception: "
                        + e
                        + ", objClass:"
                        + objClass
                        + ", method: "
                        + methodName
                        + ", "
                        + BackupLogger.formatStackTraceDefault(
                    TAG, e.stackTrace
                ))
            )
        }
        return result
    }

    /**
     * Reports whether clazzName can be loaded with Class.forName, which also runs the class's
     * static initializer. Only Exceptions are caught, so an Error raised while loading propagates
     * to the caller instead of returning false.
     */
    @JvmStatic
    fun isClassSupported(clazzName: String): Boolean {
        var isSupport = false
        try {
            Class.forName(clazzName)
            isSupport = true
        } catch (e: Exception) {
            BackupLogger.e(
                TAG,
                "isSupport() error $e"
            )
        }
        // The outcome is logged on every call, whether true or false.
        BackupLogger.d(
            TAG,
            "isSupport($clazzName)=$isSupport"
        )
        return isSupport
    }
}
