/*
 * Lists event type categories through the superclass loaders and, when the serial category is
 * enabled in AppConfig and found in the database, adds an entity adapter below them. That adapter
 * is fed by loader 1 with the events of the serial category, while createCursorLoader leaves that
 * category out of the top-level category query. getCategoryId looks up the category once and
 * caches it for all of these paths. A screen event is published on every resume.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventModel;

import app.adapters.EntityAdapter;

import app.config.AppConfig;
import app.config.NavigationConfig;
import androidx.loader.content.Loader;
import app.events.EventPublisher;
import app.events.ScreenEvent;
import util.SearchLoader;
import util.ViewUtils;

/**
 * Display the list of types of events
 */
public class EventTypeFragment extends BaseCategoryListFragment {
    // keep track of category id
    private Integer categoryId;
    // the adapter to load entity
    private EntityAdapter entityAdapter;

    private int getCategoryId() {
        if(this.categoryId == null){
            // Whatever the query returns, including a negative value, is cached, so the lookup
            // never runs twice. setupAdapter treats a negative id as no serial category.
            this.categoryId = Database.getInstance().queryInt(
                    "event_type_category",
                    "serial",
                    "name=?",
                    new String[]{AppConfig.getSerialCategoryName()},
                    null,
                    null,
                    null,
                    -1
            );
            return this.categoryId;
        }
        return this.categoryId;
    }

    private boolean isSerialEnabled(){
        return AppConfig.isSerialCategoryEnabled();
    }

    @Override
    protected Class getCategoryClass() {
        // use the index list fragment to handle the categories
        return IndexListFragment.class;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader 1 belongs to this class, and every other id goes to the superclass.
        if (id != 1) {
            return super.onCreateLoader(id, args);
        }

        int catId = getCategoryId();
        return Event.createLoader(getAppContext(), catId, -1L, false, "sort_order", "name_last COLLATE NOCASE", "name COLLATE NOCASE");
    }

    @Override
    public void loadCategories() {
        super.loadCategories();
        // The adapter is added after the superclass has loaded categories, because setupAdapter
        // registers it on super.listAdapter.
        setupAdapter();
    }

    @Override
    protected void restartCategoryLoader() {
        super.restartCategoryLoader();
        // Loader 1 is restarted only when the serial category is enabled and its id is positive.
        if (this.isSerialEnabled() && getCategoryId() > 0){
            LoaderManager.getInstance(this).restartLoader(1, null, this);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The superclass still receives every loader result, including loader 1.
        if (loader.getId() == 1) {
            if (entityAdapter != null) {
                entityAdapter.swapCursor(data);
            }
        }

        super.onLoadFinished(loader, data);
    }

    /**
     * Add any adapters in needed
     */
    protected void setupAdapter() {
        if (!this.isSerialEnabled()){
            return;
        }

        // With no category found, entityAdapter stays null, so onLoadFinished skips the swap.
        if (getCategoryId() < 0){
            return;
        }

        // create entity adapter
        entityAdapter = new EntityAdapter(getActivity());
        // register adapter
        super.listAdapter.addAdapter(entityAdapter);

        entityAdapter.setLayout(NavigationConfig.getEntityLayout());
    }

    /**
     * Post a screen event
     */
    protected void postScreenEvent(){
        // This publishes only when navigation exists and getContext() is non-null.
        if (getNav() != null && getContext() != null){
            EventPublisher.publish(new ScreenEvent(getNav()));
        }
    }

    /**
     * Post the screen event when resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        postScreenEvent();
    }

    @Override
    protected String getEmptyTitle() {
        return NavigationConfig.resolveTitle(super.getEmptyTitle());
    }

    @Override
    protected Class getItemClass() {
        // The runtime class is returned, so items open the same fragment type, subclasses
        // included.
        return this.getClass();
    }

    @Override
    protected SearchLoader createCursorLoader(long filterId, long parentId, String search, boolean queryAll) {
        // The exclusion applies only at the top level, where parentId is -1. A category id of 12
        // gives " AND cat.serial != 12", and otherwise no clause is added.
        final String sqlWhereClause = this.isSerialEnabled() && parentId == -1
            ? " AND cat.serial != " + getCategoryId()
            : null;
        return EventModel.createLoader(getActivity(), filterId, parentId,
                queryAll,
                sqlWhereClause
        );
    }

    @Override
    protected Drawable getEmptyIcon() {
        return ViewUtils.getIcon(getAppContext(), ViewUtils.IconType.INDEX);
    }

    @Override
    protected String getCategoryType() {
        return "event_type_category";
    }
}
