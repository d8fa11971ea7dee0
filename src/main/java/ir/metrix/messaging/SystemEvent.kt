/*
 * An SDK event carrying one MetrixMessage with its details. The type defaults to SYSTEM, so it can
 * be left out.
 */
package ir.metrix.messaging

import app.core.messaging.MetrixEvent
import ir.metrix.utils.Time

internal class SystemEvent(
    override val type: EventType = EventType.SYSTEM,
    override val id: String,
    override val time: Time,
    override val priority: SendPriority,
    val message: MetrixMessage,
    val details: Map<String, Any>
) : MetrixEvent()
