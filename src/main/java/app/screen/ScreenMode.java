package app.screen;

/**
 * Where a screen is shown: alone, or as the master (list) or slave (detail) panel of the dual
 * panel layout.
 */
public enum ScreenMode {
    INDEPENDENT,
    MASTER,
    SLAVE
}
