package app.attribution

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.api.ApiClientProvider
import app.api.ResponseBodyMapper
import app.env.di.MetrixStorage
import app.metrix.session.SessionIdProvider
import io.reactivex.rxjava3.core.Single
import ir.metrix.OnDeeplinkResponseListener
import ir.metrix.internal.cpuThread
import ir.metrix.utils.log.Mlog
import ir.metrix.utils.rx.Optional
import ir.metrix.utils.rx.subscribeBy
import javax.inject.Inject

/**
 * Takes click referrers of user, look up deeplink locations for them, parse intents and open them
 */
internal class DeeplinkHandler @Inject constructor(
    private val sessionIdProvider: SessionIdProvider,
    private val networkCourier: ApiClientProvider,
    private val context: Context,
    metrixStorage: MetrixStorage
) {

    companion object {
        private val intentUrlRegex = "intent://(.*)#.*scheme=([^;]*);".toRegex()
    }

    /**
     * This persisted flag is set when a deeplink is found and cleared once a listener is
     * consulted. It stays true if no listener was registered at that moment.
     */
    private var shouldCallListener by metrixStorage.booleanStorage(
        "deeplink_listener_called",
        false
    )

    var deferredDeeplink: Uri? = null
    var responseListener: OnDeeplinkResponseListener? = null

    /**
     * Takes a raw referrer string and handle it if it's deeplink
     */
    fun handleReferrer(referrer: String) {
        // Referrers are acted on only while the session number is 0; in later sessions they are ignored.
        if (sessionIdProvider.sessionNumber() != 0) return

        // Decodes percent-encoding before the checks and the split, so '%26' becomes '&' and '%3D'
        // becomes '='.
        val decodedReferrer = Uri.decode(referrer)

        val deeplinkReferrer = decodedReferrer
            .takeIf { isDeeplinkReferrer(it) }

        // Handle intents
        deeplinkReferrer?.let {
            try {
                // Takes the first '&'-separated part that starts with metrix_token= and keeps the
                // text after its first '='. Without such a part, no request is made.
                deeplinkReferrer.split("&").firstOrNull { part ->
                    part.startsWith("metrix_token=")
                }?.substringAfter("=")?.let { metrixToken ->
                    networkCourier.getApiClient().getDeeplink(metrixToken)
                        .map(ResponseBodyMapper.locationMapper)
                        .observeOn(cpuThread())
                        .flatMap {
                            // A missing body value is matched as an empty string. That gives no
                            // match and an empty Optional, which ends in the error log below.
                            val location = Optional(intentUrlRegex.find(it.value ?: "")?.destructured?.let { (packageName, scheme) ->
                                Uri.parse("$scheme://$packageName")
                            })
                            Single.just(location)
                        }
                        .subscribeBy(
                            DeferredDeeplinkErrorLogger,
                            { optionalLocation ->
                                optionalLocation.value?.let {
                                    deferredDeeplink = it
                                    shouldCallListener = true
                                    val listener = responseListener
                                    // The flag is cleared before the listener is asked. The
                                    // deeplink is opened only when launchReceivedDeeplink returns
                                    // true.
                                    if (listener != null) {
                                        shouldCallListener = false
                                        if (listener.launchReceivedDeeplink(it)) {
                                            openDeeplink(it)
                                        }
                                    } else
                                        Mlog.error(
                                            "Deeplink",
                                            "Error trying to parse deferred deeplink location"
                                        )
                                } ?: Mlog.error(
                                    "Deeplink",
                                    "Error trying to parse deferred deeplink location"
                                )
                            }
                        )
                }
            } catch (throwable: Exception) {
                // Catches exceptions thrown while building the request. Failures of the request
                // itself go to DeferredDeeplinkErrorLogger instead.
                Mlog.error.withError(throwable).withTag("Deeplink").log()
            }
        }
    }

    /**
     * Takes a deeplink and attempt to open it
     */
    fun openDeeplink(deeplink: Uri) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context, and
        // setPackage limits resolution to this app's own activities.
        val intent =
            Intent(Intent.ACTION_VIEW, deeplink).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                setPackage(context.packageName)
            }

        val activityHandlers =
            context.packageManager.queryIntentActivities(intent, 0)
        // Checking for handlers first avoids the ActivityNotFoundException that startActivity
        // throws when nothing matches. In that case only a warning is logged.
        if (activityHandlers.isNotEmpty()) {
            Mlog.info(
                "Deeplink",
                "Opening deferred deeplink",
                Pair("deeplink", deeplink)
            )
            context.startActivity(intent)

        } else
            Mlog.warn(
                "Deeplink",
                "Unable to open deeplink",
                Pair("deeplink", deeplink)
            )
    }

    /**
     * Check a given referrer to be a deeplink referrer
     *
     * Deeplink referrer must contain metrix_token and is_deeplink=true and have at least two params
     */
    fun isDeeplinkReferrer(referrer: String): Boolean {
        // These are plain substring checks: 'a=1&metrix_token=x&is_deeplink=true' passes, while
        // 'metrix_token=x' alone fails. The keys are not anchored to parameter boundaries, so any
        // text containing them counts.
        return referrer.contains("metrix_token")
                && referrer.contains("is_deeplink=true")
                && referrer.split("&").size >= 2
    }

    /**
     * Error callback for the deeplink request. It only logs and does not retry.
     */
    object DeferredDeeplinkErrorLogger : (Throwable) -> Unit {
        override fun invoke(t: Throwable) {
            Mlog.error(
                "Deeplink",
                "Error trying to parse and launch deferred deeplink",
                t
            )
        }

    }
}
