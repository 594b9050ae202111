/*
 * Shows the event's categories as a vertical list of rows with separators. createContentView
 * builds the EventItem container, creates and loads a CategoryAdapter, and starts the loader. When
 * a cursor arrives it is swapped into the adapter, and the section is shown only if the adapter
 * has rows. The rows are then refilled on the view's message queue before the listener is
 * notified. Releasing the loader swaps in null so the adapter drops its cursor.
 */
package app.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.view.EventItem;

import app.adapters.CategoryAdapter;
import app.resources.ValueIds;

import sections.SectionHost;
import sections.SectionState.Visibility;
import sections.ViewCreator;

/**
 * Categories for a given section
 * 
 */
public class CategorySection extends DetailsSection {

  CategoryAdapter categoryAdapter;

  public CategorySection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);
  }

  private void createCategoryAdapter(){
    String catCol = null;
    // The category column follows the model's kind, checked in order: event, then event_type, then
    // venue as the fallback. A model holding both event keys therefore uses event_category.
    if(model.has("event")){
      catCol = "event_category";
    } else if(model.has("event_type")){
      catCol = "event_type_category";
    } else {
      catCol = "venue_category";
    }

    categoryAdapter = new CategoryAdapter(context, null, catCol);
    categoryAdapter.load();
  }
  
  private void fillCategories(EventItem eventItem) {
    // Existing rows are removed first so a repeated load does not append duplicates. fillRange
    // then asks the view creator for rows from 0 up to the adapter count.
    if (eventItem.getChildCount() > 0) {
      eventItem.removeAllViews();
    }
    eventItem.fillRange(0, categoryAdapter.getCount());
  }
  
  private void updateVisibilityAndFill() {
    if (rootView != null) {
      if (getStatus() != Visibility.VISIBLE) {
        rootView.setVisibility(View.GONE);
      } else {
        rootView.setVisibility(View.VISIBLE);
      }
      // Filling is posted so it runs on a later pass of the UI queue. The cast relies on rootView
      // being the EventItem that createContentView returns.
      rootView.post(new Runnable() {
        @Override
        public void run() {
          fillCategories((EventItem) rootView);
          notifyListener();
        }
      });
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return model.createCategoryLoader(context);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    super.onLoadFinished(loader, cursor);
    categoryAdapter.swapCursor(cursor);
    updateVisibilityAndFill();
  }

  @Override
  public Visibility getStatus() {
    Visibility visibility = Visibility.HIDDEN;
    if (categoryAdapter != null && categoryAdapter.getCount() > 0) {
      visibility = Visibility.VISIBLE;
    }

    // return the visibility
    return visibility;
  }
  
  @Override
  public void onLoaderReleased(Loader<Cursor> loader) {
    if(categoryAdapter!=null) {
      categoryAdapter.swapCursor(null);
    }
  }

  @Override
  public View createContentView(final ViewGroup parent) {
    
    EventItem eventItem = new EventItem(getContext());
    eventItem.setViewCreator(new ViewCreator() {
      
      @Override
      public View createView(int position, ViewGroup parent) {
        Cursor cursor = categoryAdapter.getCursor();
        
        // A missing or closed cursor yields an empty placeholder View instead of a read from the
        // adapter.
        return cursor == null || cursor.isClosed() ? new View(Controller.getContext()) : categoryAdapter.getView(position, null, parent);
      }

      @Override
      public View createSeparator() {
        Context context = Controller.getContext();
        View v = new View(context);
        // Each separator is a full-width line one pixel high, drawn in the divider colour.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(ContextCompat.getColor(context, ValueIds.divider));
        return v;
      }
    });
    eventItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    eventItem.setOrientation(LinearLayout.VERTICAL);

    // The adapter must exist before initLoader, because onLoadFinished swaps the cursor into it
    // without a null check.
    createCategoryAdapter();
    initLoader();

    return eventItem;
  }
}
