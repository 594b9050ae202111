/*
 * Wraps one SharedPreferences file in typed reads and writes, each write opening its own editor
 * and applying it in the background; only commitBoolean writes synchronously and reports the
 * result. Doubles, which SharedPreferences cannot hold, are stored as the raw bits of a long under
 * the same key, so a key written by putDouble must be read with getDouble.
 */
package app.callbacks;

import android.content.SharedPreferences;

/**
 * Reads and writes one preferences file; every write is applied at once.
 */
public class PrefsEditor {

    protected final SharedPreferences prefs;

    public PrefsEditor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /** Doubles are kept whole, as the bits of a long. */
    public double getDouble(String key, double defaultValue) {
        // Without the contains check, a missing key would read as 0L bits and come back as 0.0
        // instead of the default.
        return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0L)) : defaultValue;
    }

    public void putString(String key, String value) {
        // Each call makes a separate edit, so several puts are not written as one batch; apply
        // returns before the value reaches disk.
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Stores the value at once; false when it could not be written. */
    public boolean commitBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putDouble(String key, double value) {
        // For example 1.0 is stored as the long 4607182418800017408, and getDouble turns it back
        // exactly.
        prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in the file, not only those written through this wrapper.
        prefs.edit().clear().apply();
    }
}
