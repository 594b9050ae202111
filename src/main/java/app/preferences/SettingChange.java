package app.preferences;

/**
 * A change that the user made in the settings, reported to the app's analytics.
 */
public abstract class SettingChange {

    private final String setting;
    private final Object value;

    protected SettingChange(String setting, Object value) {
        this.setting = setting;
        this.value = value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + setting + "=" + value;
    }
}
