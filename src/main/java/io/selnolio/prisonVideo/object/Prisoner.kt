/*
 * Describes a prisoner for kotlinx.serialization; the contact uid, the settings and their last
 * refresh time are transient, so they are never encoded or decoded.
 */
package io.selnolio.prisonVideo.`object`

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Both contact flags use the wire keys identityDocumentAcc and identityDocumentAscc, and
 * settingsLastRefresh starts at LocalDateTime.MIN.
 */
@Serializable
data class Prisoner(
    var uid: String = "",
    @Transient var contactUid: String = "",
    val givenName: String,
    val familyName: String,
    val name: String = "",
    @SerialName("identityDocumentAcc") val allowedChildContact: Boolean = false,
    @SerialName("identityDocumentAscc") val allowedSpecificChildContact: Boolean = false,
    @Transient var settingsLastRefresh: LocalDateTime = LocalDateTime.MIN,
    @Transient var prisonerSettings: PrisonerSettings = PrisonerSettings(),
    val internalId: String = "",
    var isPending: Boolean = false,
    val status: String? = "",
)
