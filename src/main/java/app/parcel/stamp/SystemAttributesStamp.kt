/*
 * Reports the stored tracker token and store name as a SYSTEM_ATTRIBUTES_STAMP parcel stamp. It
 * fetches the attributes holder from the shared component on each collection.
 */
package app.parcel.stamp

import ir.metrix.dagger.MetrixComponent
import ir.metrix.internal.MetrixInternals
import ir.metrix.messaging.stamp.ParcelStamp
import ir.metrix.messaging.stamp.ParcelStampType

internal class SystemAttributesStamp : ParcelStamp() {

    private lateinit var metrixComponent: MetrixComponent

    override val stampType = ParcelStampType.SYSTEM_ATTRIBUTES_STAMP

    override fun collectStampData(): Map<String, Any?> {
        metrixComponent = MetrixInternals.metrixComponent

        val storageProvider = metrixComponent.attributesHolder()

        // Empty values are reported as null
        return mapOf(
                "trackerToken" to if (storageProvider.trackerToken.isNotEmpty()) storageProvider.trackerToken else null,
                "store" to if (storageProvider.storeName.isNotEmpty()) storageProvider.storeName else null
        )
    }
}
