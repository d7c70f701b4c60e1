package app.call

import android.content.Context
import android.os.StatFs
import java.io.File

/**
 * Where the HTTP cache lives and how large it may grow: 2% of the folder's volume, kept between
 * 10 MB and 250 MB so that a small device still caches and a large one does not fill up.
 */
internal object CacheFileHelper {
    private const val CACHE_FOLDER = "image_cache"
    private const val MIN_SIZE_BYTES = 10L * 1024 * 1024
    private const val MAX_SIZE_BYTES = 250L * 1024 * 1024
    private const val SHARE_OF_VOLUME = 0.02

    fun cacheFileFor(context: Context): File {
        // Made here, because StatFs in sizeOf needs the folder to exist.
        return File(context.cacheDir, CACHE_FOLDER).apply { mkdirs() }
    }

    fun sizeOf(file: File): Long {
        val stat = StatFs(file.absolutePath)
        val size = (SHARE_OF_VOLUME * stat.blockCountLong * stat.blockSizeLong).toLong()
        return size.coerceIn(MIN_SIZE_BYTES, MAX_SIZE_BYTES)
    }
}
