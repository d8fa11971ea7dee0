/*
 * Reports the user attributes as a USER_GLOBAL_ATTRIBUTES_STAMP parcel stamp. It returns whatever
 * map userAttributesSetting gives, adding no keys and filtering nothing.
 */
package app.parcel.stamp

import ir.metrix.dagger.MetrixComponent
import ir.metrix.internal.MetrixInternals
import ir.metrix.messaging.stamp.ParcelStamp
import ir.metrix.messaging.stamp.ParcelStampType

internal class UserGlobalAttributesStamp : ParcelStamp() {

    private lateinit var metrixComponent: MetrixComponent

    override val stampType = ParcelStampType.USER_GLOBAL_ATTRIBUTES_STAMP

    override fun collectStampData(): Map<String, Any?> {
        metrixComponent = MetrixInternals.metrixComponent
        return metrixComponent.attributesHolder().userAttributesSetting
    }
}
