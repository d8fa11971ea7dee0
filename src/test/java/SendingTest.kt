/*
 * Sends queued events through the app's API client to the local analytics server and checks what
 * arrives. Parcels carry the events with their attributes and session id, plus one metadata entry
 * per stamp, and the returned user id is reported once. A failed send keeps its events, a size
 * limit splits parcels, signatures fill the header, and sends are scheduled at set points.
 */
package io.velletia.app

import androidx.work.WorkManager
import app.attribution.injection.hash
import app.core.messaging.SendAllAction
import app.injection.MetrixConfig.SDKConfig
import com.squareup.moshi.Moshi
import ir.metrix.Metrix
import ir.metrix.SDKSignature
import ir.metrix.messaging.RevenueCurrency
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AnalyticsServer

@RunWith(RobolectricTestRunner::class)
class SendingTest {
    private val server = AnalyticsServer()
    private val eventSender get() = component.eventCourier().eventSender
    /**
     * Parcels arrive as JSON text, so they are parsed into maps to compare fields.
     */
    private val mapAdapter = Moshi.Builder().build().adapter(Map::class.java)

    @Test
    fun queuedEventsGoOutInOneStampedParcelAndTheUserIdComesBackOnce() {
        val userIds = mutableListOf<String>()
        Metrix.setUserIdListener { userIds.add(it) }
        Metrix.setDefaultTracker("tracker-1")
        Metrix.newEvent("opened", mapOf("screen" to "home"))
        Metrix.newRevenue("bought", 12.5, RevenueCurrency.USD, "order-1")
        flushCpu()
        SendAllAction(eventSender).invoke()
        await { userIds.isNotEmpty() }

        val parcel = mapAdapter.fromJson(server.parcels.single())!!
        // The custom event and the revenue come back in the order they were queued.
        val (custom, revenue) = (parcel["events"] as List<*>).map { it as Map<*, *> }
        assertEquals(listOf("opened", mapOf("screen" to "home")), listOf(custom["name"], custom["attributes"]))
        assertEquals(
            listOf("bought", 12.5, "order-1", "USD", component.sessionIdProvider().sessionId()),
            listOf(revenue["name"], revenue["revenue"], revenue["orderId"], revenue["currency"], revenue["sessionId"])
        )
        // These six keys are the stamp names of ParcelStampType, one entry per stamp.
        assertEquals(
            setOf("deviceInfo", "referrer", "simInfo", "systemAttributes", "userAttributes", "userInfo"),
            (parcel["metaData"] as Map<*, *>).keys
        )
        assertEquals(mapOf("trackerToken" to "tracker-1", "store" to "Baazar"), (parcel["metaData"] as Map<*, *>)["systemAttributes"])
        // No signature has been set in this test, so the request carries no Authorization header.
        assertNull(server.server.takeRequest().getHeader("Authorization"))
        assertTrue(component.eventStore().readEvents().isEmpty())
        assertTrue(component.eventStore().readStoredEvents().isEmpty())
        assertEquals(userIds.single(), component.userIdHolder().userId)

        Metrix.newEvent("closed")
        flushCpu()
        SendAllAction(eventSender).invoke()
        // The server reuses the userId found in the parcel's userInfo, so the second reply brings
        // the same id and the listener is not called again.
        await { server.parcels.size == 2 && component.eventStore().readEvents().isEmpty() }
        assertEquals(1, userIds.size)
    }

    @Test
    fun aFailedSendKeepsTheEventsAndSchedulesARetry() {
        // With the server down the send fails, so both events stay queued and one retry is
        // pending.
        server.server.shutdown()
        Metrix.newEvent("opened")
        Metrix.newEvent("searched")
        flushCpu()
        SendAllAction(eventSender).invoke()
        await { eventSender.pendingSendCount == 1 }
        assertEquals(2, component.eventStore().readEvents().size)
    }

    @Test
    fun parcelsStayWithinTheirSizeAndAreSignedOnceASignatureIsSet() {
        // A limit of 300 keeps the two events from sharing a parcel, so two are posted.
        component.metrixConfigManager().config = SDKConfig(maxParcelSize = 300)
        Metrix.setSignature(SDKSignature(7, 1, 2, 3, 4))
        Metrix.newEvent("opened", mapOf("screen" to "home"))
        Metrix.newEvent("searched", mapOf("query" to "shoes"))
        flushCpu()
        SendAllAction(eventSender).invoke()
        await { server.parcels.size == 2 }
        val authorization = server.server.takeRequest().getHeader("Authorization")!!
        assertTrue(authorization.startsWith("Signature secret_id=\"7\", signature=\""))
        assertTrue(authorization.endsWith("\", algorithm=\"SHA-256\", headers=\"timestamp app_secret metaData.deviceInfo\""))
    }

    @Test
    fun theSignatureHashesTheTimeTheSignatureAndTheChosenDeviceValues() {
        val verifier = component.authenticationHelper()
        verifier.sdkSignature = SDKSignature(1, 0, 0, 0, -3)
        // One device value: every pick, negative parts included, lands on it
        assertEquals(hash("12000-3xxxxx", "SHA-256"), verifier.computeSignatureHash(mapOf("a" to "x"), 12))
    }

    @Test
    fun immediateEventsScheduleAtOnceAndOthersEveryFifthSignal() {
        // Reads the unique work under the sender's task name, which stays empty until a send is
        // scheduled.
        val work = { WorkManager.getInstance(component.context()).getWorkInfosForUniqueWork("metrix_events_sender_task").get() }
        repeat(4) { Metrix.newEvent("event$it") }
        flushCpu()
        Thread.sleep(200)
        // Four ordinary events are not yet enough to schedule a send.
        assertTrue(work().isEmpty())
        // The fifth ordinary event schedules the send task, which then posts one parcel.
        Metrix.newEvent("event4")
        await { work().isNotEmpty() }
        await { server.parcels.size == 1 }
        // A referrer token is sent at once, as a second parcel.
        component.eventCourier().sendReferrerToken("token")
        await { server.parcels.size == 2 }
    }
}
