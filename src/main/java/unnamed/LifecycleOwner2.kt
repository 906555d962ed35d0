package unnamed

/**
 * A web page whose lifecycle LifecycleDispatcher2 hands to the observers added for it.
 */
interface LifecycleOwner2
