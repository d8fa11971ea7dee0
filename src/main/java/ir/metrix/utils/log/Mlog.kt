package ir.metrix.utils.log

import android.util.Log
import ir.metrix.internal.cpuThread
import ir.metrix.utils.Time

/**
 * The SDK's log. Each level is called either at once, as `Mlog.info(tag, message, data...)`, or
 * through a builder, as `Mlog.warn.message(m).withTag(t).withData(k, v).log()`. Entries are
 * written to android.util.Log under the tag "Metrix".
 */
object Mlog {
    val trace = Level(Log.VERBOSE)
    val debug = Level(Log.DEBUG)
    val info = Level(Log.INFO)
    val warn = Level(Log.WARN)
    val error = Level(Log.ERROR)

    /**
     * Entries collected per aggregation key until their window closes
     */
    private val aggregated = mutableMapOf<String, MutableList<LogItem>>()

    class Level(private val priority: Int) {
        operator fun invoke(tag: String, message: String, vararg data: Pair<String, Any?>) =
            LogItem(priority).withTag(tag).message(message).withData(*data).log()

        operator fun invoke(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) =
            LogItem(priority).withTag(tag).message(message).withError(error).withData(*data).log()

        fun message(message: String) = LogItem(priority).message(message)
        fun withError(error: Throwable) = LogItem(priority).withError(error)
    }

    class LogItem(val priority: Int) {
        val tags = mutableListOf<String>()
        var message: String? = null
        var error: Throwable? = null
        val data = linkedMapOf<String, Any?>()
        private var aggregationKey: String? = null
        private var aggregationWindow: Time? = null
        private var aggregator: ((List<LogItem>) -> LogItem)? = null

        fun message(message: String) = apply { this.message = message }
        fun withTag(vararg tags: String) = apply { this.tags.addAll(tags) }
        fun withError(error: Throwable) = apply { this.error = error }
        fun withData(vararg data: Pair<String, Any?>) = apply { this.data.putAll(data) }
        fun withData(key: String, value: Any?) = apply { data[key] = value }

        /**
         * Entries logged under [key] within [window] of the first one are folded by [aggregator]
         * into one entry, written when the window closes.
         */
        fun aggregate(key: String, window: Time, aggregator: (List<LogItem>) -> LogItem) = apply {
            aggregationKey = key
            aggregationWindow = window
            this.aggregator = aggregator
        }

        fun log() {
            val key = aggregationKey ?: return write()
            synchronized(aggregated) {
                aggregated[key]?.let { it.add(this); return }
                aggregated[key] = mutableListOf(this)
            }
            cpuThread(aggregationWindow!!) {
                val items = synchronized(aggregated) { aggregated.remove(key)!! }
                (if (items.size == 1) items[0] else aggregator!!(items)).write()
            }
        }

        private fun write() {
            val text = StringBuilder()
            tags.joinTo(text, ", ", "[", "] ")
            text.append(message ?: "")
            if (data.isNotEmpty()) text.append("  ").append(data)
            error?.let { text.append('\n').append(Log.getStackTraceString(it)) }
            Log.println(priority, "Metrix", text.toString())
        }
    }
}
