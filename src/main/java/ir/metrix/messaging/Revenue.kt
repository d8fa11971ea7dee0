/*
 * A purchase event with amount, order id and currency, tied to the session and carrying a send
 * priority.
 */
package ir.metrix.messaging

import app.core.messaging.MetrixEvent
import ir.metrix.utils.Time

internal class Revenue(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNumber: Int,
    override val time: Time,
    override val priority: SendPriority,
    val name: String,
    val amount: Double,
    val orderId: String,
    val currency: RevenueCurrency
) : MetrixEvent()
