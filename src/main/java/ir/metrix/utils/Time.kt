/*
 * Wraps an amount with its unit and compares, hashes, adds and prints it by its millisecond total,
 * so 1 second equals 1000 milliseconds.
 */
package ir.metrix.utils

import java.util.concurrent.TimeUnit

/**
 * An amount of time in a given unit
 */
class Time(val value: Long, val unit: TimeUnit) {

    fun toMillis(): Long = unit.toMillis(value)

    operator fun plus(other: Time): Time = Time(toMillis() + other.toMillis(), TimeUnit.MILLISECONDS)

    override fun equals(other: Any?): Boolean = other is Time && toMillis() == other.toMillis()

    override fun hashCode(): Int = toMillis().hashCode()

    override fun toString(): String = "${toMillis()}ms"
}
