/*
 * Round-trips values through ObjectAdapter and checks that NamedObjectAdapter writes lists the
 * same way.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ObjectAdapterTest {

    @Test
    public void objectsGoToJsonAndBack() throws IOException {
        ObjectAdapter adapter = new ObjectAdapter();
        assertEquals("{\"room\":\"Main Hall\"}", adapter.toJson(Collections.singletonMap("room", "Main Hall")));
        // The integer 1 comes back as the Double 1.0, so the expected list has to hold 1.0 rather
        // than 1.
        assertEquals(Arrays.asList(1.0, "x"), adapter.fromJson("[1,\"x\"]"));
        assertEquals(adapter.toJson(Arrays.asList(2, 3)), new NamedObjectAdapter("ignored").toJson(Arrays.asList(2, 3)));
    }
}
