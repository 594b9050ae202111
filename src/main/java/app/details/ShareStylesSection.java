/*
 * Shows one share button for each share style named in the style options' share array. The
 * constructor turns each string into a Style constant by upper-casing it, and it logs and skips
 * names with no matching constant. A missing or malformed array is logged and leaves the list
 * empty, which hides the section. createContentView stacks the buttons vertically, each with the
 * share icon and an empty title.
 */
package app.details;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import resourceids.DrawableIds;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.ShareOptions.Style;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import util.Logger;
import util.ShareViews;

import sections.SectionHost;
import sections.SectionState.Visibility;

/**
 * Share Options
 * 
 */
public class ShareStylesSection extends DetailsSection {

  private ArrayList<Style> shareStyles = new ArrayList<Style>();

  public ShareStylesSection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);
    
    try {
      JSONArray jShareArray = styleOptions.getJSONArray("share");
      for (int i = 0; i < jShareArray.length(); i++) {
        try {
          String value = jShareArray.getString(i);
          // Upper-casing with a fixed locale keeps the mapping independent of the device locale,
          // so lower-case names in the config still match the enum constants.
          Style style = Style.valueOf(value.toUpperCase(Locale.CANADA));
          shareStyles.add(style);
        } catch(IllegalArgumentException e) {
          Logger.warn("ShareSection", "Style not found", e);
        }
      }
    } catch(JSONException e) {
      Logger.error("ShareSection", "ShareSection", e);
    }
  }

  @Override
  public Visibility getStatus() {
    if(!shareStyles.isEmpty()) {
      return Visibility.VISIBLE;
    }
    return Visibility.HIDDEN;
  }

  @Override
  protected View createContentView(ViewGroup parent) {

    LinearLayout container = new LinearLayout(parent.getContext());
    container.setOrientation(LinearLayout.VERTICAL);

    // Create a share button for each style
    for(Style style : shareStyles) {

      // Get the title
      String title = "";

      // Create a drawable
      Drawable buttonIcon = ImageResources.getDrawable(context, DrawableIds.shareIcon);

      // Create the button view
      FragmentActivity frag = getActivity();
      // With no activity the button is skipped, so the returned container may end up with no
      // children.
      if(frag !=null) {
        View shareItem = ShareViews.createShareView(frag, title, style, model, 0, buttonIcon);
        // Add the share view
        container.addView(shareItem);
      }
    }

    return container;
  }
}
