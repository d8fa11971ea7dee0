/*
 * A deferred action that logs a revenue entry and stores it as a REVENUE event. The event carries
 * a new id, the courier's session id and number, the current time, the slug, the amount, the order
 * id and the currency.
 */
package app.core.messaging

import app.attribution.env.RandomIdGenerator
import ir.metrix.messaging.EventType
import ir.metrix.messaging.Revenue
import ir.metrix.messaging.RevenueCurrency
import ir.metrix.messaging.SendPriority
import ir.metrix.utils.log.Mlog

class RevenueEventAction(
    private val dispatcher: EventCourier,
    private val slug: String,
    private val amount: Double,
    private val currency: RevenueCurrency,
    private val orderId: String
) : () -> Unit {

    override fun invoke() = sendRevenueEvent()

    private fun sendRevenueEvent() {
        Mlog.info("Event",
            "New revenue received",
            "Slug" to slug,
            "Revenue" to amount,
            "Currency" to currency,
            "OrderId" to orderId
        )
        // Unlike CustomEventAction, nothing is validated here: every invocation stores an event,
        // whatever the amount or order id.
        dispatcher.eventSender.storeEvent(Revenue(
            EventType.REVENUE,
            RandomIdGenerator.generateId(12),
            dispatcher.sessionInfo.sessionId(),
            dispatcher.sessionInfo.sessionNumber(),
            dispatcher.timeProvider.now(),
            SendPriority.WHENEVER,
            slug,
            amount,
            orderId,
            currency))
    }

}
