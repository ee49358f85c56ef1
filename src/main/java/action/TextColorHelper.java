/*
 * Sets a TextView's text color from a color resource id, resolved through the given context.
 */
package action;

import android.content.Context;
import android.widget.TextView;

public class TextColorHelper {

    public static void setTextColor(Context context, int colorRes, TextView view) {
        view.setTextColor(context.getResources().getColor(colorRes));
    }
}
