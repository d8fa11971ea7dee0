package app.core.messaging

import ir.metrix.messaging.EventType
import ir.metrix.messaging.SendPriority
import ir.metrix.utils.Time

/**
 * A Metrix event; two events are equal when their [slug]s are equal
 */
internal abstract class MetrixEvent {
    abstract val priority: SendPriority
    /**
     * Identifies this event; It's like the event's hashcode
     */
    abstract val slug: String
    /**
     * The event's type, like custom, revenue, etc.
     */
    abstract val type: EventType
    /**
     * Time of the event
     */
    abstract val time: Time

    /**
     * Only slug is compared, so sets and maps treat two events with the same slug as one.
     */
    override fun equals(other: Any?): Boolean {
        return (other is MetrixEvent) && this.slug == other.slug
    }

    /**
     * Must stay based on slug alone to match equals.
     */
    override fun hashCode(): Int {
        return this.slug.hashCode()
    }
}
