package app.call

import android.graphics.Bitmap

internal object BitmapHelper {

    /**
     * A bitmap whose format has no public config (e.g. a hardware one) reads as null here; the
     * pool needs a config, and ARGB_8888 holds every such format.
     */
    fun safeConfig(bitmap: Bitmap): Bitmap.Config {
        return bitmap.config ?: Bitmap.Config.ARGB_8888
    }
}
