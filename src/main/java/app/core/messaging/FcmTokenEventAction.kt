/*
 * A deferred action that stores an FCM token system event through the courier's event sender.
 * Unlike the custom and revenue actions, it attaches no session id or session number.
 */
package app.core.messaging

import app.attribution.env.RandomIdGenerator
import ir.metrix.messaging.MetrixMessage
import ir.metrix.messaging.SendPriority
import ir.metrix.messaging.SystemEvent

internal class FcmTokenEventAction(
    private val dispatcher: EventCourier,
    private val fcmToken: String?
) : () -> Unit {

    override fun invoke() = sendFcmToken()

    private fun sendFcmToken() {
        // A null or empty token stores nothing and logs nothing.
        if (!fcmToken.isNullOrEmpty()) {
            dispatcher.eventSender.storeEvent(SystemEvent(
                id = RandomIdGenerator.generateId(12),
                time = dispatcher.timeProvider.now(),
                priority = SendPriority.WHENEVER,
                message = MetrixMessage.FCM_TOKEN,
                details = mapOf("token" to fcmToken)
            ))
        }
    }
}
