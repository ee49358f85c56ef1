package app.util;

/**
 * 防止重复点击: a tap within MIN_DELAY_TIME of the last accepted tap is dropped.
 */
public class ClickGuard {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * @return true if this tap came too soon and must be ignored
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }
}
