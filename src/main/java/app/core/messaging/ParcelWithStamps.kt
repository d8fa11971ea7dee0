package app.core.messaging

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.metrix.messaging.Parcel
import ir.metrix.messaging.stamp.ParcelStamp

/**
 * A parcel that also writes its stamps under "metaData"
 */
class ParcelWithStamps(parcel: Parcel, val stamps: List<ParcelStamp>) : Parcel(parcel.id, parcel.events) {
    /**
     * Writes the base parcel fields, then a "metaData" object keyed by each stamp's name.
     */
    override fun writeJson(moshi: Moshi, writer: JsonWriter) {
        val stampAdapter = ir.metrix.messaging.stamp.ParcelStamp.Adapter(moshi)
        // First write all items that are placed in a parcel by default
        super.writeJson(moshi, writer)
        // Always written, as an empty object when there are no stamps.
        writer.name("metaData")
        writer.beginObject()
        // Then enumerate over stamps and serialize each of them
        for (stamp in stamps) {
            // Two stamps sharing a stampName would produce a duplicate key.
            writer.name(stamp.stampType.stampName)
            stampAdapter.toJson(writer, stamp)
        }
        writer.endObject()
    }
}
