package kotlinx.coroutines;


import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Static forwarders to JobKt__JobKt. Each method passes its arguments through unchanged and adds no checks
 * of its own; the methods with flags resolve Kotlin's default arguments (bit 1: the first
 * parameter's default) as Kotlin does.
 */
public final class z1_2 {
    public static final CompletableJob a(Job parent) {
        return JobKt__JobKt.Job(parent);
    }

    public static CompletableJob b(Job parent, int flags, Object marker) {
        return a((flags & 1) != 0 ? null : parent);
    }

    public static final void c(CoroutineContext context, CancellationException cause) {
        JobKt__JobKt.cancel(context, cause);
    }

    public static void d(CoroutineContext context, CancellationException cause, int flags, Object marker) {
        c(context, (flags & 1) != 0 ? null : cause);
    }

    /**
     * Returns exactly what cancelAndJoin returns.
     */
    public static final Object e(Job handle, Continuation<? super Unit> resumable) {
        return JobKt__JobKt.cancelAndJoin(handle, resumable);
    }

    public static final void f(Job handle) {
        JobKt__JobKt.cancelChildren(handle, (CancellationException) null);
    }

    public static final void g(CoroutineContext context) {
        JobKt__JobKt.ensureActive(context);
    }
}
