package app.ui;

/**
 * Placeholder class for UI
 *
 */
public class Placeholder {
}
