package app.resources;

/** Text appearances. */
public final class ResourceIdGroupThree {
	public static final int textAppearanceSmall = android.R.style.TextAppearance_Small;
}
