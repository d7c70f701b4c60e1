/*
 * Holds an image size in pixels and writes it to a Parcel and reads it back as two ints, width
 * then height. The init check rejects zero or negative sides, so bad values throw when the object
 * is built, including when read from a parcel.
 */
package size

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the [width] and [height] of an image in pixels.
 */
data class PixelSize(val width: Int, val height: Int) : Size() {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PixelSize> = object : Parcelable.Creator<PixelSize> {

            // Reads width then height, in the same order writeToParcel writes them, since Kotlin
            // evaluates arguments left to right.
            override fun createFromParcel(parcel: Parcel) = PixelSize(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<PixelSize?> = arrayOfNulls(size)
        }
    }

    init {
        require(width > 0 && height > 0) {
            "Width and height must be > 0."
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
    }
}
