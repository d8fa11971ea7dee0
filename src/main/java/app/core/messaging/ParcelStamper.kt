/*
 * Builds the parcel stamps lazily inside a Single, so each subscription creates six new stamps and
 * reads their data before the list is emitted.
 */
package app.core.messaging

import app.parcel.stamp.DeviceInfoStamp
import app.parcel.stamp.ReferrerStamp
import app.parcel.stamp.SimInfoStamp
import app.parcel.stamp.SystemAttributesStamp
import app.parcel.stamp.UserGlobalAttributesStamp
import app.parcel.stamp.UserInfoStamp
import io.reactivex.rxjava3.core.Single
import ir.metrix.messaging.stamp.ParcelStamp
import javax.inject.Inject

/**
 * Makes a fresh set of every stamp, with its data collected
 */
internal class ParcelStamper @Inject constructor() {
    /**
     * fromCallable runs the block at subscribe time, and an exception thrown while building or
     * reading a stamp reaches the subscriber as an error.
     */
    fun createStamps(): Single<List<ParcelStamp>> = Single.fromCallable {
        // onEach reads each stamp's stampData, discards the value and returns the same list.
        listOf(
            DeviceInfoStamp(),
            ReferrerStamp(),
            SimInfoStamp(),
            SystemAttributesStamp(),
            UserGlobalAttributesStamp(),
            UserInfoStamp()
        ).onEach { it.stampData }
    }
}
