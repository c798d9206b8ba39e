// Stand-in for the reflection mirror library's field handle: a hidden framework field read and written by reflection (static when no object is given).
package mirror;

import java.lang.reflect.Field;

public class RefField<T> {
    private final String mClassName;
    private final String mFieldName;
    private Field mField;

    public RefField(String className, String fieldName) {
        mClassName = className;
        mFieldName = fieldName;
    }

    private Field field() {
        if (mField == null) {
            try {
                mField = Class.forName(mClassName).getDeclaredField(mFieldName);
                mField.setAccessible(true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(mClassName + "." + mFieldName + " not found", e);
            }
        }
        return mField;
    }

    public T get() {
        return get(null);
    }

    @SuppressWarnings("unchecked")
    public T get(Object object) {
        try {
            return (T) field().get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void set(T value) {
        set(null, value);
    }

    public void set(Object object, T value) {
        try {
            field().set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
