/*
 * Checks that an InclusionValue built with null modes matches the default in equality, hash code
 * and text. It also checks that an anonymous subclass with the same modes is not equal, so
 * equality also compares the exact class.
 */
package app.serialize.include;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class InclusionValueTest {

    @Test
    public void missingModesMeanTheDefaultsAndOnlyTheExactClassIsEqual() {
        InclusionValue missing = new InclusionValue(null, null);
        assertEquals(InclusionValue.getDefault(), missing);
        assertEquals(InclusionValue.getDefault().hashCode(), missing.hashCode());
        assertEquals("[value=USE_DEFAULTS,content=USE_DEFAULTS]", missing.toString());
        assertNotEquals(InclusionValue.getDefault(),
                new InclusionValue(InclusionMode.USE_DEFAULTS, InclusionMode.USE_DEFAULTS) { });
    }
}
