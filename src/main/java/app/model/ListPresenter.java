package app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.R;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.adapters.ResultsAdapter;
import presenters.Presenter;

/**
 * A list screen's presenter over the rows of one loader: the rows in its adapter, the screen's
 * empty view while there are none, and a header that tells how many there are. The screen has no
 * bottom bar.
 */
public abstract class ListPresenter implements Presenter, LoaderManager.LoaderCallbacks<Cursor> {

  protected final LoaderManager loaderManager;
  protected final Fragment fragment;
  private ResultsAdapter adapter;
  private TextView header;

  protected ListPresenter(LoaderManager loaderManager, Fragment fragment) {
    this.loaderManager = loaderManager;
    this.fragment = fragment;
  }

  protected abstract ResultsAdapter createAdapter(Context context);

  protected abstract Loader<Cursor> createLoader(Context context);

  /** The header's text for the number of rows. */
  protected abstract String formatHeader(int count);

  /** What the empty view says when there are no rows. */
  protected abstract CharSequence getEmptyTitle();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    loaderManager.initLoader(0, null, this);
  }

  @Override
  public ListAdapter getAdapter() {
    if (adapter == null) {
      adapter = createAdapter(fragment.requireActivity());
    }
    return adapter;
  }

  @Override
  public View getEmptyView() {
    EmptyView emptyView = fragment.requireView().findViewById(R.id.emptyState);
    return EmptyView.Builder.of(emptyView).title(getEmptyTitle()).build();
  }

  @Override
  public void bindHeader(ViewGroup headerContainer) {
    header = new TextView(headerContainer.getContext());
    int padding = headerContainer.getResources().getDimensionPixelSize(R.dimen.list_header_padding);
    header.setPadding(padding, padding, padding, padding);
    headerContainer.removeAllViews();
    headerContainer.addView(header);
  }

  @Override
  public void bindBottomBar(BottomBarView bottomBar) {
    bottomBar.setVisibility(View.GONE);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return createLoader(fragment.requireContext());
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    ((ResultsAdapter) getAdapter()).setCursor(cursor);
    if (header != null) {
      header.setText(formatHeader(cursor == null ? 0 : cursor.getCount()));
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    ((ResultsAdapter) getAdapter()).setCursor(null);
  }
}
