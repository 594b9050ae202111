/*
 * Builds the discover screen: event rows from the database are grouped into display rows and shown
 * in a list of horizontal cells. loadRows runs queryRows on a Scheduler thread and posts the
 * result through handler to DiscoverAdapter on the main thread. queryRows either packs items into
 * slots in cursor order ("sort_order"), or repeats a configured pattern of kinds, drawing from
 * per-kind lists. The adapter draws a single kind-3 item as a full-width ad (image or video with a
 * link), and other rows as inflated cells filled by bindCell. onCreate must run before loadRows
 * because it creates handler. onViewCreated sets showLeftImage before loading because DiscoverItem
 * reads it.
 */
package app.ui;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.config.AppConfig;
import app.events.DiscoverEvent;
import app.events.EventPublisher;
import app.favorites.Nav;
import app.resources.DimenRes;
import resourceids.LayoutIds;
import app.resources.ColorAndViewIds;
import app.resources.AppDrawables;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.screen.ScreenMode;
import app.services.Scheduler;
import util.AppUtils;
import com.selbero.azimov.model.Database;
import app.util.EventBus;
import app.util.ImageLoader;
import util.Logger;
import app.util.Numbers;
import app.util.StringArrays;
import util.ViewUtils;

import com.selbero.azimov.model.Ad;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ImageDrawables;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ResizableImageView;
import com.selbero.azimov.view.VideoPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.SQLException;

public class DiscoverFragment extends BaseLifecycleFragment {
    /**
     * 5dp converted to pixels once. It is used as the outer padding of every row.
     */
    private final int padding = AppUtils.dpToPx(5);
    /**
     * Last built rows, reused by queryRows while the wide-layout flag is unchanged. It is written
     * on the Scheduler thread.
     */
    private ArrayList<DiscoverRow> rows;
    private DiscoverAdapter discoverAdapter;
    /**
     * The wide-layout value the cached rows were built for.
     */
    private boolean lastOrientationFlag;
    /**
     * True when the event table has a left_image_url column. Only then does DiscoverItem read
     * cursor column 8.
     */
    private boolean showLeftImage;
    private int headerSpacing;

    protected class DiscoverItem {
        /**
         * Reads cursor columns by position: 0 and 1 build the Event, 2 is the title, 3 the
         * subtitle, 6 the kind, 7 a color string, and 8 the optional left image value. Columns 4
         * and 5 are not read.
         */
        private DiscoverItem(Cursor cursor) {
            event = Event.fromKey(cursor.getString(0), cursor.getInt(1));
            title = cursor.getString(2);
            subtitle = cursor.getString(3);
            kind = cursor.getInt(6);
            colorHex = cursor.getString(7);
            if (showLeftImage) {
                imageUrl = cursor.getString(8);
            }
        }

        public Event event;
        public String subtitle;
        public String title;
        public int kind;
        public String colorHex;
        public String imageUrl;
    }

    private class DiscoverRow {
        private ArrayList<DiscoverItem> items;

        public void add(DiscoverItem item) {
            // Created on first add, so a row that never gets an item keeps items null. addRow
            // checks for that.
            if (items == null) {
                items = new ArrayList<DiscoverItem>(4);
            }
            items.add(item);
        }

    }

    private class DiscoverAdapter extends BaseAdapter {
        private List<DiscoverRow> rows;

        public DiscoverAdapter() {
            // Empty until setRows is called, so the list shows nothing before the first load
            // finishes.
            rows = Collections.emptyList();
        }

        public void setRows(List<DiscoverRow> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int i) {
            return rows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DiscoverRow row = (DiscoverRow) getItem(i);

            // check to see if there's a cached row
            LinearLayout layout;
            // Any LinearLayout passed in is reused after its children and background are cleared.
            // Because of that, the cell loop below always finds no children and inflates the cells
            // again.
            boolean cachedRow = view instanceof LinearLayout;
            if (cachedRow) {
                layout = (LinearLayout) view;
                layout.removeAllViews();
                ImageDrawables.setBackground(layout, null);
            } else {
                layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.HORIZONTAL);
            }

