/*
 * Returns a new StringBuilder holding text, ready for chained appends.
 */
package text;

/**
 * 拼接文字: TextBuilder.start("当前第").append(n).append("位家长").toString().
 */
public class TextBuilder {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
