/*
 * Keeps a row of TextView tabs in step with a ViewPager: setViewPager hooks a page-change listener
 * and builds the tabs from the pager's adapter, and every layout or colour setter rebuilds them so
 * the change reaches each tab. When a page is selected, select recolours the tabs and invalidates,
 * and onDraw paints the bar under the child whose index equals the pager's current item. A
 * caller's listener set through setOnPageChangeListener hears every pager event, after the strip
 * has handled a selection.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


/**
 * The tabs of a ViewPager's pages: one title each, the current one underlined; a tap opens its
 * page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    /**
     * One listener at a time; null means the pager's events go no further than the strip.
     */
    private ViewPager.OnPageChangeListener delegate;
    private boolean shouldExpand;
    private boolean allCaps = true;
    private int textColor = Color.DKGRAY;
    private int selectedTextColor = Color.BLACK;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs are narrower, which gives
        // shouldExpand's weights room to share.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this the indicator bar is never painted.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(Color.BLACK);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs now; if the pager has no adapter yet the row stays empty until
        // notifyDataSetChanged is called again.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        notifyDataSetChanged();
    }

    public void setTextColors(int textColor, int selectedTextColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        notifyDataSetChanged();
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    /** Makes one tab for each page the pager's adapter has now. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        // The pager is null when a setter runs before setViewPager, and the rebuild then ends with
        // no tabs.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(i);
            // A null title still makes a tab, so tab indexes keep matching page positions.
            tab.setText(text == null ? "" : text);
            tab.setAllCaps(allCaps);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // With shouldExpand, zero width and weight 1 give each tab an equal share; otherwise
            // tabs wrap their text and the row can grow wider than the strip and scroll.
            tabs.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // New tabs start unselected, so the current page's tab is marked again after each rebuild.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        // A position with no tab leaves every tab unselected.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedTextColor : textColor);
        }
        // Redraws so onDraw moves the bar; onPageScrolled only forwards, so the bar jumps on
        // selection rather than following a swipe.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index with no child, as when there are no tabs, and then no
        // bar is drawn.
        View current = pager == null ? null : tabs.getChildAt(pager.getCurrentItem());
        if (current != null) {
            // The bar is 3 dp tall along the bottom edge, spanning the current tab's left and
            // right.
            canvas.drawRect(current.getLeft(), getHeight() - dp(3), current.getRight(), getHeight(), indicator);
        }
    }

    private int dp(int value) {
        // The cast truncates: 3 dp at density 2.625 is 7.875 and becomes 7 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
