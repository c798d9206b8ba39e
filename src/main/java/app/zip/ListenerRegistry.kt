package app.zip

import android.annotation.SuppressLint

/**
 * A process-wide set of change listeners; every access to the set holds the same lock.
 */
class ListenerRegistry {
    private val lock = Any()
    /**
     * Created on the first add, so notify and remove do nothing until a listener exists.
     */
    private var listeners: HashSet<Listener>? = null

    fun interface Listener {
        fun onChanged()
    }

    companion object {
        /**
         * 单例对象，通过getInstance()方法获取
         *
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ListenerRegistry() }

        /**
         * 获取单例对象
         */
        fun getInstance() = instance.value
    }

    @SuppressLint("NewApi")
    fun notifyListeners() {
        synchronized(lock) {
            // Listeners run on the caller's thread with the lock held, over a copy of the set, so an
            // onChanged that adds or removes a listener takes effect from the next notification.
            listeners?.toList()?.forEach { it.onChanged() }
        }
    }

    fun addListener(listener: Listener) {
        synchronized(lock) {
            if (listeners == null) {
                listeners = HashSet()
            }
            // A set ignores a listener that is already registered, so each one is notified once.
            listeners?.add(listener)
        }
    }

    fun removeListener(listener: Listener?) {
        synchronized(lock) {
            listeners?.remove(listener)
        }
    }
}
