package app.core.messaging

import android.content.Context
import app.injection.MetrixConfig
import com.jakewharton.rxrelay3.PublishRelay
import ir.metrix.internal.MetrixMoshi
import ir.metrix.messaging.EventType
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * The queue of events waiting to be sent. Each queued event is also kept in the "metrix_events"
 * shared preferences until it is sent, so the queue outlives the process.
 */
internal class EventStore @Inject constructor(
    moshi: MetrixMoshi,
    metrixConfig: MetrixConfig,
    context: Context
) {
    private val preferences = context.getSharedPreferences("metrix_events", Context.MODE_PRIVATE)

    val eventAdapter = moshi.adapter(MetrixEvent::class.java)

    val pendingEvents = CopyOnWriteArrayList<MetrixEvent>()
    val pendingIds = mutableSetOf<String>()
    val pendingCounts = mutableMapOf<EventType, Int>()
    val sentIds = mutableSetOf<String>()
    val eventIdRelay = PublishRelay.create<StoredEventsSignal>()

    init {
        // A sent event leaves the queue and the storage
        eventIdRelay.subscribe { signal ->
            if (signal is StoredEventsSignal.EventIdSignal) {
                pendingEvents.removeAll { it.id == signal.id }
                preferences.edit().remove(signal.id).apply()
            }
        }
    }

    /**
     * The events queued now and not yet sent
     */
    fun readEvents(): List<MetrixEvent> = pendingEvents.filter { it.id !in sentIds }

    fun persistEvent(event: MetrixEvent) {
        preferences.edit().putString(event.id, eventAdapter.toJson(event)).apply()
    }

    fun updatePendingCount(type: EventType) {
        pendingCounts[type] = (pendingCounts[type] ?: 0) + 1
    }

    /**
     * The events stored by an earlier process, oldest first
     */
    fun readStoredEvents(): List<MetrixEvent> =
        preferences.all.values.mapNotNull { eventAdapter.fromJson(it as String) }.sortedBy { it.time.toMillis() }
}
