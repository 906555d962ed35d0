/*
 * Reads the rx3.purge-enabled system property once, when the class loads, and applies it to each
 * single-thread scheduled executor created here. With the property absent the flag is true, so
 * cancelled tasks are removed from the executor's queue at cancel time.
 */
package unnamed;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * RxJava 调度器全局配置。
 *
 * <p>控制调度器是否在取消定时任务时从线程池中移除已取消的任务。</p>
 */
public final class RxSchedulerConfig {

    /** 是否在任务取消时清理定时任务 */
    public static final boolean purgeEnabled =
            getBooleanProperty(true, "rx3.purge-enabled", true, true, new SystemPropertyGetter());

    /** 读取布尔型属性；读取为空或出错时返回 defaultValue，未启用时返回 forceUseDefault */
    public static boolean getBooleanProperty(
            boolean hasSecurityManager,
            String key,
            boolean defaultValue,
            boolean forceUseDefault,
            Function<String, String> getter) {
        if (hasSecurityManager) {
            try {
                String value = getter.apply(key);
                if (value == null) {
                    return defaultValue;
                }
                // Case-sensitive: only the exact text true gives true, so TRUE or 1 give false.
                return "true".equals(value);
            } catch (Throwable e) {
                // Errors RxJava treats as fatal are rethrown; any other throwable falls back to
                // defaultValue.
                Exceptions.throwIfFatal(e);
                return defaultValue;
            }
        }
        return forceUseDefault;
    }

    /**
     * 创建单线程定时调度器。
     *
     * @param factory 线程工厂
     * @return 配置好的 {@link ScheduledExecutorService}
     */
    public static ScheduledExecutorService createScheduledExecutor(ThreadFactory factory) {
        // One core thread, so tasks on this executor run one at a time.
        ScheduledThreadPoolExecutor service = new ScheduledThreadPoolExecutor(1, factory);
        service.setRemoveOnCancelPolicy(purgeEnabled);
        return service;
    }

    /** 通过 {@link System#getProperty(String)} 读取系统属性 */
    public static final class SystemPropertyGetter implements Function<String, String> {
        @Override
        public String apply(String property) {
            return System.getProperty(property);
        }
    }
}
