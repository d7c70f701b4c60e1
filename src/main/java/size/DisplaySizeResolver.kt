package size

import android.content.Context

/**
 * A [SizeResolver] that uses the display dimens as the size of the image.
 */
data class DisplaySizeResolver(
    private val context: Context
) : SizeResolver {

    /**
     * Metrics are read on every call rather than cached when the resolver is built.
     */
    override suspend fun size(): Size {
        val metrics = context.resources.displayMetrics
        return PixelSize(metrics.widthPixels, metrics.heightPixels)
    }
}
