/*
 * Receives each deeplink Uri emitted by SessionStore, logs it at trace level and moves token
 * extraction and re-attribution onto the CPU thread via DeeplinkTokenReattribution.
 */
package app.attribution

import android.net.Uri
import ir.metrix.internal.cpuThread
import ir.metrix.utils.log.Mlog

internal class DeeplinkReattributionHandler(
    private val manager: AttributionManager
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        Mlog.trace(
            "Attribution",
            "Triggering re-attribution due to deeplink launch.",
            Pair("uri", uri.toString())
        )
        cpuThread(DeeplinkTokenReattribution(manager, uri))
    }
}
