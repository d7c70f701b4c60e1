package size

import android.os.Parcelable

/**
 * A wrapper to pass to [SizeResolver] which can either be a pixel size or the image's original size.
 */
sealed class Size : Parcelable
