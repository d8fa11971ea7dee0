package ir.metrix.session

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.metrix.session.SessionProvider
import ir.metrix.internal.MetrixInternals

/**
 * Ends the session when WorkManager runs it, once the app has stayed in the background past the
 * session threshold
 */
class SessionEndDetectorTask(context: Context, params: WorkerParameters) : Worker(context, params) {

    internal lateinit var sessionProvider: SessionProvider

    override fun doWork(): Result {
        MetrixInternals.metrixComponent.inject(this)
        sessionProvider.endSession()
        return Result.success()
    }
}
