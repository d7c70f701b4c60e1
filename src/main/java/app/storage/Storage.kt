package app.storage

/**
 * Callers pass the value class so implementations can convert stored data.
 */
interface Storage {
    /**
     * Store [value] under [key]
     */
    fun <T> put(key: String, value: T, clazz: Class<T>)

    /**
     * Return previously stored value
     */
    fun <T> get(key: String, clazz: Class<T>): T

    /**
     * Clears the storage
     */
    fun clear()

}
