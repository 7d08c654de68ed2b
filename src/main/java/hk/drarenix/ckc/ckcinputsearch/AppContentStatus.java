/*
 * Stores boolean content toggles and locale codes in the private "appcontent" SharedPreferences
 * file, each under a key the caller names.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.content.SharedPreferences;

public class AppContentStatus {
    private static final String SharedPreferencesName = "appcontent";

    static void setContentSetting(Context context, String Setting, Boolean Value) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Setting, Value);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    static Boolean getContentSetting(Context context, String Setting) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        // Any toggle never written reads as true, so every setting starts switched on.
        return sp.getBoolean(Setting,true);
    }

    static void setLocaleValue(Context context, String Location, String Localeisocode) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Location, Localeisocode);
        editor.apply();
    }

    static String getLocaleValue(Context context, String Location, String Defaultlocaleisocode) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        // Falls back to the caller's default code when nothing is stored under that key.
        return sp.getString(Location,Defaultlocaleisocode);
    }
}
