package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 受限挂起 continuation 基类
 * 要求关联的 completion 必须使用空协程上下文
 *
 * @param completion 关联的 continuation（可为 null）
 */
@SinceKotlin("1.3")
abstract class RestrictedSuspendContinuation(
    completion: Continuation<Any?>?
) : a52(completion) {

    // 初始化时强制检查上下文
    init {
        // 验证 completion 使用空协程上下文
        if (completion != null && completion.context !== EmptyCoroutineContext) {
            // The check is by identity, so only the EmptyCoroutineContext singleton passes. A null
            // completion skips the check.
            throw IllegalArgumentException(
                "Coroutines with restricted suspension must have EmptyCoroutineContext"
            )
        }
    }

    // 重写 context 属性始终返回空上下文
    override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
