package nortevel;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.services.AppServices;

import com.selbero.azimov.services.AccountService;

import app.notify.ToastBuilder;
import app.notify.Message;

import app.favorites.Nav;

import presenter.BasePresenter;

import remote.ApiResponse;

import app.resources.StringIds;

import util.AppUtils;
import app.util.EventBus;

/**
 * Login presenter.
 *
 */
public class LoginPresenter extends BasePresenter<LoginView> {

	/**
	 * The current user
	 */
	private Nav currentUser;

	/**
	 * Flag that is set once the login has been completed, so that a later completion
	 * closes the screen instead of posting the user again.
	 */
	private boolean loggingIn = false;

	/**
	 * Performs the login calling AppServices, it will then trigger a different
	 * callback once the task is complete.
	 *
	 * @param username
	 * 		the username
	 * @param password
	 * 		the password
	 */
	private void login(String username, String password) {
		// The result arrives through dispatchLoginResult, which hands it to the UI thread.
		AppServices.getInstance().login(username, password,
				this::dispatchLoginResult);
	}

	/**
	 * Maps a response to the Nav entity
	 *
	 * @param loginResponse
	 * 		the login response
	 *
	 * @return the Nav object
	 * @throws Exception if the Nav object cannot be created
	 */
	private static Nav mapToUser(ApiResponse loginResponse) throws Exception {
		return new Nav(loginResponse.getBody());
	}

	/**
	 * Invoked with the login result once it has been dispatched through AppUtils.
	 *
	 * @param success
	 * 		the login result
	 */
	private void onLoginResult(Boolean success) {
		LoginView view = getView();
		if (view != null) {
			// A null result counts as failure; only true shows the message and completes the
			// login.
			if (success != null && success) {
				// notify if login is successful
				ToastBuilder.builder().setMessage(StringIds.loginSuccess)
						.setDuration(Message.Duration.LONG)
						.show();
				// complete
				completeLogin();
			} else {
				// On failure the view is refreshed, which shows the prompt again while still
				// logged out.
				view.updateView();
			}
		}
	}

	/**
	 * Dispatches the login result to the main thread using AppUtils
	 *
	 * @param success
	 * 		the result
	 */
	private void dispatchLoginResult(Boolean success) {
		AppUtils.runOnUiThread(() -> onLoginResult(success));
	}

	/**
	 * @param currentUser
	 * 		the current user
	 */
	public void setUser(Nav currentUser) {
		if (currentUser.needsLogin()) {
			// Uses the first fetched account response mapped to a Nav, or a Nav built from an
			// empty string when the fetch yields none.
			this.currentUser = AppRegistry.getInstance().get(AccountService.class)
					.getRequest()
					.fetch()
					.first()
					.map(LoginPresenter::mapToUser)
					.orElse(new Nav(""));

			// Token and refresh come from the argument, not from the field just assigned.
			login(currentUser.getToken(),
					currentUser.getRefresh());
		} else {
			LoginView view = getView();
			if (view != null) {
				view.updateView();
			}
			// The view is updated before this field is replaced by a Nav built from the argument's
			// redirect.
			this.currentUser = new Nav(currentUser.getRedirect());
		}
	}

	/**
	 * Completes the login once the user has logged in.
	 */
	public void completeLogin() {
		// The first call marks the flag and posts the user; every later call only closes the
		// screen, so the user is posted at most once.
		if (loggingIn) {
			// already completed - close
			LoginView view = getView();
			if (view != null) {
				view.closeScreen();
			}
		} else {
			// not marked as login, mark it and fire
			loggingIn = true;
			// The posted entry no longer has force login set.
			currentUser.setForceLogin(false);
			EventBus.post(currentUser);
		}
	}
}
