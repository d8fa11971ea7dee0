/*
 * Tracks sessions from the session store's resume and pause relays, and stores their start and
 * stop events through the event sender. A resume cancels any pending end check and opens a session
 * if none is open. A pause records the time and schedules SessionEndDetectorTask after the
 * configured threshold. The open flag, times and screen list live in MetrixStorage, so endSession
 * can close a session that an earlier process opened.
 */
package app.metrix.session

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.attribution.env.RandomIdGenerator
import app.core.messaging.EventCourier
import app.core.messaging.EventSender
import app.env.di.MetrixStorage
import app.injection.MetrixConfig
import app.injection.MetrixLifecycle
import app.injection.TimeProvider
import ir.metrix.internal.cpuThread
import ir.metrix.messaging.EventType
import ir.metrix.messaging.SendPriority
import ir.metrix.messaging.SessionStartEvent
import ir.metrix.messaging.SessionStopEvent
import ir.metrix.session.SessionEndDetectorTask
import ir.metrix.utils.rx.keepDoing
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Starts a session when an activity of the app resumes and none is open, and ends it once the app
 * has stayed in the background past the config's threshold. The open session outlives the process.
 */
internal class SessionProvider @Inject constructor(
    private val timeProvider: TimeProvider,
    eventCourier: EventCourier,
    private val metrixConfig: MetrixConfig,
    metrixLifecycle: MetrixLifecycle,
    sessionStore: SessionStore,
    private val sessionIdProvider: SessionIdProvider,
    private val eventSender: EventSender,
    private val context: Context,
    metrixStorage: MetrixStorage
) {
    /**
     * These four values persist in MetrixStorage. They are read and changed only on cpuThread,
     * where both relay observers and endSession run.
     */
    private var sessionOpen by metrixStorage.booleanStorage("session_open", false)
    private var sessionStartTime by metrixStorage.objectStorage("session_start_time", 0L, Long::class.java)
    private var lastPauseTime by metrixStorage.objectStorage("session_pause_time", 0L, Long::class.java)
    /**
     * Screens of the open session in resume order, repeats included. The list is cleared only when
     * the next session opens.
     */
    private var sessionEvents by metrixStorage.objectStorage("session_events", arrayOf<String>(), Array<String>::class.java)

    init {
        sessionStore.activityResumed.observeOn(cpuThread()).keepDoing { onActivityResumed(it) }
        sessionStore.activityPaused.observeOn(cpuThread()).keepDoing { onActivityPaused() }
    }

    private fun onActivityResumed(activityName: String) {
        // Cancelled on every resume, so an end check queued by an earlier pause does not run while
        // an activity is in the foreground.
        WorkManager.getInstance(context).cancelUniqueWork(SESSION_END_WORK)
        // Example: with no open session and sessionNumber 3, a resume makes session 4 with a new
        // id, sets the start time and queues its start event. Later resumes only append their
        // names.
        if (!sessionOpen) {
            sessionIdProvider.startNewSession()
            sessionOpen = true
            sessionStartTime = timeProvider.now().toMillis()
            sessionEvents = arrayOf()
            eventSender.storeEvent(SessionStartEvent(
                EventType.SESSION_START,
                RandomIdGenerator.generateId(12),
                sessionIdProvider.sessionId(),
                sessionIdProvider.sessionNumber(),
                timeProvider.now(),
                SendPriority.WHENEVER
            ))
        }
        sessionEvents += activityName
    }

    private fun onActivityPaused() {
        lastPauseTime = timeProvider.now().toMillis()
        // REPLACE restarts the delay on every pause. With a 30 s threshold, pauses at 10 s and 20
        // s leave one check due at 50 s.
        WorkManager.getInstance(context).beginUniqueWork(
            SESSION_END_WORK,
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(SessionEndDetectorTask::class.java)
                .setInitialDelay(metrixConfig.config.sessionEndThreshold.toMillis(), TimeUnit.MILLISECONDS)
                .addTag("metrix")
                .build()
        ).enqueue()
    }

    /**
     * Queues the open session's stop event, with its screens and its length up to the last pause
     */
    fun endSession() = cpuThread {
        if (sessionOpen) {
            sessionOpen = false
            // A second call, or a call with no open session, stores nothing. Duration is the last
            // pause minus the start: 61000 − 1000 = 60000 ms, so the background time before the
            // end check is left out.
            eventSender.storeEvent(SessionStopEvent(
                EventType.SESSION_STOP,
                RandomIdGenerator.generateId(12),
                sessionIdProvider.sessionId(),
                sessionIdProvider.sessionNumber(),
                timeProvider.now(),
                SendPriority.IMMEDIATE,
                sessionEvents.toList(),
                lastPauseTime - sessionStartTime
            ))
        }
    }

    companion object {
        private const val SESSION_END_WORK = "metrix_session_end_detector_task"
    }
}
