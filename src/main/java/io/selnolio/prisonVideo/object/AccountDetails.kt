/*
 * Mutable, serializable holder for a person's name, birth date, contact details and postal
 * address. Every property has a default, so an empty instance can be built and then filled in
 * field by field.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.LocalDateAsStringSerializer
import java.time.LocalDate
import kotlinx.serialization.Serializable

/**
 * Because each field has a default, JSON with a missing key still decodes, and that field becomes
 * an empty string or null. dateOfBirth is the only nullable field and the only one with its own
 * serializer.
 */
@Serializable
data class AccountDetails(
    var givenName: String = "",
    var familyName: String = "",
    @Serializable(LocalDateAsStringSerializer::class)
    var dateOfBirth: LocalDate? = null,
    var phone: String = "",
    var email: String = "",
    var address1: String = "",
    var address2: String = "",
    var cityOrVillage: String = "",
    var countyOrRegion: String = "",
    var country: String = "",
    var postcode: String = ""
)
