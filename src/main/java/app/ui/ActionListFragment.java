/*
 * Shows the sections of one navigation page as a list, each section fed by its own cursor loader.
 * setupContent reads the navigation arguments and queries the page's sections. It adds an action
 * link for each named section and one adapter plus loader per section row, or a single default
 * section "0" when the query is empty. It then scans the page's rows to pick the analytics event
 * type and applies a per-page background. Loader ids are indexes into sectionAdapters, which is
 * how loaded cursors reach their sections. onStart and onStop lock and release portrait
 * orientation.
 */
package app.ui;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import app.adapters.SectionAdapter;
import app.favorites.Nav;

import androidx.loader.content.Loader;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.SectionRepository;
import com.selbero.azimov.model.ImageDrawables;

import app.screen.ScreenMode;

import util.AppUtils;
import util.RouteArgs;
import util.ViewUtils;

import app.events.EventPublisher;
import app.events.ListViewEvent;
import app.events.RowListViewEvent;

import app.config.AppConfig;

import app.lists.ItemList;

public class ActionListFragment extends EmptyAwareListFragment {

    /**
     * One adapter per section, whose index is also the id of the loader feeding it: addSection
     * takes the id from the list size before appending, so onLoadFinished and onLoaderReset find
     * the adapter with loader.getId(). The list is only appended to, so running setupContent again
     * adds entries with higher ids.
     */
    protected ArrayList<SectionAdapter> sectionAdapters = new ArrayList<>();

    /**
     * Filters read in onViewCreated and onScreenModeChanged; they go to the section query, the row
     * query and every loader created after they are set.
     */
    private boolean showCompleted;

    private boolean showHidden;

    /**
     * Set only when onStart changed the orientation itself, so onStop restores sensor orientation
     * only for a lock this fragment made.
     */
    private boolean forcedPortrait;

    /**
     * Sticky OR of every empty-state report from the sections; nothing in this class resets it.
     */
    private boolean anySectionHasItems;

    /**
     * Becomes true when any row from queryRows has type "row", ignoring case, and decides which
     * event reportListView publishes; nothing here sets it back to false.
     */
    private boolean hasRowLayout = false;


    /**
     * selectItem has this same single-View shape and is what addSection hands to each
     * SectionAdapter.
     */
    public interface SelectionListener {

        /**
         * Called when an item view has been selected
         *
         * @param v the action view
         */
        void onSelect(View v);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
        // The three keys match the bundle addSection builds for this loader id; showCompleted and
        // showHidden are taken as they are when the loader is created.
        final String sectionRef = args.getString("sectionRef");
        final String parentRef = args.getString("parentRef");
        final String navPageRef = args.getString("navigationPageRef");
        return SectionRepository.createLoader(getAppContext(), sectionRef, parentRef, navPageRef, showCompleted, showHidden);
    }

    @Override
    public void onLoadFinished(
            final Loader<Cursor> loader,
            final Cursor data
    ) {
        // The loader id is the index into sectionAdapters, so the cursor goes to the section that
        // started this load before the base class updates the empty state.
        sectionAdapters.get(loader.getId()).setCursor(data);
        super.onLoadFinished(loader, data);
    }

    @Override
    protected void updateEmptyState(final boolean hasItems) {
        // The |= keeps the empty state sticky across sections: if three sections finish with
        // false, true, false, the base class receives false, true, true, so a later empty section
        // never hides items an earlier one showed.
        super.updateEmptyState(anySectionHasItems |= hasItems);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // Detaches the cursor from the section's adapter when its loader is reset, found by the
        // same loader id.
        final SectionAdapter adapter = sectionAdapters.get(loader.getId());
        if (adapter != null) {
            adapter.setCursor(null);
        }
    }

    /**
     * Create the section adapter
     *
     * @param items               the list to append the adapter to
     * @param parentRef           the parent reference
     * @param navigationPageRef   the navigation page reference
     * @param hideCellImage       whether to hide the cell image
     * @param sectionRef          the section reference
     */
    protected void addSection(
            final ItemList items,
            final String parentRef,
            final String navigationPageRef,
            final boolean hideCellImage,
            final String sectionRef
    ) {
        // The adapter starts with no cursor; onLoadFinished fills it once the loader restarted
        // below delivers data.
        SectionAdapter adapter = new SectionAdapter(this, null, hideCellImage,
                this::selectItem);

        items.appendAdapter(adapter);
        // The id is read before the add, so it equals the new adapter's index: with two sections
        // present, the third gets id 2 and sits at index 2.
        final int id = sectionAdapters.size();
        sectionAdapters.add(id, adapter);
        final Bundle bundle = new Bundle();
        bundle.putString("sectionRef", sectionRef);
        bundle.putString("parentRef", parentRef);
        bundle.putString("navigationPageRef", navigationPageRef);
        // restartLoader replaces any loader already holding this id, so the section queries again
        // with the current filters.
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(id, bundle, this);
    }

