/*
 * Shows a tappable row that opens another Android app whose package name is given in the section's
 * style options. A tap launches the app through its launcher intent when the PackageManager has
 * one. Otherwise it opens the package's store page, first through a market: URI and, if no
 * activity handles that, through the web store URL. The row title and an optional thumbnail also
 * come from the style options.
 */
package app.details;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ImageResources;

import resourceids.LayoutIds;
import app.resources.ResourceIds;

import sections.SectionHost;

public class AppLinkSection extends DetailsSection {

  private String packageName = "";
  
  /**
   * The field initializer runs before the constructor body, but the listener reads packageName
   * only when clicked, so it sees the value the constructor set.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
      openApp();
    }
  };
  
  private final String linkTitle;

  public AppLinkSection(Cursor cursor, SectionHost host, Event model) {
    super(cursor, host, model);
    
    // Package name
    packageName = styleOptions.optString("package_name");
    
    // Title
    linkTitle = styleOptions.optString("title");
  }

  protected void openApp() {
    PackageManager manager = Controller.getContext().getPackageManager();
    Intent intent = manager.getLaunchIntentForPackage(packageName);
    if (intent == null) {
      try {
        // A null launch intent means the package is not installed or has no launcher activity, so
        // the market URI asks a store app to show it instead.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK is needed because these intents are started from the Controller's context
        // rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Controller.getContext().startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // No store app handles market: links here, so the same package id is opened as a web page
        // instead.
        intent = new Intent(
          Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
        );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Controller.getContext().startActivity(intent);
      }
    } else {
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Controller.getContext().startActivity(intent);
    }
  }

  @Override
  protected View createContentView(ViewGroup parent) {

    LayoutInflater inflater = LayoutInflater.from(getContext());

    // Inflate the app link row
    View appLinkRow = inflater.inflate(LayoutIds.appLinkRow, parent, false);
    appLinkRow.setOnClickListener(clickListener);

    // Set title
    TextView titleView = appLinkRow.findViewById(ResourceIds.label);
    titleView.setText(linkTitle);
    addLabel(titleView);

    // Set image  
    ImageView imageView = appLinkRow.findViewById(ResourceIds.icon);
    if (styleOptions != null && styleOptions.has("thumb-android")) {
      
      // The thumbnail style name
      String styleName = styleOptions.optString("thumb-android");
      
      Drawable thumb = ImageResources.getThumbnail(styleName, true);
      
      imageView.setImageDrawable(thumb);
      imageView.setVisibility(View.VISIBLE);
    }

    return appLinkRow;
  }
}
