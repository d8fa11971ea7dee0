/*
 * Reports the stored user ID as a USER_INFO_STAMP parcel stamp under the single key userId. It
 * reads the ID from the shared component's user ID holder each time data is collected.
 */
package app.parcel.stamp

import ir.metrix.dagger.MetrixComponent
import ir.metrix.internal.MetrixInternals
import ir.metrix.messaging.stamp.ParcelStamp
import ir.metrix.messaging.stamp.ParcelStampType

internal class UserInfoStamp : ParcelStamp() {

    private lateinit var metrixComponent: MetrixComponent

    override val stampType = ParcelStampType.USER_INFO_STAMP

    override fun collectStampData(): Map<String, Any?> {
        metrixComponent = MetrixInternals.metrixComponent

        val userId = metrixComponent.userIdHolder().userId
        return mapOf(
                "userId" to userId.run { if (isNotEmpty()) this else null }
        )
    }
}
