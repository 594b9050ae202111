package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.CategoryModel;

import app.resources.StringIds;

import app.adapters.EntityAdapter;
import app.adapters.SearchTask;

import app.config.AppConfig;
import app.util.EventBus;
import app.favorites.Nav;
import app.screen.ScreenMode;
import util.AppUtils;
import util.Logger;
import util.ViewUtils;

import app.events.EventPublisher;
import app.events.ViewEvent;

/**
 * Lists entities of one category. Content order in the merge adapter is description, share panel,
 * entity list, then search results.
 */
public class IndexListFragment extends MasterPaneListFragment {

  /**
   * the category id
   */
  protected long categoryId = -1;
  /**
   * -1 means unset. Both ids go to the entity loader as they are.
   */
  protected long parentId = -1;

  /**
   * the category name
   */
  protected String categoryName;


  /**
   * show all
   */
  private boolean showAll = false;

  /**
   * A null or empty name falls back to the default category name string.
   */
  private void resolveTitle() {

    // get the category (from the model)
    this.categoryName = CategoryModel.getName(this.categoryId);

    // if the name is not valid
    if (this.categoryName == null || this.categoryName.length() == 0) {
      this.categoryName = getString(StringIds.defaultCategoryName);
    }
  }

  /**
   * The view tag must hold a Long serial. Serials of 0 or less are ignored. The position excludes
   * headers: row 5 with 2 headers gives 3.
   */
  private void onItemClicked(View v) {
    // the serial
    long serial = (Long) v.getTag();

    // if there is a valid serial
    if (serial > 0) {

      // the selected position
      this.selectedPosition = getListView().getPositionForView(v);
      // exclude the header views
      this.selectedPosition -= this.getListView().getHeaderViewsCount();

      // notify
      EventBus.openDetail(new Event(serial));
    }
  }


  private SearchTask searchTask;

  private void startLoader() {
    LoaderManager.getInstance(this).restartLoader(0, null, this);
  }

  /**
   * Navigation values are set before super.onActivityCreated, so anything it triggers sees them.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    // get the navigation
    Nav nav = this.getNavigation();
    if (nav != null) {

      // the parent id
      this.parentId = nav.getParentId();

      // try and set the category id
      try {

        // get the category serial
        String category = nav.getCategory();

        // if there is a valid category
        if (!TextUtils.isEmpty(category)) {
          this.categoryId = Long.parseLong(category);
        }
      }
      // not a valid category
      catch (NumberFormatException e) {
        // A non-numeric serial is only logged, and categoryId stays -1.
        Logger.logException("IndexList_Fragment", "invalid category serial", e);
      }

      // show all
      this.showAll = nav.isShowAll();
    }

    super.onActivityCreated(savedInstanceState);


    // register with the event bus
    EventBus.register(this);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // create the loader
    switch (id) {

      // the entities loader
      case 0:
        // Rows sort by sort_order, then name_index, then last name, then name, both names ignoring
        // case.
        return Event.createLoader(this.getActivity(), this.categoryId, this.parentId, this.showAll, "sort_order", "name_index", "name_last COLLATE NOCASE", "name COLLATE NOCASE");
    }

    // no loader here
    return null;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    // notify the search task that the results are loaded
    if (this.searchTask != null) {
      // Any finished load hides the search progress view.
      this.searchTask.hideProgress();
    }

    super.onLoadFinished(loader, data);
  }

  @Override
  public void onDestroyView() {

    // unregister from the event bus
    EventBus.unregister(this);

    super.onDestroyView();
  }

  protected void shareCategory() {

    // if the category can be shared
    if (AppConfig.isCategorySharingEnabled()) {

      // if the specialty should be shown
      if (AppConfig.isSpecialtySharingEnabled()) {

        // share the specialty
        long specialtyId = CategoryModel.getSpecialtyId(this.categoryId);
        // A specialty id of 0 means none, so no specialty name is passed.
        String specialtyName = specialtyId != 0 ? CategoryModel.getName(specialtyId) : null;

        // add the share category panel
        this.adapter.addView(ViewUtils.createShareCategoryView(this.getActivity(), this.categoryName, specialtyName));
      } else {
        this.adapter.addView(ViewUtils.ShareViewBuilder.create(this.getActivity(), this.categoryName).build());
      }
    }
  }

  protected void publishEvent() {
    // if the context or category is not valid
    if (this.getNav() == null || this.getContext() == null) {
      return;
    }

    // publish the event
    EventPublisher.publish(new ViewEvent(this.getNav()));
  }

  @Override
  public void onResume() {
    super.onResume();

    // publish the category
    publishEvent();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * resolveTitle must run before shareCategory, because the share panel uses categoryName.
   */
  @Override
  protected void setupContent() {
    super.setupContent();

    // if the description should be shown
    if (AppConfig.isCategoryDescriptionEnabled() && this.categoryId != -1) {

      // the description
      String description = new CategoryModel((int) this.categoryId).getField(AppConfig.getCategoryDescriptionField());

      // if there is a valid description
      if (!TextUtils.isEmpty(description)) {

        // create the description view
        final View descriptionView = ViewUtils.createDescriptionView(this.getActivity(), description, AppConfig.getCategoryDescriptionStyle());
        // 10 dp converted to pixels, so the padding scales with screen density.
        int padding = AppUtils.dpToPx(10);
        descriptionView.setPadding(padding, padding, padding, padding);

        // add the description view
        this.adapter.addView(descriptionView);
      }
    }

    // resolve the title
    this.resolveTitle();

    // share the category
    this.shareCategory();

    // create the adapter
    this.resultsAdapter = new EntityAdapter(this.getActivity(), this::onItemClicked);

    // add the adapter to the view
    this.adapter.addAdapter(this.resultsAdapter);

    // create the search
    this.searchTask = new SearchTask(this.getAppContext());

    // set the progress container
    this.searchTask.setProgressView(ViewUtils.ProgressViewBuilder.create(this.getAppContext(), this.getString(StringIds.searchingLabel) + "...").build());

    // add the search view
    this.adapter.addAdapter(this.searchTask);

    // start the loader
    this.startLoader();
  }

  @Override
  public ScreenMode getScreenType() {
    return ScreenMode.MASTER;
  }
}
