/*
 * Runs on the CPU thread after a deeplink launch. When the Uri carries a metrix_token query
 * parameter, it forwards the token through the event courier and clears the persisted retrieved
 * and listener-called flags, so the next attribution result is delivered to the listener again.
 */
package app.attribution

import android.net.Uri
import ir.metrix.utils.log.Mlog

internal class DeeplinkTokenReattribution(
    private val manager: AttributionManager,
    private val uri: Uri?
) : () -> Unit {
    override fun invoke() {
        uri?.let { uri ->
            Mlog.trace(
                "Attribution",
                "Extracting metrix token and calling for re-attribution",
                Pair("uri", uri.toString())
            )
            // A null Uri or a missing parameter leaves all state untouched.
            uri.getQueryParameter("metrix_token")?.let { metrixToken ->
                manager.eventCourier.sendReferrerToken(metrixToken)
                manager.attributionRetrieved = false
                manager.listenerCalled = false
            }
        }
    }
}
