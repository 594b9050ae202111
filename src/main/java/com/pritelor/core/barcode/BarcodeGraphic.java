/*
 * Draws the value of the tracked code as white text in a green frame, centred on the overlay's
 * canvas. A tracker passes in each new detection through updateItem, which stores it and asks the
 * overlay to redraw. draw then renders the code that was stored last.
 */
package com.pritelor.core.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import vision.DetectedCode;

/**
 * The overlay's graphic of a code being tracked: its text, framed.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint frame = new Paint();
    private final Paint text = new Paint();
    /**
     * Volatile so that a code set from another thread is seen by draw. draw copies it once into a
     * local, so the null check and the drawing use the same code.
     */
    private volatile DetectedCode barcode;

    public BarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        frame.setColor(Color.GREEN);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4f);
        text.setColor(Color.WHITE);
        text.setTextSize(48f);
    }

    public DetectedCode getBarcode() {
        return barcode;
    }

    public void updateItem(DetectedCode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        DetectedCode code = barcode;
        if (code == null) {
            return;
        }
        float width = text.measureText(code.value);
        float left = (canvas.getWidth() - width) / 2f;
        float baseline = canvas.getHeight() / 2f;
        // The frame reaches 16 px beyond the text on each side, 64 above the baseline and 24 below
        // it, to enclose text of size 48.
        canvas.drawRect(left - 16f, baseline - 64f, left + width + 16f, baseline + 24f, frame);
        canvas.drawText(code.value, left, baseline, text);
    }
}
