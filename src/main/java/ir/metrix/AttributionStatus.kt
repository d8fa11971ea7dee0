/*
 * Whether the user's attribution, as AttributionData carries it, is known yet.
 */
package ir.metrix

enum class AttributionStatus {
    ATTRIBUTED,
    NOT_ATTRIBUTED_YET
}
