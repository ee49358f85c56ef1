/*
 * Reads an EditText's current text as a String, with leading and trailing whitespace trimmed.
 */
package app.ui.action;

import android.widget.EditText;

public final class EditTextUtils {
    public static String getTrimmedText(EditText edt) {
        return edt.getText().toString().trim();
    }
}/**
 * 获取编辑框内容
 * String s = EditTextUtils.getTrimmedText(edt);**/
