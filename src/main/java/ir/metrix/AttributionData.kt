package ir.metrix

/**
 * The user's attribution, as the server answers it
 */
data class AttributionData(
    val acquisitionSource: String? = null,
    val attributionStatus: AttributionStatus? = null
)
