// The app's start, run in Robolectric, which stands in for Android: `mvn -B test -Dtest=AppRun`.
// The host here is a device that installed the app from a campaign (the Play Store stand-in hands
// over its install referrer) and whose network leads to the analytics server stand-in. The app's
// own screens are not part of this source, so the run does what they would: it opens an activity,
// sends one custom event through Metrix, and leaves the activity. It prints what the server
// received and what came back to the app.
package stubs

import android.app.Activity
import android.os.Looper
import io.reactivex.rxjava3.core.Completable
import ir.metrix.Metrix
import ir.metrix.internal.cpuThread
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = AppRun.Device::class)
class AppRun {

    class Device : HostApplication() {
        override fun onCreate() {
            server = AnalyticsServer()
            PlayStoreReferrerService.install(this, "utm_source=velletia_campaign&utm_medium=banner", 1_700_000_000, 1_700_000_100)
            super.onCreate()
        }
    }

    @Test
    fun run() {
        var attribution: Any? = null
        Metrix.setUserIdListener { println("User id from the server: $it") }
        Metrix.setOnAttributionChangedListener { attribution = it }

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        Metrix.newEvent("app_opened", mapOf("screen" to "home"))
        activity.pause().stop()
        // The app stays in the background past the session threshold, and on until the
        // attribution arrives
        runUntil { attribution == null }

        server.parcels.forEach { println("The server received: $it") }
        println("Attribution from the server: $attribution")
    }

    /**
     * Lets the device's clock run on, 100 ms a step
     */
    private fun runUntil(waiting: () -> Boolean) {
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Completable.complete().subscribeOn(cpuThread()).blockingAwait()
            if (!waiting()) return
            Thread.sleep(10)
        }
    }

    companion object {
        lateinit var server: AnalyticsServer
    }
}
