package ir.metrix

/**
 * Thrown when the application manifest lacks what Metrix needs, such as a valid appId
 */
class MetrixManifestException(message: String) : Exception(message)
