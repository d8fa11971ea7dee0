/*
 * Logs, under the EventStore tag, a failed restore of stored events.
 */
package app.core.messaging

import ir.metrix.utils.log.Mlog

internal object StoredEventsErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Mlog.error("EventStore", "Restoring stored events failed", error)
    }
}
