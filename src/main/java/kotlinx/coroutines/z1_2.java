package kotlinx.coroutines;

import execution.ExecutionContext;
import execution.Resumable;

import java.util.concurrent.CancellationException;

import values.VoidResult;

/**
 * Static forwarders to a2_2. Each method passes its arguments through unchanged and adds no checks
 * of its own.
 */
public final class z1_2 {
    public static final d0_2 a(v1_2 parent) {
        return a2_2.a(parent);
    }

    public static d0_2 b(v1_2 parent, int flags, Object marker) {
        return a2_2.b(parent, flags, marker);
    }

    public static final void c(ExecutionContext context, CancellationException cause) {
        a2_2.c(context, cause);
    }

    public static void d(ExecutionContext context, CancellationException cause, int flags, Object marker) {
        a2_2.d(context, cause, flags, marker);
    }

    /**
     * Returns exactly what a2_2.e returns.
     */
    public static final Object e(v1_2 handle, Resumable<? super VoidResult> resumable) {
        return a2_2.e(handle, resumable);
    }

    public static final void f(v1_2 handle) {
        a2_2.f(handle);
    }

    public static final void g(ExecutionContext context) {
        a2_2.g(context);
    }
}
