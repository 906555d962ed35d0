/*
 * Callback that receives a millisecond timestamp with a batch of trace data items.
 */
package unnamed

interface TraceDataListener {
    fun onTraceData(milliseconds: Long, items: List<BaseTraceData>)
}