            // Only the first row gets top padding. No row gets bottom padding; the cell margins
            // give the gap below.
            if (i == 0) // this is the first row
            {
                layout.setPadding(padding, padding, padding, 0);
            } else {
                layout.setPadding(padding, 0, padding, 0);
            }

            // A row counts as an ad row only when it holds exactly one item of kind 3.
            boolean isAdRow = row.items.size() == 1 && row.items.get(0).kind == 3;
            if (isAdRow) {
                DiscoverItem item = row.items.get(0);

                Event event = item.event;
                if (event instanceof Ad) {
                    final Ad ad = (Ad) event;

                    if (!TextUtils.isEmpty(item.colorHex)) {
                        Integer color = ViewUtils.parseColor(item.colorHex);
                        if (color != null) {
                            layout.setBackgroundColor(color);
                        }
                    }

                    String adType = ad.getAttribute("ad_type");
                    String adUrl = ad.getImageUrl();

                    // "discover_anim" loads the drawable directly, and "discover_video" adds a
                    // player. Any other type is shown only if the URL starts with "http", and then
                    // also goes through ImageLoader. Other URLs add no view, but the row still
                    // gets the click listener.
                    if (!TextUtils.isEmpty(adUrl)) {
                        if (TextUtils.equals(adType, "discover_anim")) {
                            ImageView img = new ImageView(requireContext());
                            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            Drawable imageDrawable = ImageDrawables.loadDrawable(requireContext(), adUrl);
                            img.setImageDrawable(imageDrawable);

                            layout.addView(img);
                        } else if (TextUtils.equals(adType, "discover_video")) {
                            addVideo(layout, adUrl);
                        } else if (adUrl.startsWith("http")) {
                            ImageView img = new ImageView(requireContext());
                            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            Drawable imageDrawable = ImageDrawables.loadDrawable(requireContext(), adUrl);
                            img.setImageDrawable(imageDrawable);

                            ImageLoader.Request.load(img, adUrl).start();

                            layout.addView(img);
                        }
                    }

                    layout.setOnClickListener(v -> openLink(ad, v));
                }
            } else {
                // create all missing views
                if (layout.getChildCount() == 0) {
                    for (int cellIndex = 0; cellIndex < row.items.size(); cellIndex++) {
                        View v = LayoutInflater.from(requireActivity())
                                .inflate(LayoutIds.discoverRowLayout, layout, false);

                        // Width 0 with weight 1 makes all cells share the row width equally. The
                        // first cell has no left margin; the others get headerSpacing on the left.
                        // Every cell gets headerSpacing below.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        if (cellIndex == 0) {
                            params.setMargins(0, 0, 0, headerSpacing);
                        } else {
                            params.setMargins(headerSpacing, 0, 0, headerSpacing);
                        }

                        layout.addView(v, params);
                    }
                }

                // Two columns unless the orientation is portrait. Orientations other than portrait
                // and landscape keep the default of 2.
                int columnsPerRow = 2;

                switch (getOrientation()) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        columnsPerRow = 1;
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        columnsPerRow = 2;
                        break;
                }

                // Scale 2 when the row is exactly full for this orientation, else 1. For example,
                // in portrait a single-item row gives scale 2; in landscape a single-item row
                // gives scale 1.
                int scale = row.items.size() == columnsPerRow ? 2 : 1;

