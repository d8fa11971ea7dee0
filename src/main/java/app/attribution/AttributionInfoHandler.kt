/*
 * Success callback for the attribution request. A NOT_ATTRIBUTED_YET result triggers another
 * backoff retry. Any other result is persisted on the manager and handed to the listener at most
 * once, until listenerCalled is reset.
 */
package app.attribution

import ir.metrix.AttributionData
import ir.metrix.AttributionStatus
import ir.metrix.utils.log.Mlog

internal class AttributionInfoHandler(
    private val manager: AttributionManager
) : (AttributionData) -> Unit {
    override fun invoke(attributionData: AttributionData) {
        Mlog.debug(
            "Attribution",
            "User attribution info retrieved",
            Pair("Attribution Info", attributionData)
        )
        if (attributionData.attributionStatus == AttributionStatus.NOT_ATTRIBUTED_YET) {
            manager.scheduleRetry()
        } else {
            manager.attributionRetrieved = true
            manager.attributionData = attributionData
            // If no listener is registered yet, listenerCalled stays false so ListenerRegistrar
            // can deliver the stored data later.
            if (!manager.listenerCalled)
                manager.listener?.let {
                    it.onAttributionChanged(attributionData)
                    manager.listenerCalled = true
                }
        }
    }
}
