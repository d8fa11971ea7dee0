package ir.metrix.messaging

import app.core.messaging.MetrixEvent
import ir.metrix.utils.Time

/**
 * @param sessionEvents the screens opened in the session, in order
 * @param duration the session's length in milliseconds
 */
internal class SessionStopEvent(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNumber: Int,
    override val time: Time,
    override val priority: SendPriority,
    val sessionEvents: List<String>,
    val duration: Long
) : MetrixEvent()
