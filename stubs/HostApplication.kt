// Stand-in for the host's part of starting the app: Android creates the manifest's content
// providers between the Application's attach and its onCreate; Robolectric creates none, so this
// does it, then runs the app's own onCreate. Each start stands for a new process, so the static
// state that the providers' libraries kept from an earlier start is cleared first. Not shipped in
// the app. The process is named after the package, and unbinding a service does not call its
// connection's onServiceDisconnected, as on Android.
package stubs

import android.content.ContentProvider
import android.content.pm.PackageManager
import io.velletia.app.MyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

open class HostApplication : MyApplication() {
    override fun onCreate() {
        listOf(
            "androidx.startup.AppInitializer" to "sInstance",
            "androidx.work.impl.WorkManagerImpl" to "sDelegatedInstance",
            "androidx.work.impl.WorkManagerImpl" to "sDefaultInstance"
        ).forEach { (owner, field) ->
            Class.forName(owner).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        applicationInfo.processName = packageName
        ShadowApplication.setProcessName(packageName)
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false)
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers!!.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        super.onCreate()
    }
}
