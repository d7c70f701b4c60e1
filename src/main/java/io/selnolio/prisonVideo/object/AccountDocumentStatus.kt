/*
 * Enumerates account document statuses, each paired with the string used for it when serialized.
 */
package io.selnolio.prisonVideo.`object`

enum class AccountDocumentStatus(val serialName: String) {
    VERIFIED("verified"),
    UNVERIFIED("unverified"),
    NONE_REQUIRED("noneRequired"),
    REJECTED("rejected"),
    NONE_PROVIDED("noneProvided");

    companion object {
        fun fromValue(value: String): AccountDocumentStatus {
            // Matching ignores case, so "Verified" gives VERIFIED; any unmatched string yields
            // NONE_PROVIDED.
            return entries.firstOrNull { it.serialName.equals(value, ignoreCase = true) }
                ?: NONE_PROVIDED
        }
    }
}
