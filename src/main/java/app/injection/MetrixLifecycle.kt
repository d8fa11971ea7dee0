package app.injection

import android.content.Context
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import javax.inject.Inject

/**
 * The SDK's start-up signals. Each relay holds true once its step is done, and a late subscriber
 * still sees it.
 */
class MetrixLifecycle @Inject constructor(context: Context) {
    private val initializationRelay = BehaviorRelay.createDefault(false)
    private val configRelay = BehaviorRelay.createDefault(false)

    /**
     * True once the install referrer is captured, or known to be unavailable
     */
    val referrerRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * True once the server has given the user an id
     */
    val userIdRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    fun initialized() = initializationRelay.accept(true)

    fun configUpdated() = configRelay.accept(true)

    fun referrerCaptured() = referrerRelay.accept(true)

    fun waitForInitialization(): Completable = initializationRelay.filter { it }.take(1).ignoreElements()

    fun waitForConfigUpdate(): Completable = configRelay.filter { it }.take(1).ignoreElements()

    /**
     * Completes once the SDK is initialized and its config is up to date
     */
    fun onReady(): Completable = waitForInitialization().andThen(waitForConfigUpdate())
}
