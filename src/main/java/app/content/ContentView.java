package app.content;

import android.content.Context;

import com.selbero.azimov.Controller;

import app.favorites.Nav;
import app.screen.ScreenMode;

/**
 * A screen that the main activity shows: its navigation and title, the panel it takes, and the
 * back press. Where the screens use several names for one thing, the defaults lead each to one:
 * getMode through getScreenType to getScreenMode, propagateEvent through onModeChanged, applyMode and onScreenModeChanged to setScreenMode,
 * getNav, getNavItem, getPage, getNavigationLink, getScreenInfo and getEventConfig to getNavigation, getHostContext to getAppContext.
 */
public interface ContentView extends BackPressHandler {

    CharSequence getTitle();

    /** The navigation that the screen shows. */
    Nav getNavigation();

    default Nav getNav() {
        return getNavigation();
    }

    /** Shows the screen's content, or its loading state in place of it. */
    default void setContentVisible(boolean visible) {
    }

    /** Whether the screen shows content of its own (a web page), rather than a list of the content. */
    default boolean hasCustomContent() {
        return false;
    }

    /** True when the screen handled the back press itself. */
    default boolean onBackPressed() {
        return false;
    }

    default Context getAppContext() {
        return Controller.getAppContext();
    }

    default Context getHostContext() {
        return getAppContext();
    }

    /** The panel that the screen asks for. */
    default ScreenMode getScreenMode() {
        return ScreenMode.INDEPENDENT;
    }

    default ScreenMode getScreenType() {
        return getScreenMode();
    }

    /** The panel that the screen takes: the one that callers ask. */
    default ScreenMode getMode() {
        return getScreenType();
    }

    /** Told the panel that the screen is shown in. */
    default void setScreenMode(ScreenMode mode) {
    }

    default void applyMode(ScreenMode mode) {
        onScreenModeChanged(mode);
    }

    default void onScreenModeChanged(ScreenMode mode) {
        setScreenMode(mode);
    }

    /** The key under which the screen keeps its state: its class and route. */
    default String getStateKey() {
        Nav nav = getNavigation();
        return getClass().getSimpleName() + (nav == null ? "" : nav.getPath());
    }

    default void onModeChanged(ScreenMode mode) {
        applyMode(mode);
    }

    default void propagateEvent(ScreenMode mode) {
        onModeChanged(mode);
    }

    default boolean isStandalone() {
        return getMode() == ScreenMode.INDEPENDENT;
    }

    default boolean isDualPane() {
        return getMode() != ScreenMode.INDEPENDENT;
    }
}
