package unnamed

/**
 * Tip codes of the liveness detector; 0 means nothing to tell the user.
 */
enum class TipCode(val code: Int) {
    TIP_NO_ERROR(0)
}
