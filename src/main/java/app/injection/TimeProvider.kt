/*
 * Keeps a stored millisecond offset from the device clock to the server clock and adds it to every
 * reading of now().
 */
package app.injection

import app.env.di.MetrixStorage
import ir.metrix.utils.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The device's clock, corrected by the offset to the server's clock
 */
class TimeProvider @Inject constructor(metrixStorage: MetrixStorage) {
    private var offsetMillis: Long by metrixStorage.objectStorage("time_offset", 0L, Long::class.java)

    fun now(): Time = Time(System.currentTimeMillis() + offsetMillis, TimeUnit.MILLISECONDS)

    fun timeOffset(): Time = Time(offsetMillis, TimeUnit.MILLISECONDS)

    fun syncTime(serverTime: Time) {
        // If the server says 1,000,500 ms while the device reads 1,000,000, the offset becomes 500
        // and later readings run 500 ms ahead.
        offsetMillis = serverTime.toMillis() - System.currentTimeMillis()
    }
}
