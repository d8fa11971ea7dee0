package app.attribution.injection

import ir.metrix.utils.Time
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * Maps [value] onto an index in 0 until [size]
 */
internal fun bucket(value: Long, size: Int): Int = Math.floorMod(value, size)

/**
 * The hex digest of [input] under [algorithm]
 */
internal fun hash(input: String, algorithm: String): String =
    MessageDigest.getInstance(algorithm)
        .digest(input.toByteArray())
        .joinToString("") { "%02x".format(it) }

internal val Long.seconds: Time get() = Time(this, TimeUnit.SECONDS)
