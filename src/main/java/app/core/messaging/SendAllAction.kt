package app.core.messaging

import ir.metrix.utils.rx.justDo

/**
 * A function that can be dispatched to send all pending parcels
 */
internal class SendAllAction(private val eventSender: EventSender) : () -> Unit {
    /**
     * Drains the event store into parcels, via justDo tagged "Event".
     */
    override fun invoke() {
        eventSender.collectAndSendParcels()
            .justDo("Event")
    }
}
