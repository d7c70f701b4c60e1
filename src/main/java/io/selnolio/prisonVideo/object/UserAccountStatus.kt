/*
 * Holds one user account's signup, document-check and ban state as a serializable value. Both
 * document statuses are written and read through AccountDocumentStatusSerializer. userAccountId is
 * marked transient, so it is left out of the serialized form and takes its default when decoded.
 * equals and hashCode use the same six fields, so equal instances always hash alike and behave
 * consistently in sets and as map keys.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.AccountDocumentStatusSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class UserAccountStatus(
    @Transient
    val userAccountId: String = "",
    var signupDetailsProvided: Boolean = false,
    @Serializable(with = AccountDocumentStatusSerializer::class)
    val identityDocumentStatus: AccountDocumentStatus = AccountDocumentStatus.NONE_PROVIDED,
    @Serializable(with = AccountDocumentStatusSerializer::class)
    val photographStatus: AccountDocumentStatus = AccountDocumentStatus.NONE_PROVIDED,
    val banReason: String = "",
    val banExpiresAt: String = ""
) {
    /**
     * Renders each field on its own tab-indented line; the enum statuses show their constant
     * names, not their serial names.
     */
    override fun toString(): String {
        return "userAccountId:           [ $userAccountId ]\n" +
                "\tsignupDetailsProvided:  [ $signupDetailsProvided ]\n" +
                "\tidentityDocumentStatus: [ $identityDocumentStatus ]\n" +
                "\tphotographStatus:       [ $photographStatus ]\n" +
                "\tbanReason:              [ $banReason ]\n" +
                "\tbanExpiresAt:           [ $banExpiresAt ]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAccountStatus) return false

        // Includes the transient userAccountId, so equality covers more than the serialized
        // fields.
        if (userAccountId != other.userAccountId) return false
        if (signupDetailsProvided != other.signupDetailsProvided) return false
        if (identityDocumentStatus != other.identityDocumentStatus) return false
        if (photographStatus != other.photographStatus) return false
        if (banReason != other.banReason) return false
        if (banExpiresAt != other.banExpiresAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userAccountId.hashCode()
        // The Boolean contributes 1 or 0, matching the equality check so that equal objects
        // produce the same hash.
        result = 31 * result + (if (signupDetailsProvided) 1 else 0)
        result = 31 * result + identityDocumentStatus.hashCode()
        result = 31 * result + photographStatus.hashCode()
        result = 31 * result + banReason.hashCode()
        result = 31 * result + banExpiresAt.hashCode()
        return result
    }
}
