/*
 * Holds the store name and default tracker token as persisted string properties that default to
 * empty, plus a storage handle for user attributes.
 */
package app.attribution

import app.env.di.MetrixStorage
import javax.inject.Inject

internal class StorageProperties @Inject constructor(metrixStorage: MetrixStorage) {
    private val storeNameSetting = metrixStorage.stringStorage("store_name", "")
    private val trackerTokenSetting = metrixStorage.stringStorage("default_tracker_token", "")
    /**
     * Unlike the two properties below, this exposes the storage value itself rather than
     * delegating to it.
     */
    var userAttributesSetting =
        metrixStorage.storageValue("user_attributes", String::class.java)

    var storeName: String by storeNameSetting
    var trackerToken: String by trackerTokenSetting
}
