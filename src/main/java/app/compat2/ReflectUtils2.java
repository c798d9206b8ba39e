/*
 * Wraps Java reflection to read fields, call methods and build instances, either by class name or
 * on a given object, with setAccessible so private members can be reached. Every method catches
 * any Exception, logs it under TAG through LogFacade.error and returns null. A null result can
 * therefore mean failure, a null field value or a void method. Classes are found with
 * Class.forName, except in the WithContext variants, which load them through the given Context's
 * class loader.
 */
package app.compat2;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils2 {
    /**
     * Tag passed to LogFacade.error on every failure path in this class.
     */
    public static final String TAG = "AcIntercept.Reflect";

    /**
     * Builds a throwaway instance with the constructor matching paraTypes, reads fieldName from it
     * and discards the instance. paraTypes and params must line up one to one, e.g. new
     * Class[]{int.class} with new Object[]{5}.
     */
    public static Object getFieldFromNewInstance(String clzName, Class[] paraTypes,
                                            Object[] params, String fieldName) {

        try {
            Class clazz = Class.forName(clzName);

            Constructor declaredConstructor = clazz.getDeclaredConstructor(paraTypes);
            declaredConstructor.setAccessible(true);
            Object newInstance = declaredConstructor.newInstance(params);


            Field declaredField = clazz.getDeclaredField(fieldName);
            declaredField.setAccessible(true);

            return declaredField.get(newInstance);
        } catch (Exception e) {
            LogFacade.error(TAG, "getFieldValue2 exception " + e.getMessage() + ",clzName:" + clzName
                    + "paraTypes:" + paraTypes + "params:" + params + ", fieldName:" + fieldName);
            return null;
        }
    }

    public static Object getField(Object obj, String fieldName) {
        try {
            String clzName = obj.getClass().getName();
            Class clazz = Class.forName(clzName);
            // getDeclaredField sees only fields declared on the object's own class, so a field
            // inherited from a superclass fails and comes back as null. A null obj also ends in
            // the catch.
            Field declaredField = clazz.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (Exception e) {
            LogFacade.error(TAG, "getFieldValue exception " + e.getMessage() + ", obj:" + obj +
                    ", fieldName:" + fieldName);
            return null;
        }
    }

    public static Object getStaticFieldWithContext(Context context, String clzName, String fieldName) {
        // getClassLoader runs outside the try, so a null context throws instead of returning null.
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class clazz = classLoader.loadClass(clzName);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null receiver works only for a static field; an instance field throws here, and
            // the method returns null.
            return field.get(null);
        } catch (Exception e) {
            LogFacade.error(TAG, "getStaticFieldValue2 exception " + e.getMessage() + ",clzName:" + clzName
                    + ", fieldName:" + fieldName);
            return null;
        }
    }

    public static Object getStaticField(String clzName, String fieldName) {
        try {
            Class clazz = Class.forName(clzName);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            LogFacade.error(TAG, "getStaticFieldValue exception " + e.getMessage() + ",clzName:" + clzName
                    + ", fieldName:" + fieldName);
            return null;
        }
    }

    /**
     * Same construction as getFieldFromNewInstance, but then calls methodName on the fresh
     * instance with methodParams. It returns the result, boxed for primitives and null for void.
     */
    public static Object invokeMethodOnNewInstance(String clzName, Class[] paraTypes,
                                              Object[] params, String methodName, Class[] methodParamsTypes, Object[] methodParams) {

        try {
            Class clazz = Class.forName(clzName);

            Constructor declaredConstructor = clazz.getDeclaredConstructor(paraTypes);
            declaredConstructor.setAccessible(true);
            Object newInstance = declaredConstructor.newInstance(params);


            Method declaredMethod = clazz.getDeclaredMethod(methodName, methodParamsTypes);
            declaredMethod.setAccessible(true);
            // If the called method itself throws, reflection wraps the exception in
            // InvocationTargetException, which the catch below also absorbs.
            return declaredMethod.invoke(newInstance, methodParams);

        } catch (Exception e) {
            LogFacade.error(TAG, "invokeMethod2 exception " + e.getMessage() + ", clzName:" + clzName +
                    " paraTypes:" + paraTypes + ", params:" + params + ", methodName:" +
                    methodName + ", methodParamsTypes:" + methodParamsTypes
                    + ", methodParam: " + methodParams);
            return null;
        }
    }

    /**
     * Context variant of invokeStaticMethod: the class comes from the context's loader, and a null
     * context throws before the try.
     */
    public static Object invokeStaticMethodWithContext(Context context, String clzName, String methodName, Class[] paraTypes,
                                                  Object[] params) {
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class clazz = classLoader.loadClass(clzName);
            Method declaredMethod = clazz.getDeclaredMethod(methodName, paraTypes);
            declaredMethod.setAccessible(true);
            // A null receiver only works for a static method; an instance method throws, and the
            // method returns null.
            return declaredMethod.invoke(null, params);
        } catch (Exception e) {
            LogFacade.error(TAG, "invokeStaticMethod2 exception " + e.getMessage() + ",clzName:" + clzName
                    + "methodName:" + methodName + "paramTypes:" + paraTypes + ", params:" + params);
            return null;
        }
    }

    public static Object invokeStaticMethod(String clzName, String methodName, Class[] paraTypes,
                                       Object[] params) {
        try {
            Class clazz = Class.forName(clzName);
            Method declaredMethod = clazz.getDeclaredMethod(methodName, paraTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(null, params);
        } catch (Exception e) {
            LogFacade.error(TAG, "invokeStaticMethod1 exception " + e.getMessage() + ",clzName:" + clzName
                    + "methodName:" + methodName + "paramTypes:" + paraTypes + ", params:" + params);
            return null;
        }
    }

    public static Object invokeMethod(Object obj, String methodName, Class[] paraTypes,
                                 Object[] params) {
        try {
            String clzName = obj.getClass().getName();
            Class clazz = Class.forName(clzName);
            // As in getField, only methods declared on the object's own class are found. paraTypes
            // must match that declaration exactly, using int.class rather than Integer.class for a
            // primitive parameter.
            Method declaredMethod = clazz.getDeclaredMethod(methodName, paraTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj, params);
        } catch (Exception e) {
            LogFacade.error(TAG, "invokeMethod exception " + e.getMessage() + ",obj:" + obj
                    + "methodName:" + methodName + "paramTypes:" + paraTypes + ", params:" + params);
            return null;
        }
    }

    /**
     * Returns the new object, or null if the class lookup, the constructor lookup for paraTypes or
     * the construction fails.
     */
    public static Object newInstance(String clzName, Class[] paraTypes, Object[] params) {
        try {
            Class clazz = Class.forName(clzName);
            Constructor declaredConstructor = clazz.getDeclaredConstructor(paraTypes);
            declaredConstructor.setAccessible(true);
            return declaredConstructor.newInstance(params);
        } catch (Exception e) {
            LogFacade.error(TAG, "newInstance exception " + e.getMessage() + ", clzName:" + clzName +
                    " paraTypes:" + paraTypes + ", params:" + params);
            return null;
        }
    }
}
