/*
 * Drives an activity through its lifecycle to check sessions. A resume starts one with its number
 * and id. A stop followed by a background longer than the threshold ends it with the visited
 * activity names and a positive duration, while a resume within the threshold keeps the first
 * session.
 */
package io.velletia.app

import android.app.Activity
import app.injection.MetrixConfig.SDKConfig
import ir.metrix.messaging.SessionStartEvent
import ir.metrix.messaging.SessionStopEvent
import ir.metrix.utils.Time
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val events get() = component.eventStore().readEvents()

    @Test
    fun aResumeStartsASessionAndABackgroundPastTheThresholdEndsIt() {
        // A 300 ms threshold lets the background end the session within the await loop.
        component.metrixConfigManager().config = SDKConfig(sessionEndThreshold = Time(300, TimeUnit.MILLISECONDS))
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        await { events.isNotEmpty() }
        val start = events.single() as SessionStartEvent
        assertEquals(1, start.sessionNumber)
        assertEquals(component.sessionIdProvider().sessionId(), start.sessionId)

        // Waiting 50 ms gives the session a duration above zero.
        Thread.sleep(50)
        activity.pause().stop()
        await { events.size == 2 }
        val stop = events[1] as SessionStopEvent
        assertEquals(start.sessionId, stop.sessionId)
        assertEquals(listOf("Activity"), stop.sessionEvents)
        assertTrue(stop.duration > 0)

        activity.start().resume()
        await { events.size == 3 }
        assertEquals(2, (events[2] as SessionStartEvent).sessionNumber)
    }

    @Test
    fun aResumeWithinTheThresholdKeepsTheSession() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Pausing and resuming at once stays within the default threshold, so no stop event or
        // second session appears.
        activity.pause()
        activity.resume()
        flushCpu()
        Thread.sleep(100)
        flushCpu()
        assertEquals(1, events.size)
        assertEquals(1, component.sessionIdProvider().sessionNumber())
    }
}
