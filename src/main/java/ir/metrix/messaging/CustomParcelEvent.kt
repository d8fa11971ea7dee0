/*
 * The form of a custom event inside a parcel: CustomEvent's fields without the send priority.
 */
package ir.metrix.messaging

import app.core.messaging.ParcelEvent
import ir.metrix.utils.Time

class CustomParcelEvent(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNumber: Int,
    override val time: Time,
    val name: String,
    val attributes: Map<String, Any>,
    val metrics: Map<String, Double>
) : ParcelEvent()
