/*
 * Backs a delegated property with one fixed Storage key: each read calls get and each write calls
 * put, so the delegate caches no value.
 */
package app.storage

import kotlin.reflect.KProperty

/**
 * Delegate that reads/writes types T from storage
 */

internal class StorageDelegate<T>(
    private val storage: Storage,
    private val key: String,
    private val valueClass: Class<T>
) {

    operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        return this.storage.get(this.key, this.valueClass)
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        return this.storage.put(this.key, value, this.valueClass)
    }
}
