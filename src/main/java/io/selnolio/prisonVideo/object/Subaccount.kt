/*
 * Models a serializable subaccount held under a parent account. It carries identity, relationship,
 * ban fields and a nested sign-up document status. The init block fills in a display name when
 * none is given, and isVerified reads the two document statuses. parentAccount is marked
 * @Transient, so it is left out of the encoded form and decodes as its empty default. It still
 * takes part in equals and hashCode, so a decoded copy compares unequal to the original when
 * parentAccount was set.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.AccountDocumentStatusSerializer
import io.selnolio.prisonVideo.dependencyClasses.LocalDateAsStringSerializer
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class Subaccount(
	var uid: String = "",
	@Transient
	var parentAccount: String = "",
	override val givenName: String,
	override val familyName: String,
	var name: String = "",
	@Serializable(with = LocalDateAsStringSerializer::class)
	override val dateOfBirth: LocalDate,
	val relationship: String,
	val signupStatus: SignUpStatus = SignUpStatus(),
	var banReason: String = "",
	var banExpiresAt: String = "",
) : Account() {

	override val date: LocalDate
		get() = dateOfBirth

	/**
	 * An explicitly passed empty string is treated the same as an omitted name; for example,
	 * givenName "Ana" and familyName "Lee" give "Ana Lee".
	 */
	init {
		// Without an explicit name, fall back to "givenName familyName"
		if (this.name.isEmpty()) this.name = "$givenName $familyName"
	}

	/**
	 * Passes only when the photograph is VERIFIED and the identity document is VERIFIED or
	 * NONE_REQUIRED. For example, NONE_REQUIRED with a VERIFIED photo passes, but VERIFIED with a
	 * NONE_PROVIDED photo fails.
	 */
	fun isVerified(): Boolean {
		return (this.signupStatus.identityDocumentStatus == AccountDocumentStatus.VERIFIED ||
			this.signupStatus.identityDocumentStatus == AccountDocumentStatus.NONE_REQUIRED) &&
				this.signupStatus.photographStatus == AccountDocumentStatus.VERIFIED
	}

	/**
	 * Both statuses default to NONE_PROVIDED, so a subaccount built with the default status fails
	 * isVerified.
	 */
	@Serializable
	class SignUpStatus(
		@Serializable(with = AccountDocumentStatusSerializer::class)
		var identityDocumentStatus: AccountDocumentStatus = AccountDocumentStatus.NONE_PROVIDED,
		@Serializable(with = AccountDocumentStatusSerializer::class)
		var photographStatus: AccountDocumentStatus = AccountDocumentStatus.NONE_PROVIDED
	) {
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is SignUpStatus) return false

			if (identityDocumentStatus != other.identityDocumentStatus) return false
			return photographStatus == other.photographStatus
		}

		override fun hashCode(): Int {
			var result = identityDocumentStatus.hashCode()
			result = 31 * result + photographStatus.hashCode()
			return result
		}

		override fun toString(): String {
			return "SignUpStatus(identityDocumentStatus=$identityDocumentStatus, photographStatus=$photographStatus)"
		}
	}

	/**
	 * Compares all ten constructor properties, including the transient parentAccount; hashCode
	 * below mixes the same fields, so both must change together.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true

		if (other !is Subaccount) return false

		if (uid != other.uid) return false
		if (parentAccount != other.parentAccount) return false
		if (givenName != other.givenName) return false
		if (familyName != other.familyName) return false
		if (name != other.name) return false
		if (dateOfBirth != other.dateOfBirth) return false
		if (relationship != other.relationship) return false
		if (signupStatus != other.signupStatus) return false
		if (banReason != other.banReason) return false
		return banExpiresAt == other.banExpiresAt
	}

	override fun hashCode(): Int {
		var result = uid.hashCode()
		result = 31 * result + parentAccount.hashCode()
		result = 31 * result + givenName.hashCode()
		result = 31 * result + familyName.hashCode()
		result = 31 * result + name.hashCode()
		result = 31 * result + dateOfBirth.hashCode()
		result = 31 * result + relationship.hashCode()
		result = 31 * result + signupStatus.hashCode()
		result = 31 * result + banReason.hashCode()
		result = 31 * result + banExpiresAt.hashCode()
		return result
	}

	override fun toString(): String {
		return "Subaccount(uid=$uid, parentAccount=$parentAccount, givenName=$givenName, familyName=$familyName, name=$name, dateOfBirth=$dateOfBirth, relationship=$relationship, signupStatus=$signupStatus, banReason=$banReason, banExpiresAt=$banExpiresAt)"
	}
}
