package chart;

/**
 * Base class for all chart renderers
 */
public abstract class ChartRenderer<T> {

    /**
     * The rendering index
     */
    protected int index = 0;

    /**
     * The X scale
     */
    protected float scaleX = 1;

    /**
     * The Y scale
     */
    protected float scaleY = 1;

    /**
     * The values to render
     */
    public final float[] values;

    /**
     * Creates a new renderer
     *
     * @param size
     *      the rendering size
     */
    public ChartRenderer(int size) {
        this.index = 0;
        // The array length is fixed here; writers must stay within it.
        this.values = new float[size];
    }

    /**
     * Resets the indexing
     */
    public void reset() {
        // Only rewinds the write position; earlier values are kept until overwritten.
        index = 0;
    }

    /**
     * Sets the scaling
     *
     * @param x
     *      the scale on the x axis
     * @param y
     *      the scale on the y axis
     */
    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
    }

    /**
     * @return the current rendering size
     */
    public int size() {
        // This is the capacity of values, not the number of floats written.
        return values.length;
    }

}
