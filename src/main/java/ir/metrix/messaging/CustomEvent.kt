/*
 * A named app event tied to a session, with free-form attributes and numeric metrics and a send
 * priority.
 */
package ir.metrix.messaging

import app.core.messaging.MetrixEvent
import ir.metrix.utils.Time

internal class CustomEvent(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNumber: Int,
    override val time: Time,
    override val priority: SendPriority,
    val name: String,
    val attributes: Map<String, Any>,
    val metrics: Map<String, Double>
) : MetrixEvent()
