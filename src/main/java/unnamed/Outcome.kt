package unnamed

/**
 * The outcome of a computation: a failure holds the exception it ended with (see ResultUtils).
 */
public class Outcome private constructor() {
    public class Failure(@JvmField public val exception: Throwable) : java.io.Serializable
}
