package app.core.messaging

import ir.metrix.messaging.EventType
import ir.metrix.messaging.SendPriority
import ir.metrix.utils.Time

/**
 * A Metrix event; two events are equal when their [id]s are equal
 */
internal abstract class MetrixEvent {
    abstract val priority: SendPriority
    /**
     * Identifies this event; It's like the event's hashcode
     */
    abstract val id: String
    /**
     * The event's type, like custom, revenue, etc.
     */
    abstract val type: EventType
    /**
     * Time of the event
     */
    abstract val time: Time

    /**
     * Only id is compared, so sets and maps treat two events with the same id as one.
     */
    override fun equals(other: Any?): Boolean {
        return (other is MetrixEvent) && this.id == other.id
    }

    /**
     * Must stay based on id alone to match equals.
     */
    override fun hashCode(): Int {
        return this.id.hashCode()
    }
}
