/*
 * Wraps a private preferences file that holds the stored database version, a counter and two
 * flags. One editor is shared by every setter, and each setter commits synchronously before
 * returning.
 */
package mobi.zentalia.engtooro.Database;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "mypreferences";

    private static final String KEY_VERSION = "version";
    private static final String KEY_COUNTER = "counter";
    private static final String KEY_TRUE_FALSE_ADS = "tfAds";
    private static final String KEY_LAUNCH_TF = "launchTf";

    public PrefManager(Context context) {

        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // Commits an empty edit, which changes no stored values.
        editor.commit();
    }

    public void setVersion(int i) {
        editor.putInt(KEY_VERSION, i);
        editor.commit();
    }

    public int getVersion() {
        // Returns 1 when no version has been stored yet.
        return pref.getInt(KEY_VERSION, 1);
    }

    public void setCounter(int i) {
        editor.putInt(KEY_COUNTER, i);
        editor.commit();
    }

    public int getCounter() {
        return pref.getInt(KEY_COUNTER, 1);
    }

    public void setAdsTf(boolean b) {
        editor.putBoolean(KEY_TRUE_FALSE_ADS, b);
        editor.commit();
    }

    public boolean getAdsTf() {
        return pref.getBoolean(KEY_TRUE_FALSE_ADS, true);
    }

    public void setLaunchTf(boolean b) {
        editor.putBoolean(KEY_LAUNCH_TF, b);
        editor.commit();
    }

    public boolean getLaunchTf() {
        return pref.getBoolean(KEY_LAUNCH_TF, false);
    }


    /**
     * Removes every key in this file, so each getter then returns its default: version 1, counter
     * 1, ads true, launch false.
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
