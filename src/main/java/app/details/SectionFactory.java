/*
 * Turns one section row into the section that shows it. It reads the row's type from the cursor's
 * first column and calls the matching constructor, passing the row, host and item on unchanged.
 * The two live types share SessionFeatureSection and differ only in the feature they pass. An
 * unknown type gives null, and the details page skips that row.
 */
package app.details;

import android.database.Cursor;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Feature;

import section.Section;
import sections.SectionHost;

/**
 * Makes the section of a section row (its type in the first column); null for an unknown type.
 */
public final class SectionFactory {

    private SectionFactory() {
    }

    /** The section of the cursor's current row, for the item. */
    public static Section create(Cursor row, SectionHost host, Event model) {
        // String.valueOf turns a null type column into the text "null", so that row falls to the
        // default case and the switch does not throw.
        switch (String.valueOf(row.getString(0))) {
            case "text":
                return new TextSection(row, host, model);
            case "map":
                return new MapSection(row, host, model);
            case "categories":
                return new CategorySection(row, host, model);
            case "app_link":
                return new AppLinkSection(row, host, model);
            case "directions":
                return new ActionButtonSection(row, host, model);
            case "share":
                return new ShareStylesSection(row, host, model);
            case "link":
                return new LinkOrFeedbackSection(row, host, model);
            case "question":
                return new EditableDataSection(row, host, model);
            case "name":
                return new EditTextSection(row, host, model);
            case "entries":
                return new ItemsSection(row, host, model);
            case "related":
                return new CursorSection(row, host, model);
            case "sessions":
                return new CursorLoaderSection(row, host, model);
            case "venues":
                return new VenueLoaderSection(row, host, model);
            case "options":
                return new OptionsSection(row, host, model);
            case "live_polls":
                return new SessionFeatureSection(row, host, model, Feature.Type.SESSION_LIVE_POLLS);
            case "live_stream":
                return new SessionFeatureSection(row, host, model, Feature.Type.SESSION_LIVE_STREAM);
            // Unknown types come here and get null, so every caller must check for it.
            default:
                return null;
        }
    }
}
