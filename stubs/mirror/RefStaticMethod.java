// Stand-in for the reflection mirror library's static method handle: a hidden framework method called by reflection.
package mirror;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefStaticMethod<T> {
    private final Method mMethod;

    public RefStaticMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            mMethod = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            mMethod.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + methodName + " not found", e);
        }
    }

    @SuppressWarnings("unchecked")
    public T call(Object... args) {
        try {
            return (T) mMethod.invoke(null, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
