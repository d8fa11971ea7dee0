/*
 * Builds the component, publishes it to MetrixInternals, then wires session tracking, the referrer
 * request and the attribution request before signalling the lifecycle. The component must be
 * published first, because everything reached later through MetrixInternals depends on it.
 */
package ir.metrix.internal

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.attribution.AttributionManager
import app.metrix.di.AppModule
import app.metrix.di.MetrixComponentImpl
import ir.metrix.utils.rx.justDo

/**
 * Starts Metrix when the app process starts, before Application.onCreate, as Android creates the
 * providers of the manifest. It serves no content.
 */
internal class MetrixInitializer : ContentProvider() {

    override fun onCreate(): Boolean {
        // The cast expects the application context to be the Application, which registering
        // activity callbacks needs.
        val application = context!!.applicationContext as Application
        val component = MetrixComponentImpl(AppModule(application))
        MetrixInternals.metrixComponent = component
        component.appManifest().readAppIdFromManifest()

        val lifecycle = component.metrixLifecycle()
        application.registerActivityLifecycleCallbacks(component.appLifecycleNotifier())
        // Called only to construct the provider, so its relay subscriptions exist before any
        // activity resumes.
        component.sessionProvider()
        component.referrerManager().requestReferrer()

        // Attribution is asked for with the user id, once the server has given one
        val attributionManager = component.attributionManager()
        // filter passes only true, and take(1) completes after the first one. The request is
        // therefore made at most once per process, and skipped if attribution was already
        // retrieved.
        lifecycle.userIdRelay.filter { it }.take(1).ignoreElements().justDo("Attribution") {
            if (!attributionManager.attributionRetrieved) AttributionManager.requestAttribution(attributionManager)
        }

        // Both signals are sent only after every subscription above is in place.
        lifecycle.initialized()
        lifecycle.configUpdated()
        return true
    }

    /**
     * The data methods return null or 0, since nothing is stored.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
