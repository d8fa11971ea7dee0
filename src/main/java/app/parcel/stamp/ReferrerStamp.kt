/*
 * Reports install-referrer data as a REFERRER_INFO_STAMP parcel stamp. It reads that data from the
 * shared component's referrer manager each time collectStampData runs.
 */
package app.parcel.stamp

import ir.metrix.dagger.MetrixComponent
import ir.metrix.internal.MetrixInternals
import ir.metrix.messaging.stamp.ParcelStamp
import ir.metrix.messaging.stamp.ParcelStampType

internal class ReferrerStamp : ParcelStamp() {

    private lateinit var metrixComponent: MetrixComponent

    override val stampType = ParcelStampType.REFERRER_INFO_STAMP

    override fun collectStampData(): Map<String, Any?> {
        metrixComponent = MetrixInternals.metrixComponent

        // Destructuring binds by position (component1 to component4), so these names depend only
        // on the order of referrerData's components.
        val (isAvailable, installBeginTime, referralTime, referrer) = metrixComponent.referrerManager()
            .referrerData

        return mapOf(
                "available" to isAvailable,
                "ibt" to installBeginTime,
                "referralTime" to referralTime,
                "referrer" to referrer
        )
    }
}
