package app.attribution

import app.env.di.MetrixStorage
import app.injection.MetrixLifecycle
import ir.metrix.UserIdListener
import javax.inject.Inject

/**
 * Keeps the user id (empty by default) and whether its listener has been called, both saved
 * through MetrixStorage, plus a listener that is held only in memory.
 */
class UserIdStore @Inject constructor(
    val metrixLifecycle: MetrixLifecycle,
    metrixStorage: MetrixStorage
) {

    var userId: String by metrixStorage.stringStorage("metrix_user_id", "")

    var listenerCalled: Boolean by metrixStorage.booleanStorage("userId_listener_called", false)

    var listener: UserIdListener? = null
}
