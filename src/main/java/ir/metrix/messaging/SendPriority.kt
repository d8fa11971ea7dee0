package ir.metrix.messaging

/**
 * IMMEDIATE events schedule a send at once; WHENEVER events wait for a buffer of signals
 */
enum class SendPriority {
    IMMEDIATE,
    WHENEVER
}
