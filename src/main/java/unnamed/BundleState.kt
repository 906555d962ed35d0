/*
 * A sealed set of six singleton bundle states, each implementing State.
 */
package unnamed

sealed class BundleState : State {
    object IdleState: BundleState()
    object LoadingState: BundleState()
    object ReadyState: BundleState()
    object UpdatingState: BundleState()
    object FailedState: BundleState()
    object PausedState: BundleState()
}
