/*
 * Builds a Storage for a namespace, picking the implementation from StorageType; serialized
 * storage uses a file named after the namespace in the cache directory.
 */
package app.storage

import android.content.Context

import app.storage.impl.FileAccess
import app.storage.impl.FileStorage
import app.storage.impl.PreferencesStorage

import java.io.File

/**
 * Creates low level storage solutions
 */
object StorageFactory {

    fun create(
        namespace: String,
        context: Context,
        type: StorageType
    ): Storage {
        // This when is an expression over the sealed StorageType, so it must cover every subtype,
        // and a new subtype needs its own branch here.
        return when (type) {
            is StorageType.Serialized -> FileStorage(namespace, this.cacheFileFor(namespace, context), type.serializer, FileAccess())
            is StorageType.Preferences -> PreferencesStorage(namespace, context)
        }
    }

    /**
     * Cache file of the given namespace
     */
    fun cacheFileFor(namespace: String, context: Context): File =
        File("${context.cacheDir.path}/$namespace")

}
