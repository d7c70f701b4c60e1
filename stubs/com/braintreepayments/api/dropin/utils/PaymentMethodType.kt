/*
 * Stand-in for the card-payment drop-in's payment method type (billing SDK that no registry
 * serves): the kind of card the user paid with, with its picture and name. The stand-in has no
 * resources of its own: they are the app's (values/payment.xml, drawable/card_*.xml).
 */
package com.braintreepayments.api.dropin.utils

import io.selnolio.prisonVideo.R

enum class PaymentMethodType(val iconRes: Int, val nameRes: Int) {
    VISA(R.drawable.card_visa, R.string.card_visa),
    MASTERCARD(R.drawable.card_mastercard, R.string.card_mastercard),
    MAESTRO(R.drawable.card_maestro, R.string.card_maestro),
    GOOGLE_PAYMENT(R.drawable.card_google_pay, R.string.card_google_pay)
}
