package kotlinx.coroutines;

import execution.ExecutionContext;
import execution.Resumable;

import functions.TwoArgFunction;

import values.VoidResult;

/**
 * Static entry points that forward every call unchanged to l_2 or k_2. No argument is checked or
 * altered here, so all rules about scope, start mode and block live in the callees.
 */
public final class j_2 {
    public static final <T> y0_2<T> a(r0_2 scope, ExecutionContext context, t0_2 start, TwoArgFunction<? super r0_2, ? super Resumable<? super T>, ? extends Object> block) {
        return l_2.a(scope, context, start, block);
    }

    /**
     * The flags and marker values pass straight through to l_2.b with the other arguments.
     */
    public static y0_2 b(r0_2 scope, ExecutionContext context, t0_2 start, TwoArgFunction block, int flags, Object marker) {
        return l_2.b(scope, context, start, block, flags, marker);
    }

    public static final v1_2 c(r0_2 scope, ExecutionContext context, t0_2 start, TwoArgFunction<? super r0_2, ? super Resumable<? super VoidResult>, ? extends Object> block) {
        return l_2.c(scope, context, start, block);
    }

    public static v1_2 d(r0_2 scope, ExecutionContext context, t0_2 start, TwoArgFunction block, int flags, Object marker) {
        return l_2.d(scope, context, start, block, flags, marker);
    }

    /**
     * Declares InterruptedException, so callers must catch or rethrow it.
     */
    public static final <T> T e(ExecutionContext context, TwoArgFunction<? super r0_2, ? super Resumable<? super T>, ? extends Object> block) throws InterruptedException {
        return k_2.a(context, block);
    }

    public static Object f(ExecutionContext context, TwoArgFunction block, int flags, Object marker) throws InterruptedException {
        return k_2.b(context, block, flags, marker);
    }

    public static final <T> Object g(ExecutionContext context, TwoArgFunction<? super r0_2, ? super Resumable<? super T>, ? extends Object> block, Resumable<? super T> resumable) {
        return l_2.e(context, block, resumable);
    }
}
