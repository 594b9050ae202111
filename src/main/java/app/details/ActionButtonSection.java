/*
 * Builds a directions row for the event's venue. The constructor looks up the venue, the user id
 * and the venue url once. getStatus shows the section only when a venue exists and reports itself
 * available. createContentView assembles a Builder row whose click opens a map at the venue's
 * location, and a non-empty venue url also becomes a more-info link.
 */
package app.details;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.VenueModel;

import resourceids.DrawableIds;
import app.resources.ValueIds;

import util.AppUtils;
import util.VenueLookup;
import util.ViewUtils.Builder;

import app.config.NavigationConfig;

import sections.SectionHost;
import sections.SectionState.Visibility;

/**
 * Action buttons for venues
 * 
 */
public class ActionButtonSection extends DetailsSection {

  private VenueModel venue = null;

  /**
   * These empty defaults remain when no venue is found, so the TextUtils.isEmpty check in
   * createContentView then skips the info link.
   */
  private String userId = "";
  private String url = "";

  public ActionButtonSection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);

    // load the venue, we use this for the map
    venue = VenueLookup.findVenue(model);

    // Get the user id
    userId = NavigationConfig.getUserId();

    if(venue !=null) {
      url = venue.getUrl();
    }

  }

  @Override
  public Visibility getStatus() {
    // A missing venue and an unavailable venue both hide the section.
    if(venue != null && venue.isAvailable()){
      return Visibility.VISIBLE;
    }
    return Visibility.HIDDEN;
  }

  @Override
  protected View createContentView(ViewGroup parent) {

    Builder builder = Builder.create(getContext(), userId)
      .setIconRes(DrawableIds.directionsIcon)
      .setClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          // Open up maps for directions
          AppUtils.openMap(context, venue.getLocation(), url);
        }
      });

    // Set the title
    builder.setTitle(
      ImageResources.getString(Controller.getContext(), ValueIds.directionsTitle)
    );

    // If available, add the info link
    if(!TextUtils.isEmpty(url)) {
      builder.setLink(url);
      builder.setLinkLabel(
        ImageResources.getString(Controller.getContext(), ValueIds.moreInfo)
      );
    }

    return builder.build();
  }
}
