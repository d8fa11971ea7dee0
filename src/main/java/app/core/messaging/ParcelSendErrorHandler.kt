package app.core.messaging

import io.reactivex.rxjava3.functions.Consumer
import ir.metrix.internal.cpuThread
import ir.metrix.utils.Time
import ir.metrix.utils.log.Mlog
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * A consumer that is called whenever sending a parcel encounters an exception; It retries sending the parcel
 * by scheduling another send command on the CPU thread handler, with a delay which is dependent on the retry
 * count - The delay is 10^n seconds, where n is the number of failures so far.
 */
internal class ParcelSendErrorHandler(
    val processor: EventSender,
    private val parcel: ParcelWithStamps
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Mlog.warn("Event",
            "Parcel sending failed, scheduling a retry",
            e,
            "Event Count" to parcel.events.size,
            "Cause" to e.localizedMessage)
        // Incremented before the delay is computed, so the first failure waits 10 s, the second
        // 100 s, the third 1000 s.
        processor.pendingSendCount++
        val delaySeconds = 10.0.pow(processor.pendingSendCount).toLong()
        // Schedules a SendAllAction on the processor instead of resending this parcel directly.
        cpuThread(Time(delaySeconds, TimeUnit.SECONDS), SendAllAction(processor))
    }
}
