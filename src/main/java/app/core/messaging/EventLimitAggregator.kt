package app.core.messaging

import ir.metrix.utils.log.Mlog

/**
 * Folds the warnings about events refused over their type's limit into one warning
 */
internal class EventLimitAggregator(
    private val eventStore: EventStore,
    private val event: MetrixEvent
) : (List<Mlog.LogItem>) -> Mlog.LogItem {
    override fun invoke(items: List<Mlog.LogItem>): Mlog.LogItem =
        items.last()
            .message("Ignored ${items.size} events with type ${event.type}, too many events of this type are already pending")
            .withData("Pending Count", eventStore.pendingCounts[event.type])
}
