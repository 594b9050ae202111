/*
 * Base for detail-page sections built from one row of a section cursor. The constructor reads the
 * title, action, style options and serial reference from fixed cursor columns, then classifies the
 * model into a section type. createView asks the subclass for its content through
 * createContentView and then applies getStatus to that view; refresh repeats only that visibility
 * step. Each instance owns a distinct loader id, which initLoader and destroyLoader use with the
 * activity's LoaderManager, and it holds its activity only weakly.
 */
package app.details;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.ActionModel;
import com.selbero.azimov.model.Event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import listener.SectionListener;

import app.favorites.Nav;

import org.json.JSONException;
import org.json.JSONObject;

import section.Section;
import sections.SectionHost;
import sections.SectionState.Visibility;

import tables.ActionTable;

import types.SectionType;

import util.LabelUtils;
import util.Logger;
import util.ModelUtils;
import util.SearchLoader;
import util.ViewUtils;

public abstract class DetailsSection implements Section {

    /**
     * Shared by all instances, so each section takes a different loader id (999, 1000, 1001, ...),
     * and sections in one activity never collide in its LoaderManager.
     */
    private static final AtomicInteger nextLoaderId = new AtomicInteger(999);

    protected final Cursor cursor;
    protected final ActionModel.Action action;
    /**
     * Held weakly so a section that outlives its activity does not keep it alive; getActivity then
     * returns null.
     */
    protected final WeakReference<FragmentActivity> activityRef;
    protected final Event model;
    protected final String title;
    protected final Nav host;
    private final int loaderId;

    protected long serialRef;
    /**
     * Application context, so it outlives the activity; it stays null when the host had no
     * activity at construction.
     */
    protected Context context;
    protected JSONObject styleOptions = new JSONObject();
    protected SectionType sectionType;
    /**
     * No-op default so notifyListener can be called before setListener.
     */
    protected SectionListener listener = s -> {
    };
    protected View rootView;

    private final List<TextView> labels = new ArrayList<>();
    private final List<TextView> extraLabels = new ArrayList<>();

    public DetailsSection(
            final Cursor cursor,
            final SectionHost sectionHost,
            final Event model
    ) {
        this.cursor = cursor;
        final Activity activity = sectionHost.getActivity();
        this.activityRef = new WeakReference<>(sectionHost.getActivity());
        if (activity != null) {
            this.context = activity.getApplicationContext();
        }

        this.model = model;
        this.host = sectionHost.getNav();
        this.loaderId = nextLoaderId.getAndIncrement();

        // Column 1 holds the title; a null or empty value becomes "", so getTitle never returns
        // null.
        String title = cursor.getString(1);
        this.title = TextUtils.isEmpty(title) ? "" : title;

        // Column 2 holds an action key, resolved to the first matching ActionTable entry.
        String actionString = cursor.getString(2);
        action = AppRegistry.getInstance()
                .from(ActionTable.class)
                .equalTo(actionString)
                .first();

        // Column 4 holds the style JSON and column 6 holds the serial reference.
        parseStyleOptions(cursor.getString(4));
        this.serialRef = cursor.getLong(6);

        // Runs last because it reads model, which is assigned above.
        resolveSectionType();
    }

    /**
     * When the string is empty or not valid JSON, the empty default object stays in place, so
     * callers get an empty object rather than null.
     */
    private void parseStyleOptions(String styleOptions) {
        if (!TextUtils.isEmpty(styleOptions)) {
            try {
                this.styleOptions = new JSONObject(styleOptions);
            } catch (JSONException e) {
                Logger.error("DetailsSectionImpl", "createStyleOptions", e);
            }
        }
    }

    protected abstract View createContentView(ViewGroup container);

    @Override
    public View createView(ViewGroup container) {
        // rootView must be assigned before updateVisibility, which calls setVisibility on it.
        rootView = createContentView(container);
        updateVisibility();

        // Subclasses that return false here skip label registration for their content.
        if (shouldUpdateVisibility()) {
            LabelUtils.addLabels(rootView, labels, extraLabels);
        }

        return rootView;
    }

    protected boolean shouldUpdateVisibility() {
        return true;
    }

    protected void notifyListener() {
        listener.accept(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return SearchLoader.create(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        onLoaderReleased(loader);
    }

    /**
     * Does nothing once the activity has been released; exceptions from initLoader are logged as
     * warnings instead of propagating.
     */
    protected void initLoader() {
        final FragmentActivity fragment = getActivity();
        if (fragment != null) {
            try {
                LoaderManager.getInstance(fragment).initLoader(loaderId, null, this);
            } catch (Exception e) {
                Logger.warn("DetailsSectionImpl", "Error: " + e.getMessage());
            }
        }
    }

    /**
     * Series models map to EVENT just like events. When no check matches, sectionType keeps its
     * current value, which is null for a new instance.
     */
    protected void resolveSectionType() {
        if (ModelUtils.isEvent(model)) {
            sectionType = SectionType.EVENT;
        } else if (ModelUtils.isIndex(model)) {
            sectionType = SectionType.INDEX;
        } else if (ModelUtils.isVenue(model)) {
            sectionType = SectionType.VENUE;
        } else if (ModelUtils.isAttendee(model)) {
            sectionType = SectionType.ATTENDEE;
        } else if (ModelUtils.isSeries(model)) {
            sectionType = SectionType.EVENT;
        }
    }

    /**
     * Passes true to ViewUtils.toVisibility only for a VISIBLE status and false for any other;
     * rootView must already be set.
     */
    protected void updateVisibility() {
        final int visible = ViewUtils.toVisibility(getStatus() == Visibility.VISIBLE);
        rootView.setVisibility(visible);
    }

    @Override
    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final long getSerialRef() {
        return serialRef;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void destroyLoader() {
        final FragmentActivity fragment = getActivity();
        if (fragment != null) {
            final LoaderManager loaderManager = LoaderManager.getInstance(fragment);
            loaderManager.destroyLoader(loaderId);
        }
    }

    @Override
    public Visibility getStatus() {
        return Visibility.VISIBLE;
    }

    /**
     * Before createView has run there is no root view to update, so the call is skipped.
     */
    @Override
    public void refresh() {
        if (rootView == null) {
            return;
        }

        // Update visibility
        updateVisibility();
    }

    /**
     * Collected labels are handed to LabelUtils.addLabels in createView, so they must be added
     * before or during createContentView to be registered.
     */
    protected final void addLabel(TextView label) {
        labels.add(label);
    }

    @Override
    public JSONObject getStyleOptions() {
        return styleOptions;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public String getHint() {
        return "";
    }

    @Override
    public boolean canCollapse() {
        return true;
    }

    @Override
    public boolean isAttached() {
        return true;
    }

    protected FragmentActivity getActivity() {
        return activityRef.get();
    }

    public Context getContext() {
        return context;
    }

    public Event getModel() {
        return model;
    }

    /**
     * Compares with equals on the stored type, so resolveSectionType must have assigned
     * sectionType first.
     */
    protected final boolean isSectionType(final SectionType sectionType) {
        return this.sectionType.equals(sectionType);
    }
}
