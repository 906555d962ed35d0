package unnamed

/**
 * 定义注解在程序生命周期中的作用范围
 * @property SOURCE 注解仅在源代码中存在，编译后丢弃
 * @property BINARY 注解保留在类文件中，但运行时不可通过反射访问
 * @property RUNTIME 注解在运行时可通过反射读取
 */
enum class RetentionLevel {
    /**
     * Declaration order gives ordinals 0, 1 and 2, from shortest to longest retention.
     */
    SOURCE,
    BINARY,
    RUNTIME
}
