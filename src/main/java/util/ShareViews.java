/*
 * Builds the share rows of detail pages. Each row is a ViewUtils.Builder row whose label comes
 * from the caller's title or from the sharing style. A tap builds the intent for that style from
 * the item's name and description and opens a chooser.
 */
package util;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ShareOptions.Style;

/**
 * The share buttons of the detail pages: each shares the item's name and description in its way.
 */
public final class ShareViews {

    private ShareViews() {
    }

    /** A row with the icon whose tap shares the item; an empty title names the way of sharing. */
    public static View createShareView(FragmentActivity activity, String title, Style style, Event model, int flags,
                                       Drawable icon) {
        // With a title of null or "", the label is share_title formatted with the style's own
        // string, for example share_email for EMAIL.
        String label = title == null || title.isEmpty()
                ? activity.getString(R.string.share_title, activity.getString(labelOf(style))) : title;
        View row = ViewUtils.Builder.of(activity, label).build();
        ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(icon);
        // Rows from ViewUtils.Builder carry a favorite control; a share row hides it.
        row.findViewById(R.id.favorite).setVisibility(View.GONE);
        // The intent is built on each tap, so it reads the model's name and description at tap
        // time. The chooser takes the row's label as its title.
        row.setOnClickListener(v -> activity.startActivity(Intent.createChooser(intentOf(style, model), label)));
        return row;
    }

    private static int labelOf(Style style) {
        // Every style other than EMAIL and SMS gets the plain text label.
        switch (style) {
            case EMAIL:
                return R.string.share_email;
            case SMS:
                return R.string.share_sms;
            default:
                return R.string.share_text;
        }
    }

    private static Intent intentOf(Style style, Event model) {
        // For example, name "Keynote" with a null description gives just "Keynote"; with a
        // description, the two are joined by a newline.
        String text = model.getName() + (model.getDescription() == null ? "" : "\n" + model.getDescription());
        switch (style) {
            case EMAIL:
                // A "mailto:" Uri with no address: the user fills in the recipient, and the name
                // becomes the subject.
                return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, model.getName()).putExtra(Intent.EXTRA_TEXT, text);
            case SMS:
                // A "smsto:" Uri with no number; the text goes in the "sms_body" extra.
                return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
            default:
                return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
    }
}
