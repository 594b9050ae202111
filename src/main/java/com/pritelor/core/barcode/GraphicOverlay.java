/*
 * Keeps a list of graphics, one per tracked item, and draws them in the order they were added on
 * each onDraw. add, remove and clear lock on the overlay, as onDraw does, so the list does not
 * change in the middle of a draw. Each change posts an invalidate, which can be called from any
 * thread, so the view redraws afterwards.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws a graphic for each code being tracked.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    /** What the overlay draws for one tracked item. */
    public abstract static class Graphic {

        private final GraphicOverlay<?> overlay;

        protected Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Every graphic repaints through its overlay, so updating one graphic redraws all of them.
         */
        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    private final List<T> graphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void add(T graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    public synchronized void remove(T graphic) {
        // Removing a graphic that is not in the list changes nothing but still triggers a redraw.
        graphics.remove(graphic);
        postInvalidate();
    }

    public synchronized void clear() {
        graphics.clear();
        postInvalidate();
    }

    /** The graphic tracked longest, or null. */
    public synchronized T getFirstGraphic() {
        return graphics.isEmpty() ? null : graphics.get(0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (T graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