                for (int q = 0; q < layout.getChildCount(); q++) {
                    View cell = layout.getChildAt(q);
                    DiscoverItem item = row.items.get(q);

                    FavoriteView btn = cell.findViewById(ResourceIds.favoriteButton);
                    btn.bind(item.event, "btn_discover_favorite", getActivity());

                    // Each cell with a parsable color sets the whole row's background, so the last
                    // such cell decides the color.
                    if (!TextUtils.isEmpty(item.colorHex)) {
                        Integer color = ViewUtils.parseColor(item.colorHex);
                        if (color != null) {
                            layout.setBackgroundColor(color);
                        }
                    }

                    bindCell(cell, item, scale);
                }
            }

            return layout;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions divisible by 3 (0, 3, 6, ...) report type 0, the rest type 1. getView
            // accepts a reused LinearLayout of either type.
            return position % 3 == 0 ? 0 : 1;
        }

        public void addVideo(LinearLayout layout, String adUrl) {
            VideoPlayerView videoView = new VideoPlayerView(requireContext());
            videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            videoView.setVideo(adUrl);
            layout.addView(videoView);
        }

        private void openLink(Ad ad, View v) {
            String adLink = ad.getLink();
            // Links starting with "/" become in-app navigation, and an exception while posting is
            // only logged. Any other link, including null, is passed to openExternal.
            if (adLink != null && adLink.startsWith("/")) {
                try {
                    EventBus.post(new Nav(adLink));
                } catch (Exception t) {
                    Logger.log("Discover_Fragment", "Discover ad clicked" + t.getMessage());
                }
            } else {
                AppUtils.openExternal(requireContext(), ad.getLink());
            }
        }
    }

    /**
     * Set as each cell's click handler in bindCell. The event is never null here, because bindCell
     * returns before setting the listener when it is. Ads open only a non-empty link; other events
     * open themselves.
     */
    private void onAdClick(DiscoverItem item, View v) {
        Event event = item.event;
        if (event instanceof Ad) {
            String url = ((Ad) event).getLink();
            if (!TextUtils.isEmpty(url)) {
                AppUtils.LinkOpener.forUrl(getActivity(), url).open();
            }
        } else {
            event.open();
        }
    }

    private void bindCell(View rowView, DiscoverItem item, int scale) {
        // A null item or event leaves the inflated cell unbound, with no click listener.
        if (item == null || item.event == null) {
            return;
        }

        final ResizableImageView image = rowView.findViewById(ResourceIds.discoverImage);
        // The image's fixed ratio comes from a string resource picked by scale: fixedRatioOne for
        // 1, fixedRatioTwo otherwise.
        image.setFixedRatioFromString(getString(scale == 1 ? StringIds.fixedRatioOne : StringIds.fixedRatioTwo));

        Drawable placeholder = ImageResources.Builder.forContext(requireContext())
                .placeholder(AppDrawables.imagePlaceholder)
                .build();

        image.setImageDrawable(placeholder);

        // The subtitle is used as the image URL. The placeholder is set first so the cell is not
        // empty while loading, and animation is turned off.
        ImageLoader.Request.load(image, item.subtitle)
                .placeholder(placeholder)
                .animate(false)
                .start();

        TextView title = rowView.findViewById(ResourceIds.discoverTitle);
        // With no title, the text is left as inflated and the title background is cleared.
        if (!TextUtils.isEmpty(item.title)) {
            title.setText(item.title);
        } else {
            ImageDrawables.setBackground(title, null);
        }

        final View background = rowView.findViewById(ResourceIds.colorStrip);
        applyBackground(item, background);

        // Show the badge if it exists
        View badge = rowView.findViewById(ResourceIds.badgeContainer);
        // The badge shows only for "event_type" events that have a color and a non-null
        // badge_text.
        if (item.event.getType().equals("event_type") && !TextUtils.isEmpty(item.colorHex)) {
            badge.setVisibility(View.VISIBLE);
            TextView badgeTextView = badge.findViewById(ResourceIds.badgeText);
            String badgeText = item.event.getAttribute("badge_text");
            if (badgeText != null) {
                badgeTextView.setText(badgeText);
            } else {
                badge.setVisibility(View.GONE);
            }
        } else {
            badge.setVisibility(View.GONE);
        }

        rowView.setOnClickListener(v -> onAdClick(item, v));
    }

    /**
     * The imageUrl field is parsed as a color here. The strip shows only when parsing gives a
     * color, and is hidden in every other case.
     */
    private void applyBackground(DiscoverItem item, final View background) {
        Integer color = null;

        if (!TextUtils.isEmpty(item.imageUrl)) {
            color = ViewUtils.parseColor(item.imageUrl);
            if (color != null) {
                background.setBackgroundColor(color);
                background.setVisibility(View.VISIBLE);
            }
        }

        if (color == null) {
            background.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one row of up to 4 items when wide, or 2 otherwise. For example, narrow with preferred
     * holding 1 item and alternate 3, the first item comes from preferred and the second from
     * alternate. The count is of items taken, so items with a null event or not live still use a
     * slot but are dropped. A row left empty is not added.
     */
    private void addRow(boolean wide, ArrayList<DiscoverRow> rows, Iterator<DiscoverItem> preferred, Iterator<DiscoverItem> alternate) {
        // Each slot takes from preferred while it has items, then from alternate. The source is
        // re-chosen after every item.
        Iterator<DiscoverItem> source = preferred.hasNext() ? preferred : alternate;

        DiscoverRow row = new DiscoverRow();
        for (int q = 0; q < (wide ? 4 : 2) && source.hasNext(); q++, source = preferred.hasNext() ? preferred : alternate) {
            DiscoverItem item = source.next();

            if (item.event != null && item.event.isLive()) {
                row.add(item);
            }
        }

        if (row.items != null && !row.items.isEmpty()) {
            rows.add(row);
        }
    }

    private DiscoverAdapter getDiscoverAdapter() {
        // Created on first use, so onViewCreated and updateList use the same adapter.
        if (discoverAdapter == null) {
            discoverAdapter = new DiscoverAdapter();
        }

        return discoverAdapter;
    }

    private List<DiscoverRow> queryRows(Database db, String search) {
        boolean wideLayout = AppUtils.isWideLayout(getActivity(), getMode());

        // The cache is returned without querying whenever the wide flag matches and rows exist,
        // even if search has changed.
        if (lastOrientationFlag != wideLayout || rows == null) {
            lastOrientationFlag = wideLayout;
        } else {
            return rows;
        }

        boolean wide = lastOrientationFlag;
        Cursor cursor = null;

        try {
            try {
                // If the search query raises SQLException, every event is loaded instead.
                cursor = Event.queryEvents(db, search);
            } catch (SQLException ignore) {
                cursor = Event.queryAllEvents(db);
            }

            // A null or empty cursor returns null, and loadRows then leaves the adapter's current
            // rows in place.
            if (cursor == null) {
                return null;
            }

            final int count = cursor.getCount();
            if (count == 0) {
                return null;
            }

            rows = new ArrayList<DiscoverRow>();

            String order = AppConfig.getSortOrder();

            // "sort_order" packs items in cursor order into rows of slotsPerRow slots: 4 when wide, 2
            // otherwise. Kind 1 takes 1 slot, kind 2 takes 2, and kind 3 (ad) takes a row of its
            // own.
            if (TextUtils.equals(order, "sort_order")) {
                int slotsPerRow = wide ? 4 : 2;

                DiscoverRow row = null;
                int usedSlots = 0;
                while (cursor.moveToNext()) {
                    DiscoverItem item = new DiscoverItem(cursor);

                    // This path keeps items whose event is null; bindCell skips them later. Kinds
                    // outside 0 to 3 are dropped.
                    switch (item.kind) {
                        case 0:
                            if (row == null) {
                                row = new DiscoverRow();
                            }

                            // With at least 2 slots free, a kind 0 item becomes kind 1 or kind 2
                            // at random, 50/50. For example, with slotsPerRow 2 and an empty row, a kind 2
                            // pick fills the row, usedSlots 2.
                            if (usedSlots < slotsPerRow - 1) {
                                if (Math.random() < 0.5) {
                                    item.kind = 1;
                                    row.add(item);
                                    usedSlots += 1;
                                } else {
                                    item.kind = 2;
                                    row.add(item);
                                    usedSlots += 2;
                                }
                                break;
                            }

                            // With exactly one slot free, a kind 0 item becomes kind 1. With none
                            // free, the row is closed and the item starts a new row with a random
                            // kind.
                            if (usedSlots < slotsPerRow) {
                                item.kind = 1;
                                row.add(item);

                                usedSlots += 1;
                            } else {
                                rows.add(row);

                                row = new DiscoverRow();

                                if (Math.random() < 0.5) {
                                    item.kind = 1;
                                    row.add(item);

                                    usedSlots = 1;
                                } else {
                                    item.kind = 2;
                                    row.add(item);

                                    usedSlots = 2;
                                }
                            }

                            break;
                        case 1:
                        case 2:
                            if (row == null) {
                                row = new DiscoverRow();
                            }

                            // Kind 1 needs one free slot and kind 2 needs two. Otherwise the row
                            // is closed and the item starts a new one. For example, wide with
                            // usedSlots 3, a kind 2 item opens a new row with usedSlots 2.
                            if (item.kind == 1 && usedSlots < slotsPerRow) {
                                row.add(item);
                                usedSlots++;
                            } else if (item.kind == 2 // is a wide element
                                    && usedSlots < slotsPerRow - 1)
                            {
                                row.add(item);
                                usedSlots += 2;
                            } else {
                                rows.add(row);
                                row = new DiscoverRow();

                                row.add(item);

                                if (item.kind == 1) {
                                    usedSlots = 1;
                                } else {
                                    usedSlots = 2;
                                }
                            }

                            break;
                        case 3:
                            // The pending row is closed first so the ad keeps its place in cursor
                            // order. row is then reset to null, so the next item starts a fresh
                            // row.
                            if (row != null) {
                                rows.add(row);
                            }

                            row = new DiscoverRow();
                            row.add(item);
                            rows.add(row);
                            row = null;
                            usedSlots = 0;
                            break;
                    }
                }

                // Adds the last partly filled row.
                if (row != null) {
                    rows.add(row);
                }

                cursor.close();
            } else {
                // The configured order is read as a comma-separated list of kinds, for example
                // "1,2,3". Each entry adds at most one row per pass.
                String[] columns = order.split(",");

                ArrayList<DiscoverItem> stdItems = new ArrayList<DiscoverItem>(count);
                ArrayList<DiscoverItem> wideItems = new ArrayList<DiscoverItem>(count);
                ArrayList<DiscoverItem> blankItems = new ArrayList<DiscoverItem>(count);
                ArrayList<DiscoverItem> adItems = new ArrayList<DiscoverItem>(count);

                while (cursor.moveToNext()) {
                    DiscoverItem item = new DiscoverItem(cursor);
                    if (item.event == null) {
                        continue;
                    }

                    // Items are sorted into lists by kind. Items with a null event were skipped
                    // above, and kinds outside 0 to 3 are dropped.
                    int kind = cursor.getInt(6);
                    switch (kind) {
                        case 0:
                            blankItems.add(item);
                            break;
                        case 1:
                            stdItems.add(item);
                            break;
                        case 2:
                            wideItems.add(item);
                            break;
                        case 3:
                            adItems.add(item);
                    }
                }

                cursor.close();

                Iterator<DiscoverItem> stdItemsIterator = stdItems.iterator();
                Iterator<DiscoverItem> wideItemsIterator = wideItems.iterator();
                Iterator<DiscoverItem> blankItemsIterator = blankItems.iterator();
                Iterator<DiscoverItem> adItemsIterator = adItems.iterator();

                // Only kinds named in the pattern keep the loop going. Blank items keep it going
                // on their own, so a pattern that never takes blanks, such as "3", runs until the
                // pass cap.
                boolean usesKind1 = StringArrays.contains(columns, String.valueOf(1));
                boolean usesKind2 = StringArrays.contains(columns, String.valueOf(2));
                boolean usesKind3 = StringArrays.contains(columns, String.valueOf(3));

                int passCount = 0;
                // Passes continue while a list used by the pattern still has items, or blank items
                // remain. They are capped at 251 passes (passCount 0 to 250).
                while ((usesKind1 && stdItemsIterator.hasNext()
                        || usesKind2 && wideItemsIterator.hasNext()
                        || usesKind3 && adItemsIterator.hasNext()
                        || blankItemsIterator.hasNext())
                        && passCount <= 250) {
                    for (String column : columns) {
                        // Entries that are not numbers count as 1. Numbers other than 1, 2 and 3
                        // add nothing.
                        int columnKind = Numbers.parseIntOr(column, 1);
                        switch (columnKind) {
                            case 1: // std object
                                addRow(wide, rows, stdItemsIterator, blankItemsIterator);
                                break;
                            case 2: // two per row
                                // Takes from the wide list, or from blanks when it is empty. A
                                // second item is added only in wide mode, chosen again between the
                                // two lists. Unlike addRow, this does not check whether the items
                                // are live.
                                Iterator<DiscoverItem> source = wideItemsIterator.hasNext() ? wideItemsIterator : blankItemsIterator;

                                if (source.hasNext()) {
                                    DiscoverRow row = new DiscoverRow();
                                    row.add(source.next());

                                    if (wide && source.hasNext()) {
                                        row.add((wideItemsIterator.hasNext() ? wideItemsIterator : blankItemsIterator).next());
                                    }

                                    rows.add(row);
                                }
                                break;
                            case 3:
                                // Each kind 3 entry turns the next ad into a row of its own.
                                if (adItemsIterator.hasNext()) {
                                    DiscoverRow row = new DiscoverRow();
                                    row.add(adItemsIterator.next());
                                    rows.add(row);
                                }
                                break;
                        }
                    }
                    passCount++;
                }
            }

            return rows;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private int getOrientation() {
        if (getActivity() != null) {
            return getActivity().getResources().getConfiguration().orientation;
        }
        // Without an activity, portrait is assumed, which gives one column.
        return Configuration.ORIENTATION_PORTRAIT;
    }

    private void loadRows(final Database db) {
        // The search query is read on the calling thread before the background task starts, so
        // navigation must be non-null. With a null database nothing is loaded. Results are posted
        // to the thread that created handler.
        String searchQuery = getNavigation().getSearchQuery();
        if (db != null) {
            Scheduler.getInstance().execute(() -> {
                List<DiscoverRow> rows = queryRows(db, searchQuery);
                if (rows != null) {
                    handler.post(() -> updateList(rows));
                }
            });
        }
    }

    /**
     * Created in onCreate, so it posts to the thread onCreate ran on.
     */
    private Handler handler;

    private void updateList(final List<DiscoverRow> rows) {
        getDiscoverAdapter().setRows(rows);
    }

    protected void postDiscoverEvent() {
        if (getNavigation() != null && getContext() != null) {
            EventPublisher.publish(new DiscoverEvent(getNavigation()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dimension is truncated to whole pixels and used for the cell margins.
        headerSpacing = (int) getResources().getDimension(DimenRes.discoverHeaderSpacing);
        handler = new Handler();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.discoverLayout, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        postDiscoverEvent();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Drawable background = ImageResources.Builder.forContext(requireContext())
                .placeholder(ColorAndViewIds.discoverBackground)
                .build();
        ImageDrawables.setBackground(view, background);

        final ListView list = view.findViewById(ResourceIds.discoverList);
        list.setAdapter(getDiscoverAdapter());

        Database db = DatabaseHelper.getDatabase();
        // Must be set before loadRows, because DiscoverItem reads column 8 only when this is true.
        showLeftImage = Database.hasColumn(db, "event", "left_image_url");
        loadRows(db);
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        super.onScreenModeChanged(mode);

        // Reloads only while a view exists. queryRows rebuilds only if the wide-layout flag
        // changed; otherwise it returns the cached rows.
        if (getView() != null)
            loadRows(DatabaseHelper.getDatabase());
    }
}
