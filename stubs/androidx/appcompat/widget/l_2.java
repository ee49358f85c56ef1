// Stands in for an obfuscated helper that com/alipay/apmobilesecuritysdk/f/a_2.java (kept from the
// first commit) calls; no library member has its name. It hands on to android.os.Environment.
package androidx.appcompat.widget;

import android.os.Environment;

public class l_2 {

    /**
     * Whether external storage is mounted read-write.
     */
    public static boolean p() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
