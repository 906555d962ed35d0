/*
 * Exposes the coroutine suspended marker to Java callers through a static getter.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

public open class CoroutineUtils : CoroutineUtilsBase() {
    public companion object {
        @JvmStatic
        public fun getCoroutineSuspended(): Any {
            return COROUTINE_SUSPENDED
        }
    }
}
