/*
 * Callback handed the user id as a string once one is received.
 */
package ir.metrix

fun interface UserIdListener {
    fun onUserIdReceived(userId: String)
}
