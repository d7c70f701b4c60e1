/*
 * Stand-in for the card-payment SDK's tokenised payment method (billing SDK that no registry
 * serves): the one-use token the app sends with a payment authorisation.
 */
package com.braintreepayments.api.models

open class PaymentMethodNonce(val nonce: String)
