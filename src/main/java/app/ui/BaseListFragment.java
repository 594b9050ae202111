package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.BottomBarView;

import app.resources.ResourceIds;
import resourceids.LayoutIds;

import presenters.Presenter;
import app.screen.ScreenMode;
import util.ViewFinder;

/**
 * List screen driven by a Presenter. The presenter is created in onCreate and cleared in onDestroy, and
 * supplies the adapter, header, bottom bar and empty view.
 */
public abstract class BaseListFragment extends BaseLifecycleFragment {

  protected Presenter presenter;
  protected AzimovAdListView<BaseAdapter> listView;

  protected abstract Presenter createPresenter();

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    // Nothing is bound without a root view. Binding needs the presenter from onCreate and listView from
    // onViewCreated.
    View root = this.getView();
    if (root == null) {
      return;
    }

    // attach the presenter
    this.registerListener(this.presenter);

    // setup the header
    this.setupHeader(root);

    // setup the bottom bar
    this.setupBottomBar(root);

    // set the presenter adapter
    this.listView.setAdapter(this.presenter.getAdapter());

    // set the empty view
    this.setupEmptyView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // create the controller
    this.presenter = this.createPresenter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false, because the fragment framework attaches the returned view itself.
    return inflater.inflate(LayoutIds.listLayout, container, false);
  }

  @Override
  public void onDestroy() {

    // clear the controller
    this.presenter = null;
    // The presenter is dropped before super.onDestroy runs, so later calls see null.
    super.onDestroy();
  }

  @Override
  public ScreenMode getScreenType() {
    return ScreenMode.MASTER;
  }

  @Override
  public void onStart() {
    super.onStart();
    // listView is null until onViewCreated has run. Ads start and stop only when it exists.
    if (this.listView != null) {
      this.listView.startAds();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (this.listView != null) {
      this.listView.stopAds();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    // list view
    this.listView = view.findViewById(ResourceIds.listView);
  }

  /**
   * The list shows the presenter's empty view while its adapter has no rows.
   */
  protected void setupEmptyView() {
    View emptyView = this.presenter.getEmptyView();
    this.listView.setEmptyView(emptyView);
  }

  /**
   * A null parent skips binding.
   */
  protected void setupBottomBar(View parentView) {

    // if the parent is not null
    if (parentView != null) {

      // find the bottom bar
      final BottomBarView bottomBarView = ViewFinder.find(parentView, ResourceIds.bottomBar);

      // rebuild the bottom bar
      this.presenter.bindBottomBar(bottomBarView);
    }
  }

  protected void setupHeader(View parentView) {

    // if the parent is not null
    if (parentView != null) {

      // find the header
      final ViewGroup headerContainer = parentView.findViewById(ResourceIds.headerContainer);

      // rebuild the header
      this.presenter.bindHeader(headerContainer);
    }
  }
}
