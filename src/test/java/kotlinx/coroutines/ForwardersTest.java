/*
 * Calls static methods of j_2 and z1_2 with lambdas and jobs, and checks the values and job states
 * that come back.
 */
package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class ForwardersTest {

    @Test
    public void runBlockingForwarderReturnsTheBlocksResult() throws InterruptedException {
        assertEquals("done", j_2.e(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> "done"));
        // The block's value 7 comes back boxed, so assertEquals compares it with the int 7.
        assertEquals(7, j_2.f(null, (scope, continuation) -> 7, 1, null));
    }

    @Test
    public void jobForwardersMakeAndCancelAJob() {
        CompletableJob parent = z1_2.b(null, 1, null);
        CompletableJob child = z1_2.a(parent);
        assertTrue(child.isActive());

        // After f(parent) the child is cancelled while the parent stays active. After d(parent,
        // ...) the parent is cancelled too.
        z1_2.f(parent);
        assertTrue(child.isCancelled());
        assertFalse(parent.isCancelled());

        z1_2.d(parent, null, 1, null);
        assertTrue(parent.isCancelled());
    }
}
