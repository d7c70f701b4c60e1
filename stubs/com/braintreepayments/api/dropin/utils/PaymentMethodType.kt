/*
 * Stand-in for the card-payment drop-in's payment method type (billing SDK that no registry
 * serves). The stand-in billing answers unpaid, so no method is ever picked: the type is only held.
 */
package com.braintreepayments.api.dropin.utils

enum class PaymentMethodType
