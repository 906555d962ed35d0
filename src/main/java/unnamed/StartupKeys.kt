/*
 * Builds startup keys by adding a fixed prefix to a string or a class name.
 */
package unnamed

fun String.getUniqueKey() = STARTUP_PREFIX + this

fun Class<out StartupTask<*>>.getUniqueKey() = STARTUP_PREFIX + name

private const val STARTUP_PREFIX = "com.rousetime.android_startup.defaultKey:"
