/*
 * Binds one event row of a list, with BaseEventRow driving the binding and this class supplying
 * the image, the row tag, the date text and the description. Date text comes either from the
 * registry's date range provider and formatter or from EventTimeFilter.formatDates, whichever
 * AppConfig selects. Where the dates and the description land depends on matchesEventName. On a
 * match the dates fill the subtitle and the title is hidden. Otherwise the dates fill the title
 * and the description fills the subtitle.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import common.ValuePair;

import java.time.ZonedDateTime;

import dateformat.DateRangeFormatter;

import daterange.DateRangeProvider;

import dates.DateComponent;

import app.resources.ResourceIds;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.view.RowHolder;

import util.ViewUtils;

import app.config.AppConfig;

public class EventRowItem extends BaseEventRow {

  /**
   * The other names are compared against this event's name. It may be null, and then every name
   * counts as a match.
   */
  protected final Event event;
  
  protected final DateRangeProvider dateRangeProvider;
  protected final DateRangeFormatter dateRangeFormatter;

  public EventRowItem(FragmentActivity activity, Event event, View.OnClickListener clickListener) {
    super(activity, clickListener);
    this.event = event;

    // retrieve some services
    DateComponent serviceAdapter = AppRegistry.getInstance().get(DateComponent.class);
    // Both services are fetched once per row item and reused by every bindDates call, rather than
    // being looked up on each bind.
    this.dateRangeProvider = serviceAdapter.rangeProvider().get();
    this.dateRangeFormatter = serviceAdapter.rangeFormatter().get();
  }
  
  /**
   * Determine if the given name matches that of this event.
   * A missing event or name counts as a match.
   */
  private boolean matchesEventName(String name) {
    Event evt = this.event;
    // A null on either side short-circuits to true, so a row without an event or without a name
    // takes the match layout. Otherwise the comparison is an exact, case-sensitive String.equals.
    return evt == null || name == null || name.equals(evt.name());
  }
  
  @Override
  protected void bindImage(Context context, RowHolder rowHolder, String imageUrl) {
    // The frame is shown or hidden from the config flag first. With images disabled the frame is
    // gone and no image is set, not even the placeholder.
    boolean visible = AppConfig.isImageEnabled();
    setVisible(rowHolder.findView(ResourceIds.imageFrame), visible);
    if (!visible) {
      return;
    }

    ImageView imageView = (ImageView) rowHolder.findView(ResourceIds.image);
    setImage(imageView, imageUrl, ViewUtils.getPlaceholder(context, ViewUtils.ViewType.EVENT));
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    
    super.bindView(view, context, cursor);

    // The tag stored on tagTarget(view) is the venue serial when useVenueSerial() is on, and the
    // row's _id otherwise. Both columns are found by name in EventTimeFilter's column set and read
    // from the current cursor row.
    long tag;
    if(AppConfig.useVenueSerial()){
      tag = cursor.getLong(EventTimeFilter.columns().getColumnIndex("venue.serial"));
      tagTarget(view).setTag(tag);
    } else {
      tag = cursor.getLong(EventTimeFilter.columns().getColumnIndex("_id"));
      tagTarget(view).setTag(tag);
    }

  }
  
  @Override
  protected void bindDates(EventTimeFilter event, String timeZone, RowHolder rowHolder) {
    
    String dates;
    // With the range option on, the provider first turns start and end into a pair of
    // ZonedDateTimes, and the formatter renders that pair in the given time zone. Otherwise
    // EventTimeFilter formats the raw dates directly.
    if(AppConfig.useDateRange()) {

      // Get the date range for the event
      ValuePair<ZonedDateTime, ZonedDateTime> dateRange = this.dateRangeProvider.getRange(
        event.getStartDate(), event.getEndDate()
      );

      // Now format the date range
      dates = this.dateRangeFormatter.format(
        dateRange.first(), dateRange.second(), timeZone
      );

    } else {
      dates = EventTimeFilter.formatDates(
        event.getStartDate(), event.getEndDate(), timeZone
      );
    }

    
    // The filter's name is checked against this row's event. On a match the dates go to the
    // subtitle; otherwise they take the title's place.
    TextView subtitleView = (TextView) rowHolder.findView(
      matchesEventName(event.name()) ? ResourceIds.subtitle : ResourceIds.title
    );
    setText(subtitleView, dates);
    // The null check skips the content description when the chosen view is not found in the
    // holder.
    if (subtitleView != null) {
      subtitleView.setContentDescription(EventTimeFilter.contentDescriptionFor(dates));
    }
  }

  @Override
  protected void bindDescription(RowHolder rowHolder, String description) {
    
    TextView titleView = (TextView) rowHolder.findView(ResourceIds.title);
    TextView subtitleView = (TextView) rowHolder.findView(ResourceIds.subtitle);
    
    // Set the subtitle only if there is no match
    boolean nameMatch = matchesEventName(description);
    // On a match the subtitle keeps what bindDates wrote and the title is hidden. Otherwise the
    // subtitle shows the description and the title stays visible.
    if (!nameMatch) {
      setText(subtitleView, description);
    }
    setVisible(titleView, !nameMatch);
  }
}
