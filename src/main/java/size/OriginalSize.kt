package size

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents that the image should not be resized, but loaded using its original width and height.
 */
object OriginalSize : Size() {

    override fun toString() = "coil.size.OriginalSize"

    override fun describeContents() = 0

    /**
     * Writes a nonzero marker so that createFromParcel can tell this object apart from a zero.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

    @JvmField val CREATOR: Parcelable.Creator<OriginalSize> = object : Parcelable.Creator<OriginalSize> {

        override fun createFromParcel(parcel: Parcel): OriginalSize? {
            // Any nonzero int restores the singleton, and zero yields null.
            return if (parcel.readInt() != 0) OriginalSize else null
        }

        override fun newArray(size: Int): Array<OriginalSize?> = arrayOfNulls(size)
    }
}
