/*
 * Checks how the public Metrix calls become queued events. Accepted events land in the event store
 * with the session id, while oversized or empty input is dropped. User attributes are merged
 * across calls, and a per-type limit and duplicate ids refuse further events. A second store and
 * sender built over the same storage must find every queued event again.
 */
package io.velletia.app

import app.core.messaging.EventSender
import app.core.messaging.EventStore
import app.injection.MetrixConfig.SDKConfig
import app.injection.MetrixLifecycle
import app.parcel.stamp.UserGlobalAttributesStamp
import ir.metrix.Metrix
import ir.metrix.messaging.CustomEvent
import ir.metrix.messaging.EventType
import ir.metrix.messaging.MetrixMessage
import ir.metrix.messaging.Revenue
import ir.metrix.messaging.RevenueCurrency
import ir.metrix.messaging.SystemEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private val eventStore get() = component.eventStore()

    @Test
    fun facadeActionsQueueTheAcceptedEventsAndARestartRestoresThem() {
        Metrix.newEvent("opened", mapOf("screen" to "home"))
        Metrix.newEvent("searched", mapOf("query" to "shoes"))
        // With 51 attributes this event is refused, as only opened and searched appear below.
        Metrix.newEvent("oversized", (1..51).associate { "key$it" to "value" })
        Metrix.newRevenue("bought", 12.5, RevenueCurrency.USD, "order-1")
        Metrix.setPushToken("fcm-token")
        // An empty token queues nothing, so the single system event below carries fcm-token.
        Metrix.setPushToken("")
        // The facade calls hand their work to the SDK thread, so it is flushed before the store is
        // read.
        flushCpu()

        val events = eventStore.readEvents()
        val custom = events.filterIsInstance<CustomEvent>()
        assertEquals(listOf("opened", "searched"), custom.map { it.name })
        assertEquals(mapOf("query" to "shoes"), custom[1].attributes)
        assertEquals(component.sessionIdProvider().sessionId(), custom[0].sessionId)
        val revenue = events.filterIsInstance<Revenue>().single()
        assertEquals(listOf(12.5, "order-1", RevenueCurrency.USD), listOf(revenue.amount, revenue.orderId, revenue.currency))
        val token = events.filterIsInstance<SystemEvent>().single()
        assertEquals(MetrixMessage.FCM_TOKEN to mapOf("token" to "fcm-token"), token.message to token.details)
        // Two custom events, one revenue and one token event make four.
        assertEquals(4, events.size)

        // A new process: a new sender over the same storage
        val lifecycle = MetrixLifecycle(component.context())
        val restoredStore = EventStore(component.metrixMoshi(), component.metrixConfigManager(), component.context())
        EventSender(restoredStore, component.parcelStamper(), component.metrixConfigManager(), component.networkCourier(),
            component.userIdHolder(), component.timeProvider(), component.context(), lifecycle, component.metrixMoshi())
        // Marking the lifecycle initialized and flushing lets the new sender load the persisted
        // events; the checks expect the same ids, four stored entries and four pending across all
        // types.
        lifecycle.initialized()
        flushCpu()
        assertEquals(events.map { it.id }.toSet(), restoredStore.readEvents().map { it.id }.toSet())
        assertEquals(4, restoredStore.readStoredEvents().size)
        assertEquals(4, restoredStore.pendingCounts.values.sum())
    }

    @Test
    fun userAttributesAreMergedAndAnInvalidSetIsRejectedWhole() {
        Metrix.addUserAttributes(mapOf("city" to "Tehran", "plan" to "free"))
        Metrix.addUserAttributes(mapOf("plan" to "gold", "age" to "30"))
        // A 513-character value makes this whole set fail, so plan stays gold and nothing else
        // from it is kept.
        Metrix.addUserAttributes(mapOf("plan" to "x".repeat(513)))
        flushCpu()
        val expected = mapOf("city" to "Tehran", "plan" to "gold", "age" to "30")
        assertEquals(expected, UserGlobalAttributesStamp().collectStampData())
    }

    @Test
    fun duplicateIdsAndTypesOverTheirLimitAreRejected() {
        val config = component.metrixConfigManager()
        // With a limit of two, event2 and event3 are refused while the revenue, another type,
        // still gets in.
        config.config = SDKConfig(customAndRevenueLimit = 2)
        repeat(4) { Metrix.newEvent("event$it") }
        Metrix.newRevenue("bought", 1.0, RevenueCurrency.IRR, "order-1")
        flushCpu()
        val first = eventStore.readEvents().first()
        // Storing an already queued event again changes nothing, so the list below still holds
        // three.
        component.eventCourier().eventSender.storeEvent(first)

        assertEquals(listOf(EventType.CUSTOM, EventType.CUSTOM, EventType.REVENUE), eventStore.readEvents().map { it.type })
        // The two refused events are warned of once, when the aggregation window closes
        Thread.sleep(700)
        // The sleep lets the window pass, and the flush waits for the SDK thread to write the
        // folded entry.
        flushCpu()
        val warnings = ShadowLog.getLogsForTag("Metrix").filter { "too many events" in it.msg }
        assertEquals(1, warnings.size)
        assertTrue("Ignored 2 events with type CUSTOM" in warnings[0].msg)
    }
}
