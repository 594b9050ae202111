package chart;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Handles populating bar quads inside the values array.
 */
public class BarRenderer extends ChartRenderer<BarEntry> {

    /**
     * The bar width
     */
    protected float barWidth = 0;

    /**
     * The step
     */
    protected float step = 0;

    /**
     * The data group offset
     */
    protected int offset = 0;

    /**
     * The number of group datasets
     */
    protected int groupCount = 1;

    /**
     * Whether this should render stacked bars
     */
    protected boolean stacked = false;

    /**
     * Whether data should be alternated
     */
    protected boolean alternate = false;

    /**
     * Creates a new renderer
     *
     * @param size
     *      the rendering size
     */
    public BarRenderer(int size, float step, int groupCount, boolean stacked) {
        super(size);
        this.step = step;
        this.groupCount = groupCount;
        this.stacked = stacked;
    }

    /**
     * Puts a bar from the specified parameters
     *
     * @param minX
     *      the bar's min X coordinate
     * @param minY
     *      the bar's min Y coordinate
     * @param maxX
     *      the bar's max X coordinate
     * @param maxY
     *      the bar's max Y coordinate
     */
    protected void putQuad(float minX, float minY, float maxX, float maxY) {
        // Each quad takes four consecutive slots and moves index on by 4, so values needs four
        // floats per quad written.
        values[index++] = minX;
        values[index++] = minY;
        values[index++] = maxX;
        values[index++] = maxY;
    }

    /**
     * Layout the given data series as bar quads into the values array.
     *
     * @param series
     *      the data series
     */
    public void layoutBars(List<BarEntry> series) {
        // get max
        float maxWidth = series.size() * scaleX;
        // get gap
        int gap = groupCount - 1;

        float barHalfWidth = barWidth / 2f;
        float stepHalf = this.step / 2f;
        // n is also the series index, so series.size() * scaleX must not exceed the list size;
        // with scaleX 1 each entry is visited once.
        for (int n = 0; n < maxWidth; n++) {
            BarEntry cur = series.get(n);
            float value = cur.getVal();
            // Example: getXIndex() 2, n 3, groupCount 2 (gap 1), offset 0, step 4 gives 2 + 3 + 0 + 12 + 2
            // = 19.
            float cen = cur.getXIndex() + n * gap + offset + step * n + stepHalf;
            float[] stack = cur.getVals();

            // Alternate changes only the slot order of the value parts and which of them gets
            // scaled.
            if (alternate) {
                // stack bars
                if (this.stacked && stack != null) {
                    float min = cur.getVal();
                    for (int i = 0; i < stack.length; i++) {
                        // max is the segment's upper end: with getVal() 10 and stack {4, 6}, max is 10,
                        // then 6, so each quad runs from 0 to that end.
                        min -= stack[i];
                        float max = min + stack[i];

                        // The bar spans 1 - barWidth around the centre: cen 19, barWidth 0.2 gives
                        // 18.6 to 19.4.
                        float x = cen - 0.5f + barHalfWidth;
                        float width = cen + 0.5f - barHalfWidth;

                        // One part holds the value and the other is 0. maxY is never positive, so
                        // only minY gets scaleY.
                        float minY = max >= 0 ? max : 0;
                        float maxY = max <= 0 ? max : 0;
                        if (maxY > 0) {
                            maxY = maxY * scaleY;
                        } else {
                            minY = minY * scaleY;
                        }

                        // Slots hold bar start, negative part, bar end, positive part.
                        putQuad(x, maxY, width, minY);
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

                    putQuad(x, maxY, width, minY);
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
                        // Exactly one side can be nonzero, and it is the one scaled by scaleY.
                        if (minX > 0) {
                            minX = minX * scaleY;
                        } else {
                            maxX = maxX * scaleY;
                        }

                        // Slots hold bar start, positive part, bar end, negative part.
                        putQuad(y, minX, height, maxX);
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

                    putQuad(y, minX, height, maxX);
                }
            }
        }

        // Rewinds so the next layout writes from slot 0 again.
        reset();
    }

    /**
     * Sets the bar width
     *
     * @param barWidth
     *      the bar width
     */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Sets the offset
     *
     * @param offset
     *      the bar offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Sets alternate layout
     *
     * @param alternate
     *      whether the data should be alternated
     */
    public void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

}
