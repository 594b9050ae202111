/*
 * Compares each scroll callback's first visible item and that row's top offset with the previous
 * callback's to find the direction. It then animates the bar's Y translation: off by barHeight
 * when scrolling down, and back to 0 when scrolling up. Every scroll and scroll-state callback is
 * then passed on to the wrapped listener, if one was given.
 */
package com.selbero.azimov.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Slides a bar away while the list scrolls down and back while it scrolls up: a FOOTER below the
 * list, a HEADER above it. The other listener, when given, hears the scroll too.
 */
public class ScrollListener implements AbsListView.OnScrollListener {

    public enum ScrollPosition {
        HEADER, FOOTER
    }

    private final ScrollPosition position;
    private final AbsListView.OnScrollListener other;
    private final View bar;
    private final int barHeight;
    private int lastFirstItem;
    private int lastTop;

    public ScrollListener(ScrollPosition position, AbsListView.OnScrollListener other, int firstItem, View bar, int barHeight) {
        this.position = position;
        this.other = other;
        this.lastFirstItem = firstItem;
        this.bar = bar;
        this.barHeight = barHeight;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (other != null) {
            other.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        // Down means a later first item, or the same item with its top moved up. For example, item
        // 3 going from top -20 to -40 is down, and from -40 to -20 is up. lastTop starts at 0.
        boolean down = firstVisibleItem > lastFirstItem || (firstVisibleItem == lastFirstItem && top < lastTop);
        boolean up = firstVisibleItem < lastFirstItem || (firstVisibleItem == lastFirstItem && top > lastTop);
        if (down || up) {
            // FOOTER moves by +barHeight, below its place; HEADER moves by -barHeight, above it.
            int away = position == ScrollPosition.FOOTER ? barHeight : -barHeight;
            bar.animate().translationY(down ? away : 0).start();
        }
        lastFirstItem = firstVisibleItem;
        lastTop = top;
        if (other != null) {
            other.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
