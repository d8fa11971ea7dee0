/*
 * Task form of AttributionManager.requestAttribution, scheduled by scheduleRetry after each
 * backoff delay.
 */
package app.attribution

internal class RequestAttributionRunner(
    private val manager: AttributionManager
) : () -> Unit {
    override fun invoke() {
        AttributionManager.requestAttribution(manager)
    }
}
