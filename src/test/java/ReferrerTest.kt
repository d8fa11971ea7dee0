/*
 * Covers install referrer retrieval. With the referrer service present, the referrer is stored
 * with its timestamps, and a deferred deeplink token is resolved through the server and opened. An
 * unbindable service is asked again, and a device without the service records the referrer as
 * unavailable yet retrieved.
 */
package io.velletia.app

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import ir.metrix.Metrix
import ir.metrix.ReferrerData
import ir.metrix.utils.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubs.AnalyticsServer
import stubs.HostApplication
import stubs.PlayStoreReferrerService
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReferrerTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun theReferrerIsStoredAndItsDeferredDeeplinkOpened() {
        val server = AnalyticsServer()
        // The server answers /deeplinks/tok with a 302 to this intent URI, whose scheme and
        // package become the opened link.
        server.deeplinks["tok"] = "intent://product/12#Intent;scheme=velletia;package=io.velletia.app;end"
        val productActivity = ComponentName(application, "io.velletia.app.ProductActivity")
        // Registering an activity with a VIEW filter for the scheme lets the resolved intent be
        // started.
        Shadow.extract<ShadowPackageManager>(application.packageManager).run {
            addActivityIfNotPresent(productActivity)
            addIntentFilterForActivity(productActivity, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("velletia") })
        }
        val deeplinks = mutableListOf<Uri>()
        Metrix.setOnDeeplinkResponseListener { deeplinks.add(it) }
        // metrix_token=tok matches the server's deeplink entry set above.
        val referrer = "utm_source=a&metrix_token=tok&is_deeplink=true"
        PlayStoreReferrerService.install(application, referrer, 1_700_000_000, 1_700_000_100)

        component.referrerManager().requestReferrer()
        await { deeplinks.isNotEmpty() && component.referrerManager().referrerData.availability }

        // Both install timestamps are taken as seconds and shifted by the time offset.
        val offset = component.timeProvider().timeOffset()
        assertEquals(
            ReferrerData(true, Time(1_700_000_100, TimeUnit.SECONDS) + offset, Time(1_700_000_000, TimeUnit.SECONDS) + offset, referrer),
            component.referrerManager().referrerData
        )
        assertEquals(listOf(Uri.parse("velletia://product/12")), deeplinks)
        val started = shadowOf(application).nextStartedActivity
        assertEquals(Uri.parse("velletia://product/12") to "io.velletia.app", started.data to started.`package`)
    }

    /**
     * Installs the referrer service and makes it unbindable before super.onCreate, so the SDK's
     * first request already fails.
     */
    class UnbindablePlayStoreDevice : HostApplication() {
        override fun onCreate() {
            PlayStoreReferrerService.install(this, "utm_source=a", 1, 2)
            shadowOf(this).declareComponentUnbindable(
                ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
            )
            super.onCreate()
        }
    }

    @Test
    @Config(application = UnbindablePlayStoreDevice::class)
    fun anUnavailableServiceIsAskedAgainTwiceThreeSecondsApart() {
        // Seven seconds covers the first request and two retries three seconds apart, at about 0,
        // 3 and 6 seconds, so three request logs are expected.
        Thread.sleep(7000)
        flushCpu()
        assertEquals(3, ShadowLog.getLogsForTag("Metrix").count { "Performing referrer data request" in it.msg })
    }

    @Test
    fun withoutThePlayStoreTheReferrerCountsAsRetrieved() {
        // No referrer service is installed here, so the request ends without data but still
        // completes the referrer step.
        flushCpu()
        assertEquals(ReferrerData(false), component.referrerManager().referrerData)
        assertTrue(component.metrixLifecycle().referrerRelay.value!!)
    }
}
