/*
 * Callback with a nullable data result on success and a nullable message on error.
 */
package callback

interface Callback2<T> {
    fun onSuccess(data: T?)
    fun onError(msg: String?)
}
