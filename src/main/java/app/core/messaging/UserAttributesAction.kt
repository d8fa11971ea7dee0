package app.core.messaging

import android.util.Log
import ir.metrix.utils.log.Mlog

/**
 * Action that interprets and saves user attributes
 *
 * Call it with new user attributes when Metrix wants to set (or update) user attributes.
 */
class UserAttributesAction(
    private val dispatcher: EventCourier,
    private val attributes: Map<String, Any>?
) : () -> Unit {

    override fun invoke() = setUserAttributes()

    private fun setUserAttributes() {
        // Null behaves as an empty map; an invalid set is rejected as a whole.
        if (dispatcher.areAttributesValid(attributes ?: emptyMap())) {
            // putAll merges: new keys are added, existing keys are overwritten and absent keys are
            // kept.
            dispatcher.storageProperties.userAttributesSetting
                .putAll(attributes ?: emptyMap())
        } else {
            Mlog.warn("Event", "User attributes exceed the limits. They will be ignored.")
            Log.w("Metrix", "User attributes exceed the Metrix limits. They will be ignored.")
        }
    }
}
