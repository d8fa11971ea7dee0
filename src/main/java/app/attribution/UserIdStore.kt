package app.attribution

import app.env.di.MetrixStorage
import app.injection.MetrixLifecycle
import ir.metrix.UserIdListener
import javax.inject.Inject

/**
 * Holds the user id and whether the listener was called, both persisted in storage.
 */
class UserIdStore @Inject constructor(
    private val metrixLifecycle: MetrixLifecycle,
    metrixStorage: MetrixStorage
) {

    var userId: String by metrixStorage.storedString("metrix_user_id", "")

    private var listenerCalled: Boolean by metrixStorage.storedBoolean("userId_listener_called", false)

    /**
     * Kept in memory only, unlike the two persisted values.
     */
    var listener: UserIdListener? = null
}
