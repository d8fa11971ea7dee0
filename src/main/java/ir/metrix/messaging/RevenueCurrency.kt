/*
 * The currencies a revenue event's amount can be given in.
 */
package ir.metrix.messaging

enum class RevenueCurrency {
    IRR,
    USD,
    EUR
}
