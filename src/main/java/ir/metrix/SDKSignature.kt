package ir.metrix

/**
 * The app's SDK signature; parcels are signed with it once it is set
 */
data class SDKSignature(
    val secretId: Int = 0,
    val firstPart: Long = 0,
    val secondPart: Long = 0,
    val thirdPart: Long = 0,
    val fourthPart: Long = 0
)
