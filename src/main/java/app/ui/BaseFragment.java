package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Controller;

import app.util.EventBus;

import app.content.ContentView;

import app.favorites.Nav;
import app.screen.ScreenMode;
import util.RouteArgs;

/**
 * Dialog fragment that reads its navigation from the arguments and can register on the event bus.
 *
 */
public class BaseFragment extends DialogFragment implements ContentView {

    /**
     * Set false in onResume and true in onPause.
     */
    protected boolean paused = false;

    /**
     * Override as needed
     */
    protected void onSetup(Bundle savedInstanceState) {

    }

    public void refreshMenu() {
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    public boolean shouldRegisterBus() {
        return false;
    }

    public void onArgumentsRestored(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are restored before onSetup, and both run before bus registration. Subclasses
        // therefore see restored state before any event arrives.
        onArgumentsRestored(savedInstanceState);
        onSetup(savedInstanceState);

        // Paired with the unregister in onDestroyView. shouldRegisterBus must return the same value at both
        // points.
        if (shouldRegisterBus()) EventBus.register(this);
    }

    public boolean isBusActive() {
        return false;
    }

    /**
     * True if the fragment has the needed arguments for navigation.
     */
    public boolean hasNavigation() {
        return getNavigation() != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shouldRegisterBus()) EventBus.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;

        // Pairs with the register in onResume. The default isBusActive is false, so neither call runs.
        if (isBusActive()) EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        if (isBusActive()) EventBus.register(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Nav getNav() {
        return getNavigation();
    }

    public Nav getNavigation() {
        // The "navigation" entry must be a Uri. A missing bundle or entry gives null.
        return RouteArgs.from(getArguments());
    }


    @Override
    public CharSequence getTitle() {
        Nav nav = getNavigation();
        return nav != null ? nav.getTitle() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;

        if (getArguments() != null) {
            // A dialog is built only when both "title" and "message" are present. Otherwise the
            // default dialog is used.
            if (getArguments().containsKey("title") && getArguments().containsKey("message")) {
                String title = getArguments().getString("title");
                String message = getArguments().getString("message");

                Context context = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(title);
                builder.setMessage(message);
                dialog = builder.create();
            }
        }


        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    @Override
    public Context getAppContext() {
        // Both branches return an application context, falling back to Controller's when getActivity() is
        // null.
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        }

        return Controller.getInstance().getApplicationContext();
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {

    }

    @Override
    public ScreenMode getScreenMode() {
        return ScreenMode.INDEPENDENT;
    }

}
