package app.core.messaging

import ir.metrix.messaging.EventType
import ir.metrix.utils.Time

/**
 * An event as it is sent inside a parcel
 */
abstract class ParcelEvent {
    abstract val type: EventType
    abstract val id: String
    abstract val time: Time
}
