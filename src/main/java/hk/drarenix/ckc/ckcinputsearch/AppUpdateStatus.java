/*
 * Keeps the newest app version string under the "nVISION" key of the private "appupdate"
 * SharedPreferences file.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.content.SharedPreferences;

class AppUpdateStatus {
    private static final String SharedPreferencesName = "appupdate";

    static void setNewAppVersion(Context context, String Version) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nVISION", Version);
        editor.apply();
    }

    static String getNewAppVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        // Returns an empty string when no version has been stored.
        return sp.getString("nVISION","");
    }
}
