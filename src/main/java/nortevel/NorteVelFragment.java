/*
 * Hosts the login screen and serves as the LoginView for a LoginPresenter, so the presenter's
 * updateView and closeScreen calls land here. onCreate attaches the presenter, and
 * onActivityCreated passes it getNav() through setUser. updateView checks AppServices.isLoggedIn
 * to choose between loading content through contentLoader and showing a login prompt inside
 * emptyView. The Otto handler for LoginEvent reruns that same check. The prompt depends on
 * emptyView, which onViewCreated looks up, so it only works once the view exists.
 */
package nortevel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.NavigationConfig;

import com.squareup.otto.Subscribe;

import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import ui.PresenterFragment;

/**
 * An attendee login fragment.
 *
 */
public class NorteVelFragment extends PresenterFragment<LoginView, LoginPresenter>
		implements LoginView {

	/**
	 * The empty view
	 */
	private EmptyView emptyView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The presenter gets the nav entry here, before attachPresenter runs in onCreate.
		getPresenter().setUser(getNav());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attachPresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				   Bundle savedInstanceState) {
		// attachToRoot is false, so the inflated layout is returned without being added to
		// container; the fragment machinery attaches it.
		return inflater.inflate(LayoutIds.fragmentNorteVel, container, false);
	}

	@Override
	public void updateView() {
		// LoginPresenter calls this after a failed login or when no login is needed, so both paths
		// end in the same check.
		if (isUserLoggedIn()) {
			contentLoader.load();
		} else {
			showLoginPrompt();
		}
	}

	@Override
	protected LoginPresenter createPresenter() {
		return new LoginPresenter();
	}

	@Override
	protected LoginView getPresenterView() {
		return this;
	}

	@Override
	public void closeScreen() {
		// Removes the top back-stack entry. LoginPresenter calls this when completeLogin runs a
		// second time.
		getParentFragmentManager().popBackStack();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView = view.findViewById(ResourceIds.emptyView);
	}

	@Override
	public CharSequence getTitle() {
		CharSequence title = super.getTitle();
		// An empty or null title from the superclass falls back to the app's string resource.
		return TextUtils.isEmpty(title) ? Controller.getAppContext().getString(StringIds.norteVelTitle) : title;
	}

	/**
	 * Login status update
	 *
	 * @param e the login event
	 */
	@Subscribe
	public void onNorteVel(AppServices.LoginEvent e) {
		// Any login event, whatever it carries, just reruns the logged-in check.
		updateView();
	}

	/**
	 * @return {@code true} if the user is logged in
	 */
	private boolean isUserLoggedIn() {
		return AppServices.getInstance().isLoggedIn();
	}

	/**
	 * Prompts the user to login
	 */
	private void showLoginPrompt() {
		String title = NavigationConfig.getLoginTitle();
		String desc = NavigationConfig.getLoginMessage();

		// build
		EmptyView.EmptyViewBuilder builder = EmptyView.EmptyViewBuilder.with(emptyView);
		// Success and failure both set the same empty-view state, and a cancel leaves the view
		// unchanged.
		builder.setLoginButton(getActivity(), getString(StringIds.loginButton),
				new AppServices.LoginListener() {
					@Override
					public void onSuccess() {
						emptyView.setState(2);
					}

					@Override
					public void onFailure() {
						emptyView.setState(2);
					}

					@Override
					public void onCancel(boolean mustExit) {

					}
				});

		// The image is optional: when the lookup gives null, the builder keeps whatever image it
		// already had.
		Drawable image = ImageResources.Lookup.byName("login_info_image").getDrawable();
		if (image != null) {
			builder.setImage(image);
		}

		// apply pushes the collected button, image, title and message onto emptyView before it is
		// made visible below.
		builder.setTitle(title).setMessage(desc)
				.apply();

		// show
		emptyView.setState(2);
		emptyView.setVisibility(View.VISIBLE);
	}
}
