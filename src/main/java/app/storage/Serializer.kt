package app.storage

/**
 * Serialization interface
 */

interface Serializer {

    /**
     * Deserialize data from string to [T] stored in [clazz]
     */
    fun <T> deserialize(data: String, clazz: Class<T>): T

    /**
     * Serialize [value] from a class [clazz] stored as string
     */
    fun <T> serialize(value: T, clazz: Class<T>): String

}
