/*
 * Reads the metrix_appId value from the application's manifest meta-data into appId. When the
 * value is absent or blank, it logs a warning and throws MetrixManifestException.
 * readAppIdFromManifest has to run before appId is read.
 */
package app.attribution

import android.content.pm.PackageManager
import android.util.Log
import app.env.di.ApplicationInfoHelper
import ir.metrix.MetrixManifestException
import javax.inject.Inject

/** Reads the given appId from application manifest metadata */
internal class AppIdProvider @Inject constructor(
    private val applicationInfoHelper: ApplicationInfoHelper
) {
    /**
     * Because this is lateinit, reading it before a successful readAppIdFromManifest throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appId: String
        private set

    @Throws(MetrixManifestException::class)
    fun readAppIdFromManifest() {
        val packageManager = applicationInfoHelper.context.packageManager
        // A missing package yields null instead of propagating, so it ends in the 'Unable to find
        // appId' exception below.
        val appInfo = try {
            packageManager?.getApplicationInfo(
                applicationInfoHelper.context.packageName,
                PackageManager.GET_META_DATA
            )
        } catch (exception: PackageManager.NameNotFoundException) {
            null
        }

        val manifestAppId = appInfo?.metaData?.getString("metrix_appId", null)
            ?: runAndThrowMetrixManifestException("Unable to find appId in application manifest")

        if (manifestAppId.isBlank())
            runAndThrowMetrixManifestException("Invalid appId provided in application manifest")

        appId = manifestAppId
    }

    /**
     * This returns Nothing, which lets it sit on the right of the elvis operator and keeps
     * manifestAppId a non-null String.
     */
    private fun runAndThrowMetrixManifestException(errorMessage: String): Nothing {
        Log.w("Metrix", errorMessage)
        throw MetrixManifestException(errorMessage)
    }
}
