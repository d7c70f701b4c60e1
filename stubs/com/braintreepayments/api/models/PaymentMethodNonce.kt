/*
 * Stand-in for the card-payment SDK's tokenised payment method (billing SDK that no registry
 * serves): the one-use token the app sends with a payment authorisation, with the card's kind
 * ([typeLabel], e.g. "Visa") and how it is shown ([description], e.g. "ending in 11").
 */
package com.braintreepayments.api.models

open class PaymentMethodNonce(val nonce: String, val typeLabel: String, val description: String)
