/*
 * A revenue event as it goes in a parcel: like Revenue without a send priority, with the amount
 * named revenue.
 */
package ir.metrix.messaging

import app.core.messaging.ParcelEvent
import ir.metrix.utils.Time

class ParcelRevenue(
    override val type: EventType,
    override val id: String,
    val sessionId: String,
    val sessionNumber: Int,
    override val time: Time,
    val name: String,
    val revenue: Double,
    val orderId: String,
    val currency: RevenueCurrency
) : ParcelEvent()
