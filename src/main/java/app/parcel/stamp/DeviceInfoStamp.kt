/*
 * Collects the device's OS, hardware and screen details as this stamp's data, reading the SDK's
 * component at collection time.
 */
package app.parcel.stamp

import android.os.Build
import ir.metrix.dagger.MetrixComponent
import ir.metrix.internal.MetrixInternals
import ir.metrix.messaging.stamp.ParcelStamp
import ir.metrix.messaging.stamp.ParcelStampType

internal class DeviceInfoStamp : ParcelStamp() {

    private lateinit var metrixComponent: MetrixComponent

    override val stampType = ParcelStampType.DEVICE_INFO_STAMP

    override fun collectStampData(): Map<String, Any?> {
        // The component is read here, not at construction. Collecting before MetrixInitializer
        // sets it throws on the uninitialized lateinit.
        metrixComponent = MetrixInternals.metrixComponent

        val helper = metrixComponent.deviceInfoHelper()
        val displayMetrics = helper.context.resources.displayMetrics

        // linkedMapOf keeps the keys in this order. phoneType is null when the helper has no
        // telephony manager.
        return linkedMapOf(
                "os" to "android",
                "osVersion" to Build.VERSION.RELEASE,
                "apiLevel" to Build.VERSION.SDK_INT,
                "brand" to Build.BRAND,
                "manufacturer" to Build.MANUFACTURER,
                "model" to Build.MODEL,
                "screenWidth" to displayMetrics.widthPixels,
                "screenHeight" to displayMetrics.heightPixels,
                "phoneType" to helper.telephonyManager?.phoneType
        )
    }
}
