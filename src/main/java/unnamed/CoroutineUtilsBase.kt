package unnamed

/**
 * Base class of [CoroutineUtils].
 */
public open class CoroutineUtilsBase
