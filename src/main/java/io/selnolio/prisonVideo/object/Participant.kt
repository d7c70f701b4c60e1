/*
 * Holds a participant's uid and three name strings, and can be serialized with
 * kotlinx.serialization or passed through an Android Parcel, where CREATOR rebuilds it with the
 * Parcel constructor.
 */
package io.selnolio.prisonVideo.`object`

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class Participant(
    val uid: String,
    val name: String,
    val givenName: String,
    val familyName: String
) : Parcelable {
    /**
     * Reads the four strings in the same order that writeToParcel writes them. A null string fails
     * at its !! with a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(uid)
        writeString(name)
        writeString(givenName)
        writeString(familyName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Participant> {
        override fun createFromParcel(parcel: Parcel): Participant = Participant(parcel)

        override fun newArray(size: Int): Array<Participant?> = arrayOfNulls(size)
    }
}
