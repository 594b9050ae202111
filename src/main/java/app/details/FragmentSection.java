package app.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ui.EmptyStateFragment;

import com.selbero.azimov.model.Event;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.AppServices.DbDownloadEvent;
import com.selbero.azimov.services.AppServices.LoginEvent;
import com.selbero.azimov.services.SessionService;

import app.util.EventBus;

import com.squareup.otto.Subscribe;

import sectiondata.SectionModel;

import session.SessionState;

import sections.BackHandler;
import sections.ContentListener;
import content.LifecycleListener;
import sections.SectionHost;

/**
 *
 * Base class for using a fragment as a section.
 * This creates a fragment container and shows a given fragment
 * in that container.
 * 
 */
abstract public class FragmentSection extends DetailsSection implements LifecycleListener, ContentListener {

  /**
   * Last fragment handed to a transaction. It is used to skip replacing a fragment of the same
   * class and to route back presses.
   */
  private Fragment currentFragment;
  
  protected int topMargin;

  public FragmentSection(Cursor cursor, SectionHost host, com.selbero.azimov.model.Event model) {
    super(cursor, host, model);
  }
  
  /**
   * Get the section model for the current section
   */
  abstract protected SectionModel getSectionModel();

  /**
   * Get the fragment container id
   */
  abstract protected int containerId();
  
  /**
   * Create the fragment to show
   */
  abstract protected Fragment createFragment();
  
  /**
   * Get the picture resource id for the empty state fragment
   */
  abstract protected int titleResId();
  
  /**
   * Get the title for the empty state fragment
   */
  abstract protected String getTitleText();

  /**
   * Add the fragment to the given container
   *
   * @param ignoreIfMissing skip when the fragment container is missing
   */
  private void showFragment(Fragment fragment, boolean ignoreIfMissing){

    // try to fetch the activity
    FragmentActivity activity = getActivity();
    // A fragment of the same class as the current one is dropped along with its new arguments, so
    // repeated loads from login and download events do not swap in an equivalent fragment.
    if (activity == null || (fragment == null) || (currentFragment!=null && fragment.getClass().getName().equals(currentFragment.getClass().getName()))) {
      return;
    }

    // make sure the container is available
    if(ignoreIfMissing && activity.findViewById(containerId()) == null) {
      return ;
    }

    // store the last fragment
    currentFragment = fragment;

    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.replace(containerId(), fragment);
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onDetached() {
    loadFragment(true);
  }

  /**
   * Load the fragment for the current login state
   */
  protected void loadFragment(boolean ignoreIfMissing) {
    
    boolean isLoggedIn = AppServices.getInstance().isLoggedIn();
    boolean isCheckedIn = SessionState.current() != null;
    
    
    Bundle args = new Bundle();
    Fragment fragment = null;

    // when not logged in or not checked in
    if (!isLoggedIn || !isCheckedIn || AppServices.getInstance().getAttendee() == null) {
      fragment = new EmptyStateFragment();
      args.putString("KEY_TITLE", getTitleText());
      args.putInt("KEY_PICTURE_RES_ID", titleResId());
    } else {
      fragment = createFragment();
      args.putString("details_session_id", SessionService.idFor(model));
    }
    // Both branches fill args before passing them on: title and picture for the empty state, the
    // session id for the real fragment.
    fragment.setArguments(args);
    showFragment(fragment, ignoreIfMissing);
  }

  @Override
  public boolean handleBack() {
    // see if the current fragment can handle backs
    if(currentFragment!=null && currentFragment.isVisible() && currentFragment instanceof BackHandler) {
        return ((BackHandler) currentFragment).handleBack();
    }
    
    // press was not handled
    return false;
  }

  @Override
  public boolean isAttached() {
    // Always reports not attached.
    return false;
  }

  @Override
  public void onStart() {
    // register/unregister to bus services
    EventBus.register(this);
  }

  @Override
  public void onStop() {
    // register/unregister to bus services
    EventBus.unregister(this);
  }

  @Override
  public void setTopMargin(int topMargin) {
    this.topMargin = topMargin;
  }

  @Subscribe
  protected void onAttendeeDbDownload(DbDownloadEvent event){
    // A login or database download can change which fragment applies, so it is reloaded. Passing
    // true skips the load when the container is not laid out yet.
    loadFragment(true);
  }

  @Subscribe
  protected void onNorteVel(LoginEvent event){
    loadFragment(true);
  }

  @Override
  public void onRestore(Bundle data) {
    // Registration also happens here, so the events below arrive after a restore as well as after
    // onStart.
    EventBus.register(this);
  }

  @Override
  public boolean isRequired() {
    return true;
  }

  @Override
  public String getHint() {
    int selected = SessionService.getInstance().countFor(model, getSectionModel());
    // Count in parentheses, e.g. 3 gives "(3)"; zero or less gives an empty hint.
    return selected > 0 ? "(" + selected + ")" : "";
  }

  @Override
  public boolean canCollapse() {
    return false;
  }

  @Override
  protected View createContentView(ViewGroup parent) {
    FrameLayout container = new FrameLayout(parent.getContext());
    
    // set the layout params with the top margin
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    );
    // These are LinearLayout params, so the top margin takes effect inside a LinearLayout parent.
    layoutParams.setMargins(0, topMargin, 0, 0);
    container.setLayoutParams(layoutParams);
    // Must match containerId() as used in showFragment, or the lookup and the replace target
    // another view.
    container.setId(containerId());
    return container;
  }
}
