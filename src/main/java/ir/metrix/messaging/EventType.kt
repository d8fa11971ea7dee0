/*
 * Tags each event. MetrixMoshi reads it to pick the event class.
 */
package ir.metrix.messaging

enum class EventType {
    SESSION_START,
    SESSION_STOP,
    CUSTOM,
    REVENUE,
    SYSTEM
}
