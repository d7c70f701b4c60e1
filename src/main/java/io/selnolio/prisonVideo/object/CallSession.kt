/*
 * Holds a call session's token, session id, participants and time window, and converts both
 * through kotlinx serialization, with dates handled by a string serializer, and through a
 * hand-written Android Parcel round trip whose CREATOR rebuilds it. The duration in minutes is
 * derived from the dates at construction.
 */
package io.selnolio.prisonVideo.`object`

import android.os.Parcel
import android.os.Parcelable
import io.selnolio.prisonVideo.dependencyClasses.ZonedDateTimeAsStringSerializer
import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.Serializable

@Serializable
data class CallSession(
    val token : String = "",
    val contactName : String = "",
    val session: String = "",
    val feedbackType: String = "",
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val startDate : ZonedDateTime = java.time.ZonedDateTime.now(),
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val endDate :ZonedDateTime = java.time.ZonedDateTime.now().plusMinutes(30),
    val participants : List<Participant> = emptyList()
) : Parcelable {
    /**
     * Counts whole minutes, truncated: 10:00 to 10:45:59 gives 45, and the value is negative if
     * endDate precedes startDate.
     */
    var durationMinutes : Long = 0

    // Always recomputed from the dates, overriding any deserialized value
    init{
        durationMinutes = Duration.between(startDate, endDate).toMinutes()
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string or list throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        ZonedDateTime.parse(parcel.readString(), DateTimeFormatter.ISO_ZONED_DATE_TIME),
        ZonedDateTime.parse(parcel.readString(), DateTimeFormatter.ISO_ZONED_DATE_TIME),
        parcel.createTypedArrayList(Participant.CREATOR)!!
    ) {
        // Runs after the init block, so the parcelled value replaces the recomputed one.
        durationMinutes = parcel.readLong()
    }

    /**
     * contactName, feedbackType and participants may be empty in a valid session.
     */
    fun isValid(): Boolean = token.isNotEmpty() && session.isNotEmpty()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(contactName)
        parcel.writeString(session)
        parcel.writeString(feedbackType)
        // The ISO zoned format keeps the zone id, so parsing in the Parcel constructor restores
        // the same zone.
        parcel.writeString(DateTimeFormatter.ISO_ZONED_DATE_TIME.format(startDate))
        parcel.writeString(DateTimeFormatter.ISO_ZONED_DATE_TIME.format(endDate))
        parcel.writeTypedList(participants)
        parcel.writeLong(durationMinutes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CallSession> {
        override fun createFromParcel(parcel: Parcel): CallSession {
            return CallSession(parcel)
        }

        override fun newArray(size: Int): Array<CallSession?> {
            return arrayOfNulls(size)
        }
    }
}
