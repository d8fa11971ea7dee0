/*
 * Coordinates fetching the user's attribution from the backend. requestAttribution fires the API
 * call, AttributionErrorHandler and AttributionInfoHandler consume its outcome, and scheduleRetry
 * re-runs it on the CPU thread with growing delays. The retrieved flag, the listener-called flag
 * and the last AttributionData are persisted through MetrixStorage delegates, so they survive
 * restarts. Deeplink launches reported by SessionStore reset that state through
 * DeeplinkReattributionHandler.
 */
package app.attribution

import app.api.ApiClientProvider
import app.env.di.ApplicationInfoHelper
import app.env.di.MetrixStorage
import app.injection.MetrixLifecycle
import app.metrix.session.SessionStore
import app.core.messaging.EventCourier
import ir.metrix.AttributionData
import ir.metrix.OnAttributionChangeListener
import ir.metrix.internal.cpuThread
import ir.metrix.utils.Time
import ir.metrix.utils.log.Mlog
import ir.metrix.utils.rx.keepDoing
import ir.metrix.utils.rx.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.pow

internal class AttributionManager @Inject constructor(
    private val metrixLifecycle: MetrixLifecycle,
    private val networkCourier: ApiClientProvider,
    internal val eventCourier: EventCourier,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val appLifecycleListener: SessionStore,
    metrixStorage: MetrixStorage
) {
    /**
     * This is not persisted and is never reset here, so it keeps growing across failures within
     * the process. scheduleRetry increments it before computing each delay.
     */
    var retryCount = 0
    var listener: OnAttributionChangeListener? = null

    private val attributionCaptured = metrixStorage.booleanStorage("attribution_captured", false)
    private val listenerCalledSetting = metrixStorage.booleanStorage("attribution_listener_called", false)
    private val attributionDataSetting =
        metrixStorage.objectStorage(
            "attribution_data",
            AttributionData(),
            AttributionData::class.java
        )

    /**
     * These delegate to persistent storage, so every read and write goes through MetrixStorage
     * rather than a plain field.
     */
    internal var attributionRetrieved by attributionCaptured
    internal var listenerCalled by listenerCalledSetting
    internal var attributionData by attributionDataSetting

    init {
        // An activity opened with a deeplink may carry a token that calls for re-attribution
        appLifecycleListener.deeplinkLaunched.keepDoing(DeeplinkReattributionHandler(this))
    }

    companion object {
        /**
         * Request attribution info from backend
         */
        fun requestAttribution(manager: AttributionManager) {
            Mlog.debug(
                "Attribution",
                "Requesting for attribution info",
                Pair("Retry count", manager.retryCount)
            )
            // Uses the appId and userId held by the network provider. Results are observed on the
            // CPU thread, so both handlers mutate manager state there.
            manager.networkCourier.getApiClient().getAttribution(
                manager.networkCourier.manifest.appId,
                manager.networkCourier.userInfoHolder.userId
            )
                .observeOn(cpuThread())
                .subscribeBy(
                    AttributionErrorHandler(manager),
                    AttributionInfoHandler(manager)
                )
        }
    }

    /**
     * Schedule a retry call for Attribution based on retry count and exponential back off rule
     */
    fun scheduleRetry() {
        // The pre-increment means the first retry waits 10^1 = 10 s, the second 100 s and the
        // third 1000 s. From a count of 19, 10^19 exceeds Long range and toLong clamps it to
        // Long.MAX_VALUE.
        val retryDelay = 10.0.pow(++retryCount).toLong()
        val delayTime = Time(retryDelay, TimeUnit.SECONDS)
        cpuThread(delayTime, RequestAttributionRunner(this))
    }


}
