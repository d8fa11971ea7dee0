/*
 * Exposes the SDK configuration as one property backed by MetrixStorage. Reading it decodes the
 * JSON under sdk_config, or yields a default SDKConfig when nothing is stored, and assigning it
 * stores the new value.
 */
package app.injection

import app.api.ApiClientProvider
import app.env.di.MetrixStorage
import ir.metrix.utils.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The SDK's limits and switches, kept in storage
 */
internal class MetrixConfig @Inject constructor(
    metrixLifecycle: MetrixLifecycle,
    apiClientProvider: ApiClientProvider,
    metrixStorage: MetrixStorage
) {
    var config: SDKConfig by metrixStorage.objectStorage("sdk_config", SDKConfig(), SDKConfig::class.java)

    /**
     * Every field has a default, so SDKConfig() gives the full set of built-in limits.
     */
    data class SDKConfig(
        val eventSendingEnabled: Boolean = true,
        val maxParcelSize: Int = 100_000,
        val sendBufferSize: Int = 5,
        val sessionStartLimit: Int = 10,
        val sessionStopLimit: Int = 10,
        val customAndRevenueLimit: Int = 100,
        val systemLimit: Int = 10,
        val maxAttributesCount: Int = 50,
        val maxAttributeLength: Int = 512,
        val sessionEndThreshold: Time = Time(30, TimeUnit.SECONDS)
    )
}
