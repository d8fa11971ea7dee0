package ir.metrix

import android.net.Uri

fun interface OnDeeplinkResponseListener {
    /**
     * @return true to let Metrix open the deferred deeplink
     */
    fun launchReceivedDeeplink(deeplink: Uri): Boolean
}
