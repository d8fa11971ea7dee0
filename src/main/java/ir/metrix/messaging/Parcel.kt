package ir.metrix.messaging

import app.core.messaging.ParcelEvent
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A batch of events that is posted in one request
 */
open class Parcel(val id: String, val events: List<ParcelEvent>) {
    /**
     * Writes this parcel's fields into the JSON object that the caller opened
     */
    open fun writeJson(moshi: Moshi, writer: JsonWriter) {
        writer.name("id").value(id)
        writer.name("events")
        writer.beginArray()
        for (event in events) {
            moshi.adapter(event.javaClass).toJson(writer, event)
        }
        writer.endArray()
    }
}
