package app.injection

import io.reactivex.rxjava3.functions.Predicate

/**
 * Lets through the referrer signal once the referrer is captured
 */
internal object ReferrerReadyFilter : Predicate<Boolean> {
    override fun test(captured: Boolean) = captured
}
