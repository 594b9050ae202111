package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Static entry points that forward every call unchanged to BuildersKt__Builders_commonKt or BuildersKt__BuildersKt. No argument is checked or
 * altered here, so all rules about scope, start mode and block live in the callees.
 */
public final class j_2 {
    public static final <T> Deferred<T> a(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        return BuildersKt__Builders_commonKt.async(scope, context, start, block);
    }

    /**
     * Kotlin's default arguments: bit 1 of flags stands for the default context, bit 2 for the
     * default start; marker is unused.
     */
    public static Deferred b(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int flags, Object marker) {
        return a(scope, (flags & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                (flags & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    public static final Job c(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt__Builders_commonKt.launch(scope, context, start, block);
    }

    public static Job d(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int flags, Object marker) {
        return c(scope, (flags & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                (flags & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    /**
     * Declares InterruptedException, so callers must catch or rethrow it.
     */
    public static final <T> T e(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) throws InterruptedException {
        return BuildersKt__BuildersKt.runBlocking(context, block);
    }

    public static Object f(CoroutineContext context, Function2 block, int flags, Object marker) throws InterruptedException {
        return e((flags & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, block);
    }

    public static final <T> Object g(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> resumable) {
        return BuildersKt__Builders_commonKt.withContext(context, block, resumable);
    }
}
