package ir.metrix.internal

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import ir.metrix.utils.Time
import java.util.concurrent.TimeUnit

/**
 * The SDK's one background thread, on which its state is read and changed.
 */
fun cpuThread(): Scheduler = Schedulers.single()

fun cpuThread(block: () -> Unit) {
    cpuThread().scheduleDirect(block)
}

fun cpuThread(delay: Time, block: () -> Unit) {
    cpuThread().scheduleDirect(block, delay.toMillis(), TimeUnit.MILLISECONDS)
}

/**
 * Threads for network and disk work
 */
fun ioThread(): Scheduler = Schedulers.io()
