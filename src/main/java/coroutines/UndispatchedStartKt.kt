/*
 * Starts suspend blocks on the calling thread without dispatching, and completes scope coroutines
 * from a block's immediate result. The start helpers wrap the completion through
 * probeCoroutineCreated and run the block until it first suspends. They resume the completion
 * themselves only when the block returned a value or threw. The scope helpers turn the result, or
 * a caught exception as CompletedExceptionally, into the scope's final state through
 * makeCompletingOnce. They return COROUTINE_SUSPENDED while the scope still waits for children,
 * and otherwise return the value or throw.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.withCoroutineContext
import probes.probeCoroutineCreated

/**
 * Runs the block with the thread-context elements of completion's context installed until its
 * first suspension. The continuation resumed is the one returned by probeCoroutineCreated, which
 * may wrap completion.
 */
internal fun <R, T> (suspend  (R) -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    probeCoroutineCreated(completion).let { actualCompletion ->
        kotlin.runCatching {
            withCoroutineContext(completion.context, null) {
                startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            }
        }.onSuccess {
            // A suspended block resumes its completion later by itself, so resuming here only for
            // a direct value or an exception keeps the completion from being resumed twice.
            if (it !== COROUTINE_SUSPENDED) {
                @Suppress("UNCHECKED_CAST")
                actualCompletion.resume(it as T)
            }
        }.onFailure {
            actualCompletion.resumeWithException(it)
        }
    }
}

internal fun <T> (suspend  () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    probeCoroutineCreated(completion).let { actualCompletion ->
        kotlin.runCatching {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        }.onSuccess {
            if (it !== COROUTINE_SUSPENDED) {
                @Suppress("UNCHECKED_CAST")
                actualCompletion.resume(it as T)
            }
        }.onFailure {
            actualCompletion.resumeWithException(it)
        }
    }
}

/**
 * Same start sequence, but the caller's block decides how the coroutine starts with the wrapped
 * continuation.
 */
internal inline fun <T> invokeBlockCoroutine(completion: Continuation<T>, block: (Continuation<T>) -> Any?) {
    probeCoroutineCreated(completion).let { actualCompletion ->
        kotlin.runCatching {
            block(actualCompletion)
        }.onSuccess {
            if (it !== COROUTINE_SUSPENDED) {
                @Suppress("UNCHECKED_CAST")
                actualCompletion.resume(it as T)
            }
        }.onFailure {
            actualCompletion.resumeWithException(it)
        }
    }
}

internal fun <T, R> ScopeCoroutine<T>.runWithinScope(receiver: R, coroutine: suspend  (R) -> T): Any? {
    val result = runCatching {
        coroutine.startCoroutineUninterceptedOrReturn(receiver, this)
    }.getOrElse {
        CompletedExceptionally(it)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // The scope has finished its body but still waits for children, so the caller suspends and
    // receives the result when the scope completes.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

internal fun <T, R> ScopeCoroutine<T>.runWithinScopeTimeout(receiver: R, coroutine: suspend  (R) -> T): Any? {
    val result = runCatching {
        coroutine.startCoroutineUninterceptedOrReturn(receiver, this)
    }.getOrElse {
        CompletedExceptionally(it)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    when {
        state === COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
        state is CompletedExceptionally -> {
            val cause = state.cause
            // A timeout of this very scope is not surfaced as the timeout: the block's own value
            // is returned or its own exception thrown. Example: a block that returned 5 while its
            // timeout fired yields 5.
            if (cause is TimeoutCancellationException && cause.coroutine === this) {
                // If it was an exception from this timeout, then it is dispatched as the result value of the scope
                if (result is CompletedExceptionally) throw result.cause
                return result
            } else {
                // otherwise the exception is rethrown.
                throw cause
            }
        }
    }
    return state.unboxState()
}

internal inline fun <T> ScopeCoroutine<T>.runScopeShouldThrow(shouldThrow: (Throwable) -> Boolean, startBlock: () -> Any?): Any? {
    val result = runCatching {
        startBlock()
    }.getOrElse {
        CompletedExceptionally(it)
    }

    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    when {
        state === COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
        state is CompletedExceptionally -> {
            val cause = state.cause
            // shouldThrow decides whether the scope's final exception wins. If it does not, the
            // block's own exception is thrown, or else the block's raw result is returned at the
            // end.
            if (shouldThrow(cause)) {
                throw cause
            }
            if (result is CompletedExceptionally) throw result.cause
        }
        else -> return state.unboxState()
    }
    return result
}
