package unnamed;

/**
 * 一个辅助的参数检查类.
 */
public final class ArgChecks {

    /**
     * 确定一个整数值是正值.
     *
     * @param value
     *            整数值
     * @param name
     *            参数名
     * @return 原始值
     * @throws IllegalArgumentException
     *             如果值小于或等于零
     */
    public static int checkPositive(int value, String name) {
        // Zero fails too.
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was "
                    + value);
        }
        // Returning the value lets callers check and assign in one expression.
        return value;
    }

}
