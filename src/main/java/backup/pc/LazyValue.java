/*
 * Caches create()'s result in value under the instance lock; if create() returns null, it is
 * called again on the next get().
 */
package backup.pc;

/**
 * 通过延迟初始化的方式获取值的工具类
 *
 * @param <T> 值类型
 */
public abstract class LazyValue<T> {
    public T value;

    public final T get() {
        synchronized (this) {
            if (value == null) {
                value = create();
            }
            return value;
        }
    }

    public abstract T create();
}
