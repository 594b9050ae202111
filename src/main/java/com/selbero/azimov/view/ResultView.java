package com.selbero.azimov.view;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;

import app.favorites.Nav;
import search.SearchItem;
import util.AppUtils;

/**
 * A tag picked in a tag search, shown as a chip in the screen's (nav's) list of picked tags; a tap
 * on it takes the tag back.
 */
public class ResultView extends TextView {

  private final SearchItem item;

  public ResultView(SearchItem item, Nav nav, ViewGroup container) {
    super(container.getContext());
    this.item = item;
  }

  /** Shows the tag's name. */
  public void bind() {
    setText(item.getName());
    setContentDescription(item.getName());
    setTextColor(ContextCompat.getColor(getContext(), R.color.button_text));
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tab_indicator));
    setPadding(AppUtils.dpToPx(12), AppUtils.dpToPx(6), AppUtils.dpToPx(12), AppUtils.dpToPx(6));
  }
}
