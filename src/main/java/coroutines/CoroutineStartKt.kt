package coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with the given [exception] and then rethrows it.
 */
internal fun Continuation<*>.resumeWithException(exception: Throwable) {
    // Failure is reported to the continuation first, then rethrown so the caller's stack still
    // sees it.
    resumeWith(Result.failure(exception))
    throw exception
}

/**
 * Creates a coroutine for the given block and [completion] and resumes it through its intercepted
 * continuation in a cancellable way. Any failure while starting is reported to [completion].
 */
@InternalCoroutinesApi
public fun <T> (suspend  () -> T).startCoroutineCancellable(completion: Continuation<T>): Unit =
        runSafely(completion) {
            createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
        }

/**
 * Same as the no-receiver form; onCancellation, when given, is passed on to resumeCancellableWith.
 */
@InternalCoroutinesApi
public fun <R, T> (suspend  (R) -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
): Unit =
        runSafely(completion) {
            createCoroutineUnintercepted(receiver, completion).intercepted()
                .resumeCancellableWith(Result.success(Unit), onCancellation)
        }

/**
 * Starts an already created coroutine; failures go to fatalCompletion, not to this continuation.
 */
@InternalCoroutinesApi
internal inline fun Continuation<Unit>.resumeCancellable(fatalCompletion: Continuation<*>) = runSafely(fatalCompletion) {
    intercepted().resumeCancellableWith(Result.success(Unit))
}

/**
 * The call below resolves to the resumeWithException in this file, so a failure reaches completion
 * and is then rethrown to the caller rather than swallowed.
 */
internal inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        // Fatal or otherwise unhandleable exception in suspending code, report
        completion.resumeWithException(e)
    }
}
