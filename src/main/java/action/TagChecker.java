package action;

import android.text.TextUtils;
import android.view.View;

/**
 * The toggles carry their state in the view tag ("select" / "unselect").
 */
public class TagChecker {

    public static boolean hasTag(View view, String tag) {
        return TextUtils.equals(view.getTag().toString(), tag);
    }
}
