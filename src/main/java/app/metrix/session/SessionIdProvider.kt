package app.metrix.session

import app.attribution.env.RandomIdGenerator
import app.env.di.MetrixStorage
import javax.inject.Inject

/**
 * The current session's id and number, kept in storage; the number is 0 until the first session
 */
internal class SessionIdProvider @Inject constructor(metrixStorage: MetrixStorage) {
    private var sessionId: String by metrixStorage.stringStorage("session_id", "")
    private var sessionNumber: Int by metrixStorage.objectStorage("session_number", 0, Int::class.java)

    fun sessionId(): String = sessionId

    fun sessionNumber(): Int = sessionNumber

    fun startNewSession() {
        sessionId = RandomIdGenerator.generateId(16)
        sessionNumber++
    }
}
