package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that grows with its content up to a greatest height, then scrolls.
 */
public class MaxHeightScrollView extends ScrollView {

  private int maxHeight;

  public MaxHeightScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The greatest height in pixels; 0 for none. */
  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
    requestLayout();
  }

  public void setMaxHeight(double maxHeight) {
    setMaxHeight((int) maxHeight);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, maxHeight > 0
        ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec);
  }
}
