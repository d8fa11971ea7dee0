/*
 * Drives the attribution flow against a local analytics server. A referrer and one sent parcel
 * give the user an id and an attribution, which is stored and handed to listeners. A user the
 * server knows no referrer for gets NOT_ATTRIBUTED_YET, which is retried rather than stored. A
 * deeplink carrying a metrix_token clears the stored attribution and queues a referrer-token
 * event.
 */
package io.velletia.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.attribution.AttributionManager
import app.core.messaging.SendAllAction
import ir.metrix.AttributionData
import ir.metrix.AttributionStatus
import ir.metrix.Metrix
import ir.metrix.messaging.MetrixMessage
import ir.metrix.messaging.SystemEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AnalyticsServer
import stubs.PlayStoreReferrerService

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    /**
     * Creating the server points the app's API client at it, so it must exist before any request
     * is made.
     */
    private val server = AnalyticsServer()
    private val manager get() = component.attributionManager()

    @Test
    fun theServersAttributionIsStoredAndALaterListenerGetsItOnce() {
        PlayStoreReferrerService.install(RuntimeEnvironment.getApplication(), "utm_source=campaign", 1, 2)
        component.referrerManager().requestReferrer()
        // The server reads the referrer from the parcel's metadata, so it must be available before
        // the event is sent; its utm_source value, campaign, becomes the acquisition source.
        await { component.referrerManager().referrerData.availability }
        // The first reply gives the user an id, and the attribution is asked for with it
        Metrix.newEvent("opened")
        flushCpu()
        SendAllAction(component.eventCourier().eventSender).invoke()
        await { manager.attributionRetrieved }

        val received = mutableListOf<AttributionData>()
        Metrix.setOnAttributionChangedListener { received.add(it) }
        // The listener is registered twice, yet the assertion below expects a single delivery of
        // the stored attribution.
        Metrix.setOnAttributionChangedListener { received.add(it) }
        flushCpu()
        assertEquals(listOf(AttributionData("campaign", AttributionStatus.ATTRIBUTED)), received)
        assertEquals(received.single(), manager.attributionData)
    }

    @Test
    fun notAttributedYetIsRetriedAndNotStored() {
        // The server has never seen a parcel from this id, so it has no referrer for it and
        // answers NOT_ATTRIBUTED_YET.
        component.userIdHolder().userId = "unknown-user"
        AttributionManager.requestAttribution(manager)
        await { manager.retryCount == 1 }
        assertFalse(manager.attributionRetrieved)
    }

    @Test
    fun aDeeplinkWithATokenCallsForReattribution() {
        manager.attributionRetrieved = true
        manager.listenerCalled = true
        // A link without a token leaves the stored attribution alone and queues no event.
        open("velletia://product/12")
        assertTrue(manager.attributionRetrieved)
        assertTrue(component.eventStore().readEvents().isEmpty())

        open("velletia://product/12?metrix_token=abc")
        await { !manager.listenerCalled }
        assertFalse(manager.attributionRetrieved)
        val event = component.eventStore().readEvents().single() as SystemEvent
        assertEquals(MetrixMessage.REFERRER_TOKEN to mapOf("token" to "abc"), event.message to event.details)
    }

    private fun open(uri: String) {
        Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create()
        flushCpu()
        // A second flush also waits for work that the first may have handed on to the SDK thread.
        flushCpu()
    }
}
