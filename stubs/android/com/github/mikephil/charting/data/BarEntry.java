package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 2.x's BarEntry (not served): a bar's value at an x index, or its
 * stacked values, whose sum is the bar's value.
 */
public class BarEntry {

    private final float val;
    private final int xIndex;
    private final float[] vals;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
        this.vals = null;
    }

    public BarEntry(float[] vals, int xIndex) {
        float sum = 0;
        for (float value : vals) {
            sum += value;
        }
        this.val = sum;
        this.xIndex = xIndex;
        this.vals = vals;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    /** The stacked values; null for a bar of one value. */
    public float[] getVals() {
        return vals;
    }
}
