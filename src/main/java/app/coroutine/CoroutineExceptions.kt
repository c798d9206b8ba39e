/*
 * Builds java.util.concurrent.CancellationException objects that carry a cause, which that type's
 * constructors cannot take directly.
 */
package app.coroutine

import java.util.concurrent.CancellationException

fun newCancellationException(message: String?, cause: Throwable?):
    CancellationException = CancellationException(message).also {
    it.initCause(cause)
}

fun cancellationExceptionOf(cause: Throwable?): CancellationException {
    // The message is the cause's toString(), or null when there is no cause.
    val exception = CancellationException(cause?.toString())
    exception.initCause(cause)
    return exception
}
