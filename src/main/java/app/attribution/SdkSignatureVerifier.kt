package app.attribution

import app.env.di.MetrixStorage
import app.env.di.ValueDelegate
import app.attribution.injection.bucket
import app.attribution.injection.hash
import ir.metrix.SDKSignature
import javax.inject.Inject

internal class SdkSignatureVerifier @Inject constructor(metrixStorage: MetrixStorage) {
    private val isSignedSetting = metrixStorage.booleanStorage("is_SDK_signed", false)
    private val sdkSignatureSetting: ValueDelegate<SDKSignature> =
        metrixStorage.objectStorage(
            "sdk_signature",
            SDKSignature(),
            SDKSignature::class.java
        )

    var isSigned by isSignedSetting

    var sdkSignature by sdkSignatureSetting


    fun computeSignatureHash(
        deviceInfo: Map<String, Any>,
        randomNumber: Long
    ): String {
        // Each bucket result is used to index sortedDeviceInfoKeys, so it has to lie in 0 until
        // deviceInfoSize.
        val deviceInfoSize = deviceInfo.size
        // Sorting makes the chosen keys independent of the map's iteration order.
        val sortedDeviceInfoKeys = deviceInfo.keys.sorted()
        val selectedIndices = listOf(
            bucket(randomNumber, deviceInfoSize),
            bucket(sdkSignature.firstPart, deviceInfoSize),
            bucket(sdkSignature.secondPart, deviceInfoSize),
            bucket(sdkSignature.thirdPart, deviceInfoSize),
            bucket(sdkSignature.fourthPart, deviceInfoSize),
        )
        // The hash input is, in this order: the random number, the four signature parts, then the
        // five selected device info values.
        val hashInput = "" +
                randomNumber +
                sdkSignature.firstPart +
                sdkSignature.secondPart +
                sdkSignature.thirdPart +
                sdkSignature.fourthPart +
                selectedIndices.joinToString("") { index ->
                    deviceInfo[sortedDeviceInfoKeys[index]].toString()
                }
        // The result depends on the stored sdkSignature; if none has been stored, the default
        // SDKSignature() is used.
        return hash(hashInput, "SHA-256")
    }

}
