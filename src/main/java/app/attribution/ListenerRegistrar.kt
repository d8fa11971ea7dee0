/*
 * Registers an attribution listener on the manager. If attribution was already retrieved but not
 * yet delivered, it immediately calls the listener with the stored data and marks it delivered;
 * otherwise AttributionInfoHandler delivers it later.
 */
package app.attribution

import ir.metrix.OnAttributionChangeListener

internal class ListenerRegistrar(
    private val manager: AttributionManager,
    private val listener: OnAttributionChangeListener
) : () -> Unit {
    override fun invoke() {
        manager.listener = listener
        if (manager.attributionRetrieved) {
            if (!manager.listenerCalled)
                manager.listener?.let {
                    it.onAttributionChanged(manager.attributionData)
                    manager.listenerCalled = true
                }
        }
    }
}
