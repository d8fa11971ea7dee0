/*
 * A deferred action that builds and stores a custom event when invoked. It validates the
 * attributes through the courier, then stores an event carrying the courier's session id, session
 * number and current time. Attributes that fail validation drop the event.
 */
package app.core.messaging

import android.util.Log
import app.attribution.env.RandomIdGenerator
import ir.metrix.messaging.CustomEvent
import ir.metrix.messaging.EventType
import ir.metrix.messaging.SendPriority
import ir.metrix.utils.log.Mlog

/**
 * Action that fires a custom event
 *
 * @param slug Slug of the custom event to be sent
 * @param attributes Custom event attributes. Can be null.
 */
class CustomEventAction(
    private val dispatcher: EventCourier,
    private val attributes: Map<String, Any>?,
    private val slug: String
) : () -> Unit {

    override fun invoke() = sendCustomEvent()

    private fun sendCustomEvent() {
        // Null attributes are treated as an empty map, both for validation and in the stored
        // event.
        if (dispatcher.areAttributesValid(attributes ?: emptyMap())) {
            Mlog.info("Event",
                "New custom event received",
                "Slug" to slug,
                "Attributes" to attributes)
            // A new id is generated on each invocation, so invoking the action twice stores two
            // events with different ids.
            dispatcher.eventSender.storeEvent(CustomEvent(
                EventType.CUSTOM,
                RandomIdGenerator.generateId(12),
                dispatcher.sessionInfo.sessionId(),
                dispatcher.sessionInfo.sessionNumber(),
                dispatcher.timeProvider.now(),
                SendPriority.WHENEVER,
                slug,
                attributes ?: emptyMap(),
                emptyMap()))
        } else {
            // Nothing is stored; the drop is only logged, to both Mlog and Logcat.
            Mlog.warn("Event",
                "Event attributes exceed the limits. The event will be ignored",
                "EventName" to slug)
            Log.w("Metrix",
                "Event attributes exceed the Metrix limits. The event will be ignored. Event slug: $slug")
        }
    }
}
