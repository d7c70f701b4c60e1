package app.storage

/**
 * The different storage types
 */

sealed class StorageType {

    /**
     * Serialized carries its serializer; Preferences needs no configuration, so it is a singleton.
     */
    class Serialized(val serializer: Serializer): StorageType()
    object Preferences: StorageType()
}
