package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Controller;

import app.util.EventBus;

import app.contracts.ContentView;

import app.favorites.Nav;
import app.screens.ScreenMode;

/**
 * Dialog fragment that reads its navigation from the arguments and can register on the event bus.
 *
 */
public class BaseFragment extends DialogFragment implements ContentView {

    /**
     * Set false in c2 and true in X1.
     */
    protected boolean resumed = false;

    /**
     * Override as needed
     */
    protected void onSetup(Bundle savedInstanceState) {

    }

    public void refreshMenu() {
        if (c() != null) c().invalidateOptionsMenu();
    }

    public boolean shouldRegisterBus() {
        return false;
    }

    public void onArgumentsRestored(Bundle savedInstanceState) {

    }

    @Override
    public void B1(Bundle savedInstanceState) {
        super.B1(savedInstanceState);
        // Arguments are restored before onSetup, and both run before bus registration. Subclasses
        // therefore see restored state before any event arrives.
        onArgumentsRestored(savedInstanceState);
        onSetup(savedInstanceState);

        // Paired with the unregister in O1. shouldRegisterBus must return the same value at both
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
    public void O1() {
        super.O1();
        if (shouldRegisterBus()) EventBus.unregister(this);
    }

    @Override
    public void X1() {
        super.X1();
        resumed = true;

        // Pairs with the register in c2. The default isBusActive is false, so neither call runs.
        if (isBusActive()) EventBus.unregister(this);
    }

    @Override
    public void c2() {
        super.c2();
        resumed = false;

        if (isBusActive()) EventBus.register(BaseFragment.this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Nav getNav() {
        return getNavigation();
    }

    protected Nav getNavigation() {
        Bundle bundle = E0();

        if (bundle != null) {
            // The "navigation" entry must be a Uri. A missing bundle or entry gives null, and
            // getTitle then dereferences null.
            Uri uri = bundle.getParcelable("navigation");

            if (uri != null) {
                return new Nav(uri);
            }
        }

        return null;
    }


    @Override
    public CharSequence getTitle() {
        return getNavigation().getTitle();
    }

    @Override
    public Dialog n3(Bundle savedInstanceState) {
        Dialog dialog = null;

        if (E0() != null) {
            // A dialog is built only when both "title" and "message" are present. Otherwise the
            // default dialog is used.
            if (E0().containsKey("title") && E0().containsKey("message")) {
                String title = E0().getString("title");
                String message = E0().getString("message");

                Context context = c();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(title);
                builder.setMessage(message);
                dialog = builder.create();
            }
        }


        if (dialog == null) {
            dialog = super.n3(savedInstanceState);
        }
        return dialog;
    }

    @Override
    public Context p0() {
        // Both branches return an application context, falling back to Controller's when c() is
        // null.
        if (c() != null) {
            return c().getApplicationContext();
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
