/*
 * Describes one call as a uid, start and end times and a Payment, serializable with kotlinx; the
 * ZonedDateTime fields use ZonedDateTimeAsStringSerializer since kotlinx has no built-in
 * serializer for them. Equality and hashing cover all four fields.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.ZonedDateTimeAsStringSerializer
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable

@Serializable
class ScheduledCallDetails(val uid: String, @Serializable(ZonedDateTimeAsStringSerializer::class) val startDate: ZonedDateTime,
	@Serializable(ZonedDateTimeAsStringSerializer::class) val endDate: ZonedDateTime, val payment: Payment) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ScheduledCallDetails) return false

		if (uid != other.uid) return false
		// ZonedDateTime equality also compares the zone, so the same instant in two zones makes
		// the objects unequal.
		if (startDate != other.startDate) return false
		if (endDate != other.endDate) return false
		if (payment != other.payment) return false

		return true
	}

	override fun hashCode(): Int {
		var result = uid.hashCode()
		result = 31 * result + startDate.hashCode()
		result = 31 * result + endDate.hashCode()
		result = 31 * result + payment.hashCode()
		return result
	}

	override fun toString(): String {
		return "ScheduledCallDetails(uid=$uid, startDate=$startDate, endDate=$endDate, payment=$payment)"
	}
}
