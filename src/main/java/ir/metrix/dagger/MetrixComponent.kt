/*
 * Lists what the SDK's dependency graph exposes: two inject methods and accessors that the rest of
 * the SDK reads through MetrixInternals. MetrixInitializer builds the implementation and publishes
 * it. Metrix, EventsPosterTask and DeviceInfoStamp reach their objects through it.
 */
package ir.metrix.dagger

import android.content.Context
import app.api.ApiClientProvider
import app.attribution.AppIdProvider
import app.attribution.AttributionManager
import app.attribution.DeeplinkHandler
import app.attribution.ReferrerManager
import app.attribution.SdkSignatureVerifier
import app.attribution.StorageProperties
import app.attribution.UserIdStore
import app.core.messaging.EventCourier
import app.core.messaging.EventStore
import app.core.messaging.ParcelStamper
import app.env.di.ApplicationInfoHelper
import app.env.di.DeviceInfoHelper
import app.env.di.GeoUtils
import app.env.di.NetworkInfoHelper
import app.env.di.SimInfoHelper
import app.injection.MetrixConfig
import app.injection.MetrixLifecycle
import app.injection.TimeProvider
import app.metrix.crash.CrashReporter
import app.metrix.session.AppLifecycleNotifier
import app.metrix.session.SessionIdProvider
import app.metrix.session.SessionProvider
import ir.metrix.internal.MetrixMoshi
import ir.metrix.messaging.EventsPosterTask
import ir.metrix.session.SessionEndDetectorTask

/**
 * The SDK's object graph
 */
internal interface MetrixComponent {
    /**
     * WorkManager, not the graph, creates these workers, so their lateinit fields are filled by
     * calling inject at the start of doWork, as EventsPosterTask does.
     */
    fun inject(task: EventsPosterTask)
    fun inject(task: SessionEndDetectorTask)
    fun attributionManager(): AttributionManager
    fun applicationInfoHelper(): ApplicationInfoHelper
    /**
     * Several accessors are named differently from the type they return. Here appManifest gives
     * the AppIdProvider, and networkCourier, authenticationHelper, userIdHolder, deeplinkLauncher
     * and attributesHolder work the same way.
     */
    fun appManifest(): AppIdProvider
    fun geoUtils(): GeoUtils
    fun networkInfoHelper(): NetworkInfoHelper
    fun deviceInfoHelper(): DeviceInfoHelper
    fun metrixConfigManager(): MetrixConfig
    fun metrixMoshi(): MetrixMoshi
    fun context(): Context
    fun timeProvider(): TimeProvider
    fun metrixLifecycle(): MetrixLifecycle
    fun crashReporter(): CrashReporter
    fun simInfoHelper(): SimInfoHelper
    fun sessionIdProvider(): SessionIdProvider
    fun appLifecycleNotifier(): AppLifecycleNotifier
    fun networkCourier(): ApiClientProvider
    fun eventStore(): EventStore
    fun eventCourier(): EventCourier
    fun parcelStamper(): ParcelStamper
    /**
     * Building the SessionProvider subscribes it to the session relays. MetrixInitializer calls
     * this and ignores the result, for that effect alone.
     */
    fun sessionProvider(): SessionProvider
    fun authenticationHelper(): SdkSignatureVerifier
    fun userIdHolder(): UserIdStore
    fun referrerManager(): ReferrerManager
    fun deeplinkLauncher(): DeeplinkHandler
    fun attributesHolder(): StorageProperties
}
