/*
 * Builds an OkHttp Cache whose directory and maximum size in bytes both come from CacheFileHelper
 * for the given context.
 */
package app.call

import android.content.Context
import java.io.File
import okhttp3.Cache

internal object CacheFileInfoFactory {

    @JvmStatic
    fun createFileInfo(context: Context): Cache {
        val file: File = CacheFileHelper.cacheFileFor(context)
        val length = CacheFileHelper.sizeOf(file)

        return Cache(file, length)
    }
}
