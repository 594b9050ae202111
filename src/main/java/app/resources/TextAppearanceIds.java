/*
 * Names the platform's small text appearance style for the app's code.
 */
package app.resources;

/** Text appearances. */
public final class TextAppearanceIds {
	public static final int textAppearanceSmall = android.R.style.TextAppearance_Small;
}
