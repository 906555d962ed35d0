/*
 * Fans each lifecycle event for an owner out to the observers listed under that owner, after first
 * running the interface's own handling through super. onCreate creates an empty list for the
 * owner, and onDestroy forwards the event and then drops the entry. Events for an owner without an
 * entry are silently ignored.
 */
package unnamed

class LifecycleDispatcher2 : LifecycleObserver2 {

    /**
     * Holds a strong reference to each owner until onDestroy removes it; iteration follows
     * insertion order.
     */
    private val listenersByOwner = LinkedHashMap<LifecycleOwner2, MutableList<LifecycleObserver2>>()

    override fun onCreate(owner: LifecycleOwner2) {
        super.onCreate(owner)
        // Each onCreate gives the owner an empty list if it has none yet, keeping any earlier one.
        listenersByOwner.getOrPut(owner) { mutableListOf() }
        listenersByOwner[owner]?.forEach { it.onCreate(owner) }
    }

    override fun onLoadUrl(owner: LifecycleOwner2, url: String) {
        super.onLoadUrl(owner, url)
        listenersByOwner[owner]?.forEach { it.onLoadUrl(owner, url) }
    }

    override fun onTimeUpdate(owner: LifecycleOwner2, to: Long) {
        super.onTimeUpdate(owner, to)
        listenersByOwner[owner]?.forEach { it.onTimeUpdate(owner, to) }
    }

    override fun onResume(owner: LifecycleOwner2) {
        super.onResume(owner)
        listenersByOwner[owner]?.forEach { it.onResume(owner) }
    }

    override fun onPause(owner: LifecycleOwner2) {
        super.onPause(owner)
        listenersByOwner[owner]?.forEach { it.onPause(owner) }
    }

    override fun onStart(owner: LifecycleOwner2) {
        super.onStart(owner)
        listenersByOwner[owner]?.forEach { it.onStart(owner) }
    }

    override fun onDestroy(owner: LifecycleOwner2) {
        super.onDestroy(owner)
        listenersByOwner[owner]?.forEach { it.onDestroy(owner) }
        // Removal comes after forwarding, so observers still receive onDestroy; later events for
        // this owner reach no one until another onCreate.
        listenersByOwner.remove(owner)
    }

    override fun onStatusChange(owner: LifecycleOwner2, offTs: Int) {
        super.onStatusChange(owner, offTs)
        listenersByOwner[owner]?.forEach { it.onStatusChange(owner, offTs) }
    }

    override fun onLoadError(owner: LifecycleOwner2, url: String) {
        super.onLoadError(owner, url)
        listenersByOwner[owner]?.forEach { it.onLoadError(owner, url) }
    }

    override fun onStop(owner: LifecycleOwner2) {
        super.onStop(owner)
        listenersByOwner[owner]?.forEach { it.onStop(owner) }
    }


}
