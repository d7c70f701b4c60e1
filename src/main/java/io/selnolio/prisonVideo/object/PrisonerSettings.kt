/*
 * Holds two flags and seven integer limits as a kotlinx-serializable value, each with a default so
 * a decoded object missing a key gets that default. Equality, hashing and the text form are
 * written by hand over all nine constructor properties, private ones included, so instances with
 * the same values compare equal and hash alike.
 */
package io.selnolio.prisonVideo.`object`

import kotlinx.serialization.Serializable

@Serializable
class PrisonerSettings(private val launched: Boolean = false, var externalRequests: Boolean = false, private val maximumPendingVisits: Int = 2,
	val maximumVisitSubaccounts: Int = 3, val minimumVisitScheduleDayOffset: Int = 1, val maximumVisitScheduleDayOffset: Int = 14,
	private val maximumMonthlyVisits: Int = Int.MAX_VALUE, private val defaultCallLength: Int = 25, private val defaultBufferLength: Int = 5) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// The is check admits only PrisonerSettings; then every property is compared in
		// constructor order, and any one difference gives false.
		if (other !is PrisonerSettings) return false

		if (launched != other.launched) return false
		if (externalRequests != other.externalRequests) return false
		if (maximumPendingVisits != other.maximumPendingVisits) return false
		if (maximumVisitSubaccounts != other.maximumVisitSubaccounts) return false
		if (minimumVisitScheduleDayOffset != other.minimumVisitScheduleDayOffset) return false
		if (maximumVisitScheduleDayOffset != other.maximumVisitScheduleDayOffset) return false
		if (maximumMonthlyVisits != other.maximumMonthlyVisits) return false
		if (defaultCallLength != other.defaultCallLength) return false
		if (defaultBufferLength != other.defaultBufferLength) return false

		return true
	}

	override fun hashCode(): Int {
		// Booleans hash as 1 / 0
		var result = if (launched) 1 else 0
		// Each step multiplies by 31 and adds the next field; with the defaults the running result
		// goes 0, 0, 2, then 65.
		result = 31 * result + (if (externalRequests) 1 else 0)
		result = 31 * result + maximumPendingVisits
		result = 31 * result + maximumVisitSubaccounts
		result = 31 * result + minimumVisitScheduleDayOffset
		result = 31 * result + maximumVisitScheduleDayOffset
		// With the Int.MAX_VALUE default this addition overflows and wraps silently under Kotlin
		// Int arithmetic, so the hash can be negative.
		result = 31 * result + maximumMonthlyVisits
		result = 31 * result + defaultCallLength
		result = 31 * result + defaultBufferLength
		return result
	}

	override fun toString(): String {
		return "PrisonerSettings(launched=$launched, externalRequests=$externalRequests, maximumPendingVisits=$maximumPendingVisits, maximumVisitSubaccounts=$maximumVisitSubaccounts, minimumVisitScheduleDayOffset=$minimumVisitScheduleDayOffset, maximumVisitScheduleDayOffset=$maximumVisitScheduleDayOffset, maximumMonthlyVisits=$maximumMonthlyVisits, defaultCallLength=$defaultCallLength, defaultBufferLength=$defaultBufferLength)"
	}
}
