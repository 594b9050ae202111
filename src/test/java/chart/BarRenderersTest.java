/*
 * Checks the flat coordinate array that BarRenderer and MirroredBarRenderer write for a series,
 * four floats per bar, under a bar width of 0.2 and a scale of (1, 2).
 */
package chart;

import static org.junit.Assert.assertArrayEquals;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

import org.junit.Test;

public class BarRenderersTest {

    /**
     * Applies width, scale and the alternate flag before layoutBars, then reads the values array
     * that layoutBars fills.
     */
    private static float[] layout(BarRenderer renderer, boolean alternate, List<BarEntry> series) {
        renderer.setBarWidth(0.2f);
        renderer.setScale(1, 2);
        renderer.setAlternate(alternate);
        renderer.layoutBars(series);
        return renderer.values;
    }

    @Test
    public void barsAreCentredOnTheirSlotsAndTheirPositivePartIsScaled() {
        List<BarEntry> bars = List.of(new BarEntry(10, 2), new BarEntry(-3, 5));
        // The two bars span 3.6 to 4.4 and 11.6 to 12.4, centred at 4 and 12. The first reaches 20
        // and the second -6, with 0 as the other end of each.
        assertArrayEquals(new float[] {3.6f, 20, 4.4f, 0, 11.6f, 0, 12.4f, -6},
                layout(new BarRenderer(8, 4, 2, false), false, bars), 1e-4f);
        // With alternate set, the second and fourth floats of each bar swap, and the negative bar
        // ends at -3 instead of -6.
        assertArrayEquals(new float[] {3.6f, 0, 4.4f, 20, 11.6f, -3, 12.4f, 0},
                layout(new BarRenderer(8, 4, 2, false), true, bars), 1e-4f);
        // The mirrored renderer writes the same bars rotated: each quad starts with the 0 or -6
        // end and lists the right edge before the left.
        assertArrayEquals(new float[] {0, 4.4f, 20, 3.6f, -6, 12.4f, 0, 11.6f},
                layout(new MirroredBarRenderer(8, 4, 2, false), false, bars), 1e-4f);
    }

    @Test
    public void aStackedBarHasAQuadForEachOfItsValues() {
        // The stacked entry with parts 4 and 6 yields two quads over the same slot, one reaching
        // 20 and one reaching 12.
        assertArrayEquals(new float[] {3.6f, 20, 4.4f, 0, 3.6f, 12, 4.4f, 0},
                layout(new BarRenderer(8, 4, 2, true), false, List.of(new BarEntry(new float[] {4, 6}, 2))), 1e-4f);
    }
}
