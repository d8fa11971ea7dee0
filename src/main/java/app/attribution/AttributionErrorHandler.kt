/*
 * Error callback for the attribution request: it logs the failure with the manager's current retry
 * count, then asks the manager to schedule another attempt.
 */
package app.attribution

import ir.metrix.utils.log.Mlog

internal class AttributionErrorHandler(
    private val manager: AttributionManager
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error(
            "Attribution",
            "Failed to retrieve attribution info. Scheduling a retry",
            error,
            Pair("Retry count", manager.retryCount)
        )
        manager.scheduleRetry()
    }
}
