package app.attribution.env

import java.security.SecureRandom

internal object RandomIdGenerator {
    private const val CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    /**
     * A random id of [length] lowercase letters and digits
     */
    fun generateId(length: Int): String =
        String(CharArray(length) { CHARACTERS[random.nextInt(CHARACTERS.length)] })
}
