/*
 * A session start as it goes in a parcel, without the send priority.
 */
package ir.metrix.messaging

import app.core.messaging.ParcelEvent
import ir.metrix.utils.Time

class SessionStartParcelEvent(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNumber: Int,
    override val time: Time
) : ParcelEvent()
