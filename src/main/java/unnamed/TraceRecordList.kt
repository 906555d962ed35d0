/*
 * Trace data holding a growing list of key-value records, returned directly without copying.
 */
package unnamed

class TraceRecordList: BaseTraceData() {
    @JvmField
    val records = mutableListOf<Map<String, Any?>>()
    fun addRecord(map: Map<String, Any?>) {
        records.add(map)
    }

    fun getRecords(): List<Map<String, Any?>> {
        return records
    }
}
