package io.velletia.app

import android.os.Looper
import io.reactivex.rxjava3.core.Completable
import ir.metrix.dagger.MetrixComponent
import ir.metrix.internal.MetrixInternals
import ir.metrix.internal.cpuThread
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

internal val component: MetrixComponent get() = MetrixInternals.metrixComponent

/**
 * Waits until the SDK's thread has run what was handed to it so far
 */
fun flushCpu() {
    Completable.complete().subscribeOn(cpuThread()).blockingAwait()
}

/**
 * Runs the main looper, 100 ms a step, and the SDK's thread until [condition] holds
 */
fun await(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        flushCpu()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("Timed out")
}
