/*
 * Turns Android activity callbacks into values pushed on the session store's relays, for whatever
 * observes them.
 */
package app.metrix.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import javax.inject.Inject

/**
 * Feeds the app's activity lifecycle into the session store
 */
internal class AppLifecycleNotifier @Inject constructor(
    private val sessionStore: SessionStore
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A deeplink is emitted only for an activity whose intent carries a data uri. A null
        // intent or uri emits nothing.
        activity.intent?.data?.let { sessionStore.deeplinkLaunched.accept(it) }
    }

    override fun onActivityResumed(activity: Activity) {
        // Only the simple class name is sent, so same-named activities in different packages look
        // alike downstream.
        sessionStore.activityResumed.accept(activity.javaClass.simpleName)
    }

    override fun onActivityPaused(activity: Activity) {
        sessionStore.activityPaused.accept(activity.javaClass.simpleName)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
