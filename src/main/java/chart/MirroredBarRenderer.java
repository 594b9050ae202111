/*
 * Lays out bar entries as four-float quads in the shared values array, using the parent's centre,
 * width and value math but writing each quad's coordinates in a different slot order. For each
 * entry, layoutBars works out a centre on the category axis. It then emits either one quad per
 * stack segment or a single quad, each through the inherited putQuad, which writes four floats at
 * index and advances index by four. In both branches the bar's low edge lands in slot 3 and its
 * high edge in slot 1, while the value extents take slots 0 and 2. A final reset puts index back
 * to 0, so the next layout overwrites the array from the start.
 */
package chart;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Renders bars with the quad coordinates in mirrored order
 */
public class MirroredBarRenderer extends BarRenderer {

    /**
     * Creates a new renderer
     *
     * @param size       the rendering size
     * @param step       the step between drawn bars
     * @param groupCount the group count
     * @param stacked    whether bars are stacked
     */
    public MirroredBarRenderer(int size, float step, int groupCount, boolean stacked) {
        super(size, step, groupCount, stacked);
    }

    @Override
    public void layoutBars(List<BarEntry> series) {
        // get max
        float maxWidth = series.size() * scaleX;
        // get gap
        int gap = groupCount - 1;

        // Each bar sits in a one-unit slot around its centre, pulled in by half the bar width on
        // each side. With cen 19 and barWidth 0.4, the edges are 18.7 and 19.3.
        float barHalfWidth = barWidth / 2f;
        float stepHalf = this.step / 2f;
        // The bound is the entry count times scaleX; with scaleX 1 and three entries, n runs from
        // 0 to 2.
        for (int n = 0; n < maxWidth; n++) {
            BarEntry cur = series.get(n);
            float value = cur.getVal();
            // Same centre formula as the parent: getXIndex() 2, n 3, gap 1, offset 0, step 4 gives 19.
            float cen = cur.getXIndex() + n * gap + offset + step * n + stepHalf;
            // Stack segments are drawn only when the renderer is stacked and the entry carries a
            // segment array; otherwise the single total value is drawn.
            float[] stack = cur.getVals();

            if (alternate) {
                // stack bars
                if (this.stacked && stack != null) {
                    // min walks down from the total, so max is each segment's upper end. With
                    // getVal() 10 and stack {4, 6}, the quads reach 10 and then 6, each measured
                    // from 0.
                    float min = cur.getVal();
                    for (int i = 0; i < stack.length; i++) {
                        min -= stack[i];
                        float max = min + stack[i];

                        float x = cen - 0.5f + barHalfWidth;
                        float width = cen + 0.5f - barHalfWidth;

                        float minY = max >= 0 ? max : 0;
                        float maxY = max <= 0 ? max : 0;
                        if (maxY > 0) {
                            maxY = maxY * scaleY;
                        } else {
                            minY = minY * scaleY;
                        }

                        putQuad(minY, width, maxY, x);
                    }

                    // regular bar
                } else {
                    float x = cen - 0.5f + barHalfWidth;
                    float width = cen + 0.5f - barHalfWidth;

                    float minY = value >= 0 ? value : 0;
                    float maxY = value <= 0 ? value : 0;
                    if (maxY > 0) {
                        maxY = maxY * scaleY;
                    } else {
                        minY = minY * scaleY;
                    }

                    // With value 5, scaleY 2, cen 19 and barWidth 0.4, minY becomes 10 and maxY
                    // stays 0, so the quad is (10, 19.3, 0, 18.7).
                    putQuad(minY, width, maxY, x);
                }

            } else {
                // stack bars
                if (this.stacked && stack != null) {
                    float min = cur.getVal();
                    for (int i = 0; i < stack.length; i++) {
                        min -= stack[i];
                        float max = min + stack[i];

                        float y = cen - 0.5f + barHalfWidth;
                        float height = cen + 0.5f - barHalfWidth;

                        float minX = max >= 0 ? max : 0;
                        float maxX = max <= 0 ? max : 0;
                        if (minX > 0) {
                            minX = minX * scaleY;
                        } else {
                            maxX = maxX * scaleY;
                        }

                        putQuad(maxX, height, minX, y);
                    }

                    // regular bar
                } else {
                    float y = cen - 0.5f + barHalfWidth;
                    float height = cen + 0.5f - barHalfWidth;

                    float minX = value >= 0 ? value : 0;
                    float maxX = value <= 0 ? value : 0;
                    if (minX > 0) {
                        minX = minX * scaleY;
                    } else {
                        maxX = maxX * scaleY;
                    }

                    // With value -3 and scaleY 2, minX is 0 and maxX becomes -6, so the quad is
                    // (-6, 19.3, 0, 18.7); a positive value puts its scaled length in slot 2
                    // instead.
                    putQuad(maxX, height, minX, y);
                }
            }
        }

        // Only the write position is cleared; values keeps the quads just written for the caller
        // to read.
        reset();
    }

}
