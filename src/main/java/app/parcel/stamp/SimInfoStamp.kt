/*
 * Collects SIM details into a SIM_INFO_STAMP parcel stamp. Each value is read in its own try
 * block, so a failure leaves just that value null and the other reads still run. The result is an
 * insertion-ordered map with the keys imsi, subscriberId, activeSubscription and carrier, and
 * activeSubscription is always null.
 */
package app.parcel.stamp

import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager
import ir.metrix.dagger.MetrixComponent
import ir.metrix.internal.MetrixInternals
import ir.metrix.messaging.stamp.ParcelStamp
import ir.metrix.messaging.stamp.ParcelStampType

internal class SimInfoStamp : ParcelStamp() {

    private lateinit var metrixComponent: MetrixComponent

    override val stampType = ParcelStampType.SIM_INFO_STAMP

    override fun collectStampData(): Map<String, Any?> {
        metrixComponent = MetrixInternals.metrixComponent

        val helper = metrixComponent.simInfoHelper()

        // The IMSI is read from the hidden system properties through reflection
        val imsi: String? = try {
            // A missing class, field or method, a security exception or a non-String result all
            // land in the catch and give a null imsi.
            val classLoader = helper.context.classLoader
            val systemPropertiesClass = classLoader.loadClass("android.os.SystemProperties")
            val telephonyPropertiesClass = classLoader.loadClass("android.telephony.TelephonyProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
            val imsiPropertyField = telephonyPropertiesClass.getDeclaredField("PROPERTY_IMSI")
            // PROPERTY_IMSI is static, so get(null) reads its value, which is the property key
            // passed to SystemProperties.get; invoke ignores its first argument for a static
            // method.
            getMethod.invoke(systemPropertiesClass, imsiPropertyField.get(null) as String) as String
        } catch (e: Throwable) {
            null
        }

        val subscriberId: String? = try {
            // The subscriber ID is read only when the calling process or this app holds
            // READ_PHONE_STATE; a denied permission or a null telephonyManager gives null.
            if (helper.context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") ==
                    PackageManager.PERMISSION_GRANTED) {
                helper.telephonyManager?.subscriberId
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }

        // The subscription count is queried but not reported
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                (helper.context.getSystemService("telephony_subscription_service") as SubscriptionManager)
                        .activeSubscriptionInfoCountMax
            }
        } catch (e: Exception) {
        }

        val carrier: String? = try {
            // A null telephonyManager or a thrown exception both give a null carrier.
            helper.telephonyManager?.networkOperatorName
        } catch (e: Throwable) {
            null
        }

        return linkedMapOf(
                "imsi" to imsi,
                "subscriberId" to subscriberId,
                "activeSubscription" to null,
                "carrier" to carrier
        )
    }
}
