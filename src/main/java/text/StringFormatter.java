package text;

public class StringFormatter {

    /**
     * Joins two values with a separator, e.g. join("1", ",", "3") gives "1,3".
     */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    /**
     * Puts a value between a leading and a trailing text.
     */
    public static String format(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