    @Override
    protected void setupContent() {
        super.setupContent();

        // Get the arguments from the nav
        Nav nav = RouteArgs.from(getArguments());

        // Make sure arguments are not null
        if (nav == null) {
            // Without navigation arguments nothing is built and the content is never made visible.
            return;
        }

        // Get the variables from the nav
        String parentRef = nav.getParentRef();
        // Concatenating with an empty string turns the value into text, so it can be compared with
        // "0" and used in resource keys.
        String navigationPageRef = nav.getNavigationPageRef() + "";
        boolean hideCellImage = nav.isHideCellImage();

        // Query the sections
        Cursor c = SectionRepository.queryCursor(parentRef, navigationPageRef, showCompleted, showHidden);

        // Bind to the adapter
        if (c.getCount() > 0) {

            // Iterate through all the sections
            while (c.moveToNext()) {

                // Get the section info
                final String sectionRef = c.getString(0);
                // Column 0 is the section reference and column 1 the name used for the action
                // link; a section still gets a listing below even when it gets no link.
                final String actionName = c.getString(1);

                // Check if section is valid
                if (!sectionRef.equals("0")
                        && !TextUtils.isEmpty(actionName)) {

                    // Build the link
                    adapter.appendLink(
                            ViewUtils.ActionLinkBuilder.of(getAppContext(), actionName)
                                    .withPrefix("action_links_")
                                    .withSuffix(navigationPageRef.equals("0") ? "" : "_" + navigationPageRef)
                                    .build()
                    );
                }

                // Add the listing
                addSection(adapter, parentRef, navigationPageRef, hideCellImage, sectionRef);
            }
        } else {
            // Add default section
            addSection(adapter, parentRef, navigationPageRef, hideCellImage, "0");
        }
        // Closed once every section row is handled; an empty query instead produced the single
        // default section "0".
        c.close();

        // A second query over the same page only decides which list event is reported; just column
        // 0, the row type, is read.
        final Cursor r = SectionRepository.queryRows(navigationPageRef, showCompleted, showHidden);
        if (r.getCount() > 0) {
            while (r.moveToNext()) {
                final String type = r.getString(0);
                // toLowerCase makes "Row" and "ROW" count too, and one match is enough.
                if (type.toLowerCase().equals("row")) {
                    hasRowLayout = true;
                }
            }
        }
        r.close();

        // Bind adapter to view
        getListView().setAdapter(adapter);

        // Remove the divider
        getListView().setDivider(null);

        // Check if we have a background drawable
        String backgroundKey = navigationPageRef.equals("0") ? "action_links_background" :
                "action_links_background_" + navigationPageRef;
        // The key drops the suffix for page "0" and otherwise appends the page ref, so page 7
        // looks up action_links_background_7; a null result means no drawable and the list keeps
        // its divider instead.
        final Drawable backgroundDrawable = ImageResources.DrawableLookup
                .of(getAppContext())
                .forName(backgroundKey)
                .resolve();
        final boolean hasBackground = backgroundDrawable != null;

        // Set the drawable
        if (hasBackground) {
            ImageDrawables.setBackground(getListView(), backgroundDrawable);
        }

        // Show the list divider only when there is no background
        ViewUtils.setListDividerVisible(requireActivity(), getListView(), !hasBackground);

        // Set view to visible
        setContentVisible(true);
    }

    /**
     * Left empty so the list is built only in setupContent.
     */
    @Override
    protected void setupList() {
    }

    /**
     * Publishes nothing while detached; otherwise RowListViewEvent when setupContent found a row
     * layout, else ListViewEvent.
     */
    protected void reportListView() {
        if (getActivity() != null && getContext() != null) {
            if (hasRowLayout) {
                EventPublisher.publish(new RowListViewEvent(getActivity()));
            } else {
                EventPublisher.publish(new ListViewEvent(getActivity()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen publishes one view event.
        reportListView();
    }

    private boolean isLandscapeAllowed() {
        return AppConfig.isLandscapeEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Lock to portrait when configured
        if (isLandscapeAllowed()) {
            // Only a non-portrait request is overridden and recorded in forcedPortrait; if
            // portrait was already requested the flag stays false and onStop leaves orientation
            // alone.
            if (requireActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                forcedPortrait = true;
                requireActivity()
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Sensor orientation is restored only while portrait is set and this fragment forced it.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Return to sensor orientation when configured
        if (isLandscapeAllowed()) {
            // Both checks are needed: portrait must still be requested and it must be this
            // fragment's lock. The flag is cleared first, so a second onStop does nothing.
            if (requireActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (forcedPortrait) {
                    forcedPortrait = false;
                    requireActivity()
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    @Override
    public void onViewCreated(final View v, final Bundle savedState) {
        super.onViewCreated(v, savedState);
        // The state key selects which stored show-completed and show-hidden preference applies to
        // this screen.
        showCompleted = AppUtils.isCompletedShown(requireActivity(), getStateKey());
        showHidden = AppUtils.isHiddenShown(requireActivity(), getStateKey());
    }

    @Override
    public void onScreenModeChanged(final ScreenMode mode) {

        // Reread because the mode change may alter the stored filters; setupContent runs only once
        // a view exists, since it works on the list view.
        showCompleted = AppUtils.isCompletedShown(requireActivity(), getStateKey());
        showHidden = AppUtils.isHiddenShown(requireActivity(), getStateKey());

        // Set up content if the view has been created
        if (getView() != null) {
            setupContent();
        }
    }

    private void selectItem(final View v) {
        // Single choice mode is set before checking, so checking the clicked row's position
        // unchecks any previously checked row.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setItemChecked(getListView().getPositionForView(v), true);
    }
}
