package app.core.messaging

import app.attribution.StorageProperties
import app.attribution.env.RandomIdGenerator
import app.injection.MetrixConfig
import app.injection.MetrixLifecycle
import app.injection.TimeProvider
import app.metrix.session.SessionIdProvider
import ir.metrix.messaging.MetrixMessage
import ir.metrix.messaging.SendPriority
import ir.metrix.messaging.SystemEvent
import javax.inject.Inject

/**
 * What the event actions need: the sender, the session, the clock, the limits and the stored
 * attributes
 */
class EventCourier @Inject internal constructor(
    internal val eventSender: EventSender,
    internal val sessionInfo: SessionIdProvider,
    metrixLifecycle: MetrixLifecycle,
    internal val timeProvider: TimeProvider,
    private val metrixConfig: MetrixConfig,
    internal val storageProperties: StorageProperties
) {
    /**
     * Attributes are valid when there are no more of them than the config allows, and no key or
     * value is longer than its limit
     */
    fun areAttributesValid(attributes: Map<String, Any>): Boolean {
        val config = metrixConfig.config
        return attributes.size <= config.maxAttributesCount &&
            attributes.all { (key, value) ->
                key.length <= config.maxAttributeLength && value.toString().length <= config.maxAttributeLength
            }
    }

    /**
     * Queues the token of a deeplink the app was opened with, so the user is attributed again
     */
    fun sendReferrerToken(token: String) {
        eventSender.storeEvent(SystemEvent(
            id = RandomIdGenerator.generateId(12),
            time = timeProvider.now(),
            priority = SendPriority.IMMEDIATE,
            message = MetrixMessage.REFERRER_TOKEN,
            details = mapOf("token" to token)
        ))
    }
}
