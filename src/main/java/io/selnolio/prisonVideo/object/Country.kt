/*
 * Serializable country record with ISO codes, names, flag emoji, postcode pattern and phone data,
 * where only englishName must be supplied.
 */
package io.selnolio.prisonVideo.`object`

import kotlinx.serialization.Serializable

@Serializable
data class Country(
    val countryId: String = "",
    val isoAlpha2: String = "",
    val isoAlpha3: String = "",
    val englishName: String,
    val localisedName: String = "",
    val flagEmoji: String = "",
    val postcodeRegex: String = "",
    val phone: Phone = Phone("", ""),
    val appExclusive: Boolean = false
) {

    /**
     * An absent phone decodes to Phone("", ""), but a phone that is present must carry a
     * callingCode.
     */
    @Serializable
    data class Phone(
        val callingCode: String,
        val prefix: String = ""
    )

}
