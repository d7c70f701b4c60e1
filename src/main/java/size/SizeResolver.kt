package size

/**
 * Resolves the [Size] of an image. Returns [OriginalSize] to load using the image's original dimens.
 */
interface SizeResolver {

    /**
     * This method must resolve the size of an image. Implementations should suspend until
     * the size can be resolved.
     * Some example return values:
     *  - PixelSize(500, 500): an image with a known size.
     *  - OriginalSize: an image that loads at its original size.
     */
    suspend fun size(): Size

    /**
     * Wraps a fixed size. The returned resolver never suspends and always returns this same
     * instance.
     */
    companion object {

        /**
         * Resolve images using the provided [size].
         */
        fun create(size: Size): SizeResolver = RealSizeResolver(size)
    }
}
