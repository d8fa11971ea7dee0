package ir.metrix.messaging

/**
 * What a system event tells the server
 */
enum class MetrixMessage {
    FCM_TOKEN,
    REFERRER_TOKEN
}
