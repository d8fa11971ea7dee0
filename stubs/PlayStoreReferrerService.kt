// Stand-in for the Google Play Store's install-referrer service. On a real device that service
// lives in another program (com.android.vending); here a run or test registers it with
// Robolectric so the real InstallReferrerClient can bind to it. Not shipped in the app.
package stubs

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Shadows.shadowOf

object PlayStoreReferrerService {
    private const val PACKAGE = "com.android.vending"
    private const val SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService"

    fun install(application: Application, referrer: String, clickTimeSeconds: Long, installBeginTimeSeconds: Long) {
        val service = ServiceInfo().apply {
            packageName = PACKAGE
            name = SERVICE
        }
        val playStore = PackageInfo().apply {
            packageName = PACKAGE
            longVersionCode = 80837300L // the oldest Play Store the client accepts
            services = arrayOf(service)
        }
        shadowOf(application.packageManager).installPackage(playStore)

        val binder = object : IGetInstallReferrerService.Stub() {
            // The client sends {package_name} and reads these keys back.
            override fun c(request: Bundle): Bundle = Bundle().apply {
                putString("install_referrer", referrer)
                putLong("referrer_click_timestamp_seconds", clickTimeSeconds)
                putLong("install_begin_timestamp_seconds", installBeginTimeSeconds)
            }
        }
        shadowOf(application).setComponentNameAndServiceForBindService(ComponentName(PACKAGE, SERVICE), binder)
    }
}
