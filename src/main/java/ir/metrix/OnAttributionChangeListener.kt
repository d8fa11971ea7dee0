/*
 * Callback given the new AttributionData when the user's attribution changes.
 */
package ir.metrix

fun interface OnAttributionChangeListener {
    fun onAttributionChanged(attributionData: AttributionData)
}
