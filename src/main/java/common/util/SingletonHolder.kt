/*
 * Lazily creates one shared T using double-checked locking; only the first getInstance argument is
 * used, and later ones are ignored.
 */
package common.util

open class SingletonHolder<T, in A> constructor(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        return instance ?: synchronized(this) {
            instance ?: creator!!.invoke(arg).also { instance = it }
        }
    }
}
