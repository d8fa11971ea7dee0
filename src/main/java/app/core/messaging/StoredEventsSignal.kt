package app.core.messaging

internal sealed class StoredEventsSignal {
    /**
     * The event with this id was sent
     */
    class EventIdSignal(val id: String) : StoredEventsSignal()
}
