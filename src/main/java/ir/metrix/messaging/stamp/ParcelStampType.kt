package ir.metrix.messaging.stamp

/**
 * Each stamp is written under its stampName in a parcel's "metaData"
 */
enum class ParcelStampType(val stampName: String) {
    DEVICE_INFO_STAMP("deviceInfo"),
    REFERRER_INFO_STAMP("referrer"),
    SIM_INFO_STAMP("simInfo"),
    SYSTEM_ATTRIBUTES_STAMP("systemAttributes"),
    USER_GLOBAL_ATTRIBUTES_STAMP("userAttributes"),
    USER_INFO_STAMP("userInfo")
}
