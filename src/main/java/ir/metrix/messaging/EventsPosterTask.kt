/*
 * Relies on MetrixInitializer having set the component, since doWork injects from it first. The
 * worker blocks until sending completes, then reports success.
 */
package ir.metrix.messaging

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.core.messaging.EventSender
import ir.metrix.internal.MetrixInternals

/**
 * Sends the queued events, as parcels, when WorkManager runs it
 */
class EventsPosterTask(context: Context, params: WorkerParameters) : Worker(context, params) {

    internal lateinit var eventsPoster: EventSender

    override fun doWork(): Result {
        MetrixInternals.metrixComponent.inject(this)
        eventsPoster.collectAndSendParcels().blockingAwait()
        return Result.success()
    }
}
