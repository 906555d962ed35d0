/*
 * Display modes carrying int codes; fromValue maps 0 and 1 back to their constants and returns
 * null for any other code.
 */
package unnamed;

/**
 * 显示模式
 *
 */
public enum DisplayMode {

    /**
     * 正常模式
     */
    NORMAL(0),
    /**
     * 异型屏模式
     */
    CUTOUT(1);

    public final int value;

    DisplayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DisplayMode fromValue(int value) {
        switch (value) {
            case 0:
                return NORMAL;

            case 1:
                return CUTOUT;
        }
        return null;
    }
}
