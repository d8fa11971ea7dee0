package app.metrix.session

import android.net.Uri
import com.jakewharton.rxrelay3.PublishRelay
import javax.inject.Inject

/**
 * The app's activity lifecycle, as AppLifecycleNotifier hands it on
 */
internal class SessionStore @Inject constructor() {
    /**
     * The name of each activity that resumes
     */
    val activityResumed = PublishRelay.create<String>()
    val activityPaused = PublishRelay.create<String>()

    /**
     * The uri of each activity that is opened with one
     */
    val deeplinkLaunched = PublishRelay.create<Uri>()
}
