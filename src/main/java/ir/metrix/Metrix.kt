/*
 * Public entry points that forward to the SDK's component. Most calls schedule their work on
 * cpuThread and return at once, so changes land later, in the order they were made. The event
 * calls build their action, and so read the component, on the caller's thread. The deeplink and
 * user id listener setters assign directly on the caller's thread. Every call reads
 * MetrixInternals.metrixComponent, so calling before MetrixInitializer has run throws.
 */
package ir.metrix

import app.core.messaging.CustomEventAction
import app.core.messaging.FcmTokenEventAction
import app.core.messaging.RevenueEventAction
import app.core.messaging.UserAttributesAction
import app.attribution.ListenerRegistrar
import ir.metrix.internal.MetrixInternals
import ir.metrix.internal.cpuThread
import ir.metrix.messaging.RevenueCurrency

/**
 * The app's entry to Metrix. The SDK starts itself with the app; each call here hands its work to
 * the SDK's thread.
 */
object Metrix {
    /**
     * A getter, so the component is read at each use rather than captured when Metrix is first
     * touched.
     */
    private val component get() = MetrixInternals.metrixComponent

    @JvmStatic
    fun setStore(storeName: String) = cpuThread { component.attributesHolder().storeName = storeName }

    @JvmStatic
    fun setDefaultTracker(trackerToken: String) =
        cpuThread { component.attributesHolder().trackerToken = trackerToken }

    /**
     * Stores the signature and sets isSigned in one task, so both change together on cpuThread.
     */
    @JvmStatic
    fun setSignature(signature: SDKSignature) =
        cpuThread { component.authenticationHelper().apply { sdkSignature = signature; isSigned = true } }

    @JvmStatic
    fun newEvent(slug: String, attributes: Map<String, Any>? = null) =
        cpuThread(CustomEventAction(component.eventCourier(), attributes, slug))

    @JvmStatic
    fun newRevenue(slug: String, amount: Double, currency: RevenueCurrency, orderId: String) =
        cpuThread(RevenueEventAction(component.eventCourier(), slug, amount, currency, orderId))

    @JvmStatic
    fun addUserAttributes(attributes: Map<String, String>) =
        cpuThread(UserAttributesAction(component.eventCourier(), attributes))

    @JvmStatic
    fun setPushToken(token: String?) = cpuThread(FcmTokenEventAction(component.eventCourier(), token))

    @JvmStatic
    fun setOnAttributionChangedListener(listener: OnAttributionChangeListener) =
        cpuThread(ListenerRegistrar(component.attributionManager(), listener))

    /**
     * Unlike most setters, this assigns at once on the calling thread rather than through
     * cpuThread.
     */
    @JvmStatic
    fun setOnDeeplinkResponseListener(listener: OnDeeplinkResponseListener) {
        component.deeplinkLauncher().responseListener = listener
    }

    @JvmStatic
    fun setUserIdListener(listener: UserIdListener) {
        component.userIdHolder().listener = listener
    }
}
