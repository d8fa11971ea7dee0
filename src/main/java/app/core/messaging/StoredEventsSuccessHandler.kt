package app.core.messaging

import ir.metrix.utils.log.Mlog

/**
 * Puts the restored events back in the queue; they are stored already, so they are not stored
 * again
 */
internal class StoredEventsSuccessHandler(private val eventSender: EventSender) : (List<MetrixEvent>) -> Unit {
    override fun invoke(events: List<MetrixEvent>) {
        Mlog.debug("EventStore", "Restoring stored events", "Count" to events.size)
        events.forEach { eventSender.storeEvent(it, sendSignal = false) }
    }
}
