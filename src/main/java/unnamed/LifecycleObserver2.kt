package unnamed

/**
 * A web page's lifecycle, per owner; an observer overrides the calls it needs.
 */
interface LifecycleObserver2 {
    fun onCreate(owner: LifecycleOwner2) {}

    fun onLoadUrl(owner: LifecycleOwner2, url: String) {}

    fun onTimeUpdate(owner: LifecycleOwner2, to: Long) {}

    fun onResume(owner: LifecycleOwner2) {}

    fun onPause(owner: LifecycleOwner2) {}

    fun onStart(owner: LifecycleOwner2) {}

    fun onStop(owner: LifecycleOwner2) {}

    fun onDestroy(owner: LifecycleOwner2) {}

    fun onStatusChange(owner: LifecycleOwner2, offTs: Int) {}

    fun onLoadError(owner: LifecycleOwner2, url: String) {}
}
