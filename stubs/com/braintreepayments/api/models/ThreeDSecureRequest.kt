/*
 * Stand-in for the card-payment SDK's 3-D Secure request and billing address (billing SDK that no
 * registry serves). The app builds them for the drop-in; the stand-in billing answers unpaid and
 * verifies nothing, so the values are taken and not kept.
 */
package com.braintreepayments.api.models

class ThreeDSecureRequest {
    fun amount(amount: String?) = this
    fun email(email: String?) = this
    fun billingAddress(billingAddress: ThreeDSecurePostalAddress) = this
    fun versionRequested(versionRequested: String) = this
}

class ThreeDSecurePostalAddress {
    fun givenName(givenName: String?) = this
    fun surname(surname: String?) = this
    fun phoneNumber(phoneNumber: String?) = this
    fun streetAddress(streetAddress: String?) = this
    fun extendedAddress(extendedAddress: String?) = this
    fun locality(locality: String?) = this
    fun region(region: String?) = this
    fun postalCode(postalCode: String?) = this
    fun countryCodeAlpha2(countryCodeAlpha2: String?) = this
}
