/*
 * A system event in parcel form, with its details carried as data and no priority.
 */
package ir.metrix.messaging

import app.core.messaging.ParcelEvent
import ir.metrix.utils.Time

class SystemParcelEvent(
    override val type: EventType,
    override val id: String,
    override val time: Time,
    val message: MetrixMessage,
    val data: Map<String, Any>
) : ParcelEvent()
