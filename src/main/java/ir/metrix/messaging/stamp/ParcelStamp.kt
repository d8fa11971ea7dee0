package ir.metrix.messaging.stamp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Data about the device, the user or the app that goes with every parcel
 */
abstract class ParcelStamp {
    abstract val stampType: ParcelStampType

    abstract fun collectStampData(): Map<String, Any?>

    /**
     * Collected once, on first read
     */
    val stampData: Map<String, Any?> by lazy { collectStampData() }

    /**
     * Writes a stamp as a JSON object of its data
     */
    class Adapter(moshi: Moshi) : JsonAdapter<ParcelStamp>() {
        private val mapAdapter = moshi.adapter(Map::class.java)

        override fun toJson(writer: JsonWriter, value: ParcelStamp?) {
            mapAdapter.toJson(writer, value?.stampData)
        }

        override fun fromJson(reader: JsonReader): ParcelStamp? =
            throw UnsupportedOperationException("Stamps are only written")
    }
}
