/*
 * Wraps one private preferences file named MCook. Reads go straight to prefs, while writes are
 * staged on an editor and saved only by commit. init must run before any other call, and beginEdit
 * before any setter, clear or commit, because both fields start null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private int mode = Context.MODE_PRIVATE;

    public void init(Context context) {
        prefs = context.getSharedPreferences("MCook", mode);
    }

    public void beginEdit() {
        editor = prefs.edit();
    }

    public void commit() {
        // commit writes synchronously on the calling thread; a staged clear is applied before the
        // staged puts, whatever order they were made in.
        editor.commit();
    }

    // Set Boolean value
    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    // get Boolean value
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    // Set String value
    public void setString(String key, String value) {
        editor.putString(key, value);
    }

    // get String value
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    //########## For INT  ###########

    // Set int value
    public void setInt(String key, int value) {
        editor.putInt(key, value);
    }

    // get int value
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void clear() {
        editor.clear();
    }


}
