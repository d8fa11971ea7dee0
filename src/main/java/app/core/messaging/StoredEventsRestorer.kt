/*
 * Callable that returns the events EventStore persisted, oldest first.
 */
package app.core.messaging

import java.util.concurrent.Callable

internal class StoredEventsRestorer(private val eventStore: EventStore) : Callable<List<MetrixEvent>> {
    override fun call(): List<MetrixEvent> = eventStore.readStoredEvents()
}
