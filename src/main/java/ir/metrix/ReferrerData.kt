package ir.metrix

import ir.metrix.utils.Time

/**
 * The install referrer that the Play Store reported
 */
data class ReferrerData(
    val availability: Boolean,
    val installBeginTime: Time? = null,
    val clickTime: Time? = null,
    val referrer: String? = null
)
