package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. Getters return the default when no context is given; setters
 * apply the change and return false only when no editor can be had.
 */
public class Preferences {

    public final String name;

    public Preferences(String name) {
        this.name = name;
    }

    public SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Loads the file (SharedPreferences reads it on first access). */
    public SharedPreferences load(Context context) {
        return getSharedPreferences(context);
    }

    public SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs == null ? null : prefs.edit();
    }

    public SharedPreferences.Editor edit(Context context) {
        return getEditor(context);
    }

    public SharedPreferences.Editor beginEdit(Context context) {
        return getEditor(context);
    }

    // ---- getters ----

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    // ---- setters ----

    public boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putBoolean(key, value);
        editor.apply();
        return true;
    }

    public boolean setBoolean(Context context, String key, boolean value) {
        return putBoolean(context, key, value);
    }

    public boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putLong(key, value);
        editor.apply();
        return true;
    }

    public boolean setLong(Context context, String key, long value) {
        return putLong(context, key, value);
    }

    public boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putInt(key, value);
        editor.apply();
        return true;
    }

    public boolean setInt(Context context, String key, int value) {
        return putInt(context, key, value);
    }

    public boolean setValue(Context context, String key, int value) {
        return putInt(context, key, value);
    }

    public boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    public boolean setString(Context context, String key, String value) {
        return putString(context, key, value);
    }
}
