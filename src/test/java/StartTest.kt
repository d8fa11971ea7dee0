/*
 * Checks that the SDK starts from the host application's manifest, reading the app id and store
 * name. An app id that is blank or absent makes the manifest reader throw MetrixManifestException.
 */
package io.velletia.app

import app.attribution.AppIdProvider
import app.env.di.ApplicationInfoHelper
import ir.metrix.MetrixManifestException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageManager

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun appStartsTheSdkFromItsManifestAndSetsTheStore() {
        flushCpu()
        assertEquals("velletia", component.appManifest().appId)
        assertEquals("Baazar", component.attributesHolder().storeName)
    }

    @Test
    fun missingOrBlankAppIdIsRefused() {
        // The package's metadata bundle is changed in place, so the reader sees each value set
        // below.
        val metaData = Shadow.extract<ShadowPackageManager>(application.packageManager)
            .getInternalMutablePackageInfo(application.packageName).applicationInfo!!.metaData
        val appIdProvider = AppIdProvider(ApplicationInfoHelper(application))
        // A single space counts as blank and is refused like a missing key.
        metaData.putString("metrix_appId", " ")
        assertThrows(MetrixManifestException::class.java) { appIdProvider.readAppIdFromManifest() }
        metaData.remove("metrix_appId")
        assertThrows(MetrixManifestException::class.java) { appIdProvider.readAppIdFromManifest() }
    }
}
