/*
 * Reflection helpers that create an object through its single-Context constructor, call a public
 * method by name, and read a field declared on an object's class. Each method catches its
 * reflection failures, logs them and returns null instead of throwing. The methods share only the
 * log tag.
 */
package com.oplus.backup.sdk.v2.common.utils;

import android.content.Context;

import com.oplus.backuprestore.common.utils.BackupLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ReflectUtils.
 *
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /**
     * 获取指定类的对象，该类的构造函数只有一个参数为：Context
     *
     * @param context 需要参数
     * @param cls 需要加载的类
     * @return 返回该类对象
     */
    public static Object getClassObject(Context context, String cls) {
        // A null context returns null before any reflection, because the constructor argument is
        // taken from context.getApplicationContext().
        if (context == null) {
            BackupLogger.debug(TAG, "getClassObject context is null");
            return null;
        }
        Class<?>[] cons = new Class<?>[]{Context.class};
        Object[] args = new Object[]{context.getApplicationContext()};
        try {
            // getConstructor finds only a public constructor whose sole parameter type is exactly
            // Context; lookup, access and constructor failures all land in the catch below and
            // yield null.
            return Class.forName(cls).getConstructor(cons).newInstance(args);
        } catch (Exception e) {
            BackupLogger.debug(TAG, e.toString());
            return null;
        }
    }
    /**
     * 通过反射调用指定类的方法，类对象为：objClass的对象
     *
     * @param object     调用该方法的对象
     * @param objClass   方法所在的类
     * @param method     方法名
     * @param agrs       参数类型
     * @param agrsObject 方法的具体参数
     * @return 方法的执行结果
     */
    public static Object invoke(Object object, Class<?> objClass, String method,
                                Class<?>[] agrs, Object[] agrsObject) {
        Object ob;
        try {
            // getMethod resolves only public methods, including inherited ones, whose parameter
            // types match agrs exactly.
            Method methodCls = objClass.getMethod(method, agrs);
            ob = methodCls.invoke(object, agrsObject);
        } catch (InvocationTargetException ein) {
            // An exception thrown inside the called method arrives wrapped, so its target is
            // unwrapped to log the real cause.
            Throwable cause = ein.getTargetException();
            cause.printStackTrace();
            BackupLogger.warn(TAG, "invoke InvocationTargetException :"
                    + cause.getMessage() + ", objClass:" + objClass + ", method:" + method);
            ob = null;
        } catch (Exception e) {
            e.printStackTrace();
            BackupLogger.warn(TAG, "invoke exception :"
                    + e.getMessage() + ", objClass:" + objClass + ", method:" + method);
            ob = null;
        }
        return ob;
    }

    /**
     * 获取字段值.
     *
     * @param object 字段所在对象
     * @param name 字段名
     * @param <T> 返回类型
     * @param tClass 返回类型
     * @return 字段值
     */
    public static <T> T readField(Object object, String name, Class<T> tClass) {
        T object1;
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass ends in NoSuchFieldException and a null result.
            Field declaredField = object.getClass().getDeclaredField(name);
            declaredField.setAccessible(true);
            // tClass only fixes T; the value read is not checked against it here.
            object1 = (T) declaredField.get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            BackupLogger.errorObject(TAG, "readField Exception " + e.getMessage()
                    + ", object:" + object + " , name:" + name);
            object1 = null;
        }
        return object1;
    }
}
