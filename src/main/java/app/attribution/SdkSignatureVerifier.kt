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
        permissionsMap: Map<String, Any>,
        randomNumber: Long
    ): String {
        // Each bucket result is used to index sortedPermissionsKeys, so it has to lie in 0 until
        // permissionsSize.
        val permissionsSize = permissionsMap.size
        // Sorting makes the chosen keys independent of the map's iteration order.
        val sortedPermissionsKeys = permissionsMap.keys.sorted()
        val extraSizePrefix = listOf(
            bucket(randomNumber, permissionsSize),
            bucket(sdkSignature.firstPart, permissionsSize),
            bucket(sdkSignature.secondPart, permissionsSize),
            bucket(sdkSignature.thirdPart, permissionsSize),
            bucket(sdkSignature.fourthPart, permissionsSize),
        )
        // The hash input is, in this order: the random number, the four signature parts, then the
        // five selected permission values.
        val computeString = "" +
                randomNumber +
                sdkSignature.firstPart +
                sdkSignature.secondPart +
                sdkSignature.thirdPart +
                sdkSignature.fourthPart +
                extraSizePrefix.joinToString("") { index ->
                    var key = sortedPermissionsKeys[index]
                    permissionsMap[key].toString()
                }
        // The result depends on the stored sdkSignature; if none has been stored, the default
        // SDKSignature() is used.
        return hash(computeString, "SHA-256")
    }

}
