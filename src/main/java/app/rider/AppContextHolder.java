/*
 * Holds static slots for a shared instance and the application Context.
 */
package app.rider;

import android.content.Context;

public class AppContextHolder {
    public static AppContextHolder instance;
    public static Context appContext;
}
