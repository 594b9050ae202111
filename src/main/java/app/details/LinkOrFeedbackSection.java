/*
 * Shows either a link or a feedback set for the event. The feedback set name is read from column 3
 * of the section's data cursor. createAdapter gives a FeedbackAdapter one synthetic row built from
 * the style options' url or, failing that, their feedback_set value. getStatus hides the section
 * only when a feedback set is named, the host is online and the model holds no value for that set.
 * refresh simply reruns initLoader.
 */
package app.details;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import app.adapters.FeedbackAdapter;
import app.adapters.ResultsAdapter;

import com.selbero.azimov.model.Event;

import sections.SectionHost;
import sections.SectionState.Visibility;

/**
 * Link or Feedback Fields
 *
 *
 */
public class LinkOrFeedbackSection extends BaseCursorSection {

  protected String feedbackSet = "";

  public LinkOrFeedbackSection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);
    // Reading column 3 requires the data cursor to be positioned on this section's row when the
    // constructor runs.
    feedbackSet = dataCursor.getString(3);
  }

  /**
   * Determine if the section has neither a url nor a feedback set
   */
  private boolean isEmpty() {
    return !(styleOptions.has("url") || styleOptions.has("feedback_set"));
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return model.createFeedbackLoader(feedbackSet);
  }
  
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    super.onLoadFinished(loader, cursor);
  }

  @Override
  protected void initLoader() {
    // Only do the initializer when we are not a section without data
    if (isEmpty()) {
      // The base loader starts only when the style options carry neither url nor feedback_set.
      // When either key is present, the one-row cursor from createAdapter is what the adapter
      // holds.
      super.initLoader();
    }
  }

  @Override
  protected ResultsAdapter createAdapter() {
    ResultsAdapter feedbackAdapter = createFeedbackAdapter();
    if (feedbackAdapter != null) {
      feedbackAdapter.load();

      // The url key takes precedence when both keys are present. Each single row uses id -1, puts
      // the option's value in the value column, leaves the display columns empty and carries the
      // model's serial reference.
      if (styleOptions.has("url")) {
        MatrixCursor cursor = new MatrixCursor(
            new String[] { "_id", "value", "title",
                "subtitle", "link",
                "picture_url", "table_name",
                "serial_ref" }, 1);

        cursor.addRow(new Object[] {
            -1,
            styleOptions.optString("url", ""), "", "",
            "", "", "",
            model.getSerialRef()
        });
        feedbackAdapter.swapCursor(cursor);
      } else if (styleOptions.has("feedback_set")) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id",
            "value", "title",
            "subtitle", "link",
            "picture_url", "table_name",
            "serial_ref" }, 1);

        cursor.addRow(new Object[] {
            -1,
            styleOptions.optString("feedback_set", ""), "", "",
            "", "", "",
            model.getSerialRef()
        });
        feedbackAdapter.swapCursor(cursor);
      }
    }
    return feedbackAdapter;
  }

  protected FeedbackAdapter createFeedbackAdapter() {
    FragmentActivity fragment = getActivity();
    if (fragment == null) {
      return null;
    }
    return new FeedbackAdapter(
        fragment, null, sectionName, title,
        false,
        feedbackSet,
        styleOptions, model
    );
  }


  /**
   * @return the feedbackSet
   */
  public String getFeedbackSet() {
    return feedbackSet;
  }

  @Override
  public Visibility getStatus() {
    // No feedback set so show it
    if(TextUtils.isEmpty(feedbackSet) || host.isOffline()){
      return Visibility.VISIBLE;
    }

    // check to see if there is any feedback
    if (TextUtils.isEmpty(model.getFeedbackValue(feedbackSet))) {
      return Visibility.HIDDEN;
    }

    return Visibility.VISIBLE;
  }

  @Override
  public void refresh() {
    initLoader();
  }
}
