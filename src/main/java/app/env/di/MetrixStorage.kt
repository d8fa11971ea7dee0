/*
 * Turns keys in one private shared-preferences file into Kotlin property delegates and a
 * self-saving map. Boolean and string delegates read and write the preference directly, while
 * object delegates and the map go through Moshi JSON adapters taken from the shared MetrixMoshi.
 * Every write uses apply(), which updates the in-memory preferences at once and writes to disk in
 * the background.
 */
package app.env.di

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Types
import ir.metrix.internal.MetrixMoshi
import kotlin.reflect.KProperty

/**
 * Values that outlive the process, kept in the "metrix" shared preferences
 */
class MetrixStorage internal constructor(private val moshi: MetrixMoshi, context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("metrix", Context.MODE_PRIVATE)

    fun booleanStorage(key: String, default: Boolean): ValueDelegate<Boolean> =
        object : ValueDelegate<Boolean> {
            override fun getValue(thisRef: Any?, property: KProperty<*>) =
                preferences.getBoolean(key, default)

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
                preferences.edit().putBoolean(key, value).apply()
        }

    fun stringStorage(key: String, default: String): ValueDelegate<String> =
        object : ValueDelegate<String> {
            // The non-null default means getString returns null only if null was stored, which
            // setValue never does, so !! holds.
            override fun getValue(thisRef: Any?, property: KProperty<*>) =
                preferences.getString(key, default)!!

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) =
                preferences.edit().putString(key, value).apply()
        }

    /**
     * A value stored as its JSON
     */
    fun <T> objectStorage(key: String, default: T, valueClass: Class<T>): ValueDelegate<T> =
        object : ValueDelegate<T> {
            private val adapter = moshi.adapter(valueClass)

            // Falls back to default when the key is absent or when the adapter decodes the stored
            // JSON to null.
            override fun getValue(thisRef: Any?, property: KProperty<*>): T =
                preferences.getString(key, null)?.let { adapter.fromJson(it) } ?: default

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
                preferences.edit().putString(key, adapter.toJson(value)).apply()
        }

    /**
     * A map whose values are of [valueClass]; every change to it is stored
     */
    fun storageValue(key: String, valueClass: Class<*>): MutableMap<String, Any> {
        // The parameterized Map<String, valueClass> type makes Moshi decode values as valueClass;
        // with Long, for example, the values come back as Long rather than as generic JSON
        // numbers.
        val adapter = moshi.moshi.adapter<Map<String, Any>>(
            Types.newParameterizedType(Map::class.java, String::class.java, valueClass)
        )
        val stored = preferences.getString(key, null)?.let { adapter.fromJson(it) } ?: emptyMap()
        // The map starts as a copy of the stored entries, or empty when nothing is stored, and
        // put, putAll and remove each rewrite the whole map as JSON after the change.
        return object : LinkedHashMap<String, Any>(stored) {
            override fun put(key: String, value: Any): Any? = super.put(key, value).also { save() }

            override fun putAll(from: Map<out String, Any>) {
                super.putAll(from)
                save()
            }

            override fun remove(key: String): Any? = super.remove(key).also { save() }

            // Here key is the outer storage key, not a map key: save() has no parameter that could
            // shadow it.
            private fun save() = preferences.edit().putString(key, adapter.toJson(this)).apply()
        }
    }
}
