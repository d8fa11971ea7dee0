/*
 * Holds one Moshi with custom adapters ahead of Kotlin reflection. A factory picks an adapter by
 * raw type. The abstract event type chooses its concrete class from the type field, while parcels
 * and stamps write through their own code. KotlinJsonAdapterFactory is added last, so these
 * adapters take precedence and reflection handles the concrete event classes.
 */
package ir.metrix.internal

import app.core.messaging.MetrixEvent
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import ir.metrix.messaging.CustomEvent
import ir.metrix.messaging.EventType
import ir.metrix.messaging.Parcel
import ir.metrix.messaging.Revenue
import ir.metrix.messaging.SessionStartEvent
import ir.metrix.messaging.SessionStopEvent
import ir.metrix.messaging.SystemEvent
import ir.metrix.messaging.stamp.ParcelStamp
import ir.metrix.utils.Time
import java.util.concurrent.TimeUnit

/**
 * The JSON of everything Metrix sends or stores. Times are written as epoch milliseconds, events
 * are read back by their "type" and parcels write themselves.
 */
internal class MetrixMoshi {
    val moshi: Moshi = Moshi.Builder()
        .add(TimeAdapter)
        .add(JsonAdapter.Factory { type, _, moshi ->
            val rawType = Types.getRawType(type)
            // Only the exact MetrixEvent type gets EventAdapter. Subclasses fall through to
            // reflection, which keeps EventAdapter from finding itself when it asks for a concrete
            // class's adapter.
            when {
                rawType == MetrixEvent::class.java -> EventAdapter(moshi)
                // Any Parcel subclass, and any stamp subclass below it, gets these adapters, so a
                // subclass changes its JSON only through writeJson or collectStampData.
                Parcel::class.java.isAssignableFrom(rawType) -> ParcelAdapter(moshi)
                ParcelStamp::class.java.isAssignableFrom(rawType) -> ParcelStamp.Adapter(moshi)
                else -> null
            }
        })
        .addLast(KotlinJsonAdapterFactory())
        .build()

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    object TimeAdapter {
        @ToJson
        fun toJson(time: Time): Long = time.toMillis()

        @FromJson
        fun fromJson(millis: Long): Time = Time(millis, TimeUnit.MILLISECONDS)
    }

    private class EventAdapter(private val moshi: Moshi) : JsonAdapter<MetrixEvent>() {
        override fun toJson(writer: JsonWriter, value: MetrixEvent?) {
            // Writes with the adapter for the runtime class, so a SessionStopEvent keeps the
            // fields the base type lacks. A null value throws at !!.
            moshi.adapter(value!!.javaClass).toJson(writer, value)
        }

        override fun fromJson(reader: JsonReader): MetrixEvent? {
            // The whole object is read first, since "type" may come after other fields. For
            // example, "REVENUE" picks Revenue. A missing or unknown type throws from the cast or
            // valueOf.
            val json = reader.readJsonValue() as Map<*, *>
            val eventClass = when (EventType.valueOf(json["type"] as String)) {
                EventType.SESSION_START -> SessionStartEvent::class.java
                EventType.SESSION_STOP -> SessionStopEvent::class.java
                EventType.CUSTOM -> CustomEvent::class.java
                EventType.REVENUE -> Revenue::class.java
                EventType.SYSTEM -> SystemEvent::class.java
            }
            return moshi.adapter(eventClass).fromJsonValue(json)
        }
    }

    private class ParcelAdapter(private val moshi: Moshi) : JsonAdapter<Parcel>() {
        override fun toJson(writer: JsonWriter, value: Parcel?) {
            writer.beginObject()
            value!!.writeJson(moshi, writer)
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): Parcel? =
            throw UnsupportedOperationException("Parcels are only written")
    }
}
