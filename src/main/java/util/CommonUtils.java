package util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

public class CommonUtils {

    /**
     * null, "" and whitespace-only strings are blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * The stored config named name: the system property of that name, else the file
     * .SystemConfig/name on external storage. null when neither holds anything.
     */
    public static String readConfig(String name) {
        String value = System.getProperty(name);
        if (isNotBlank(value)) {
            return value;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
