/*
 * Casts an object to a class, yielding null when the object is null or not an instance.
 */
package app.util;

public class TypeUtils {
    public static <T> T castTo(Class<T> type, Object object){
        if(object != null && type.isInstance(object)){
            return type.cast(object);
        }
        return null;
    }
}
