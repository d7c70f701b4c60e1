/*
 * Holds a payer's contact and billing fields as a serializable value, with every field mutable and
 * empty by default. isComplete requires name, phone, street, country and postal code, but not
 * email, extended address, locality or region; the two formatters drop empty parts before joining.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
data class PaymentCardDetails(
    var email: String = "",
    var givenName: String = "",
    var surname: String = "",
    var phoneNumber: String = "",
    var streetAddress: String = "",
    var extendedAddress: String = "",
    var locality: String = "",
    var region: String = "",
    var postalCode: String = "",
    var countryCodeAlpha2: String = ""
) {
    fun isComplete(): Boolean {
        return givenName.isNotEmpty() &&
                surname.isNotEmpty() &&
                phoneNumber.isNotEmpty() &&
                streetAddress.isNotEmpty() &&
                countryCodeAlpha2.isNotEmpty() &&
                postalCode.isNotEmpty()
    }

    fun getFormattedAddress(): String {
        val ctry = Locale("", countryCodeAlpha2).getDisplayCountry(PvcUtils.getLocale())
        return listOf(streetAddress, extendedAddress, locality, region, ctry, postalCode).filter { it.isNotEmpty() }.joinToString(", ")
    }

    fun getSummary(): String {
        // The name is joined before filtering, so it is never empty: with both parts blank it
        // stays as " " and still appears on its own line.
        val name = "$givenName $surname"
        return listOf(name, phoneNumber, email).filter { it.isNotEmpty() }.joinToString("\n")
    }
}
