/*
 * Sealed, serializable base for account kinds: each subclass supplies the names and the nullable
 * dates. The timestamp is left out of serialization, so a decoded account gets LocalDateTime.MIN
 * until the timestamp is set.
 */
package io.selnolio.prisonVideo.`object`

import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
sealed class Account {
    abstract val givenName: String
    abstract val familyName: String
    abstract val dateOfBirth: LocalDate?
    abstract val date: LocalDate?

    // Not part of the serialized form
    @Transient
    var timestamp: LocalDateTime = LocalDateTime.MIN
}
