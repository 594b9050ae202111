package nortevel;

import view.MvpView;

/**
 * The login view interface
 *
 */
public interface LoginView extends MvpView {

	void updateView();

	/**
	 * The presenter calls this only from a completeLogin that runs after the login was already
	 * completed.
	 */
	void closeScreen();
}
