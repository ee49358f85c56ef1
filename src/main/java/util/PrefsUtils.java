/*
 * Writes a map of string pairs into a private SharedPreferences file through one editor. All puts
 * are made first and committed once, so the entries are saved together.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsUtils {

    /**
     * Puts every entry into the prefs file prefsName and commits.
     */
    public static void writePrefs(Context context, String prefsName, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
