package unnamed;

/**
 * Single-method source of the crash time, given as a long.
 */
public interface CrashTimeSource {

    /**
     * 获取崩溃发生的时间。
     *
     * @return 崩溃时间
     */
    long getCrashTime();

}
