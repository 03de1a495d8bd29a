/*
 * Stores one boolean flag in a private shared-preferences file to record whether the app is being
 * launched for the first time. The constructor opens the file and one editor, and both methods
 * reuse them.
 */
package comm.vpipl.vmedico.WebServiceFiles;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager  {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "androidhive-welcome";

    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    // Constructor
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * commit() writes to storage synchronously on the calling thread before returning.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * An unwritten key yields true, so a fresh install counts as a first launch until false is
     * stored.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
