/*
 * Holds a payment's currency, amounts and start date, using custom BigDecimal and ZonedDateTime
 * serializers. The status is set once, at construction, from the amounts and the current time.
 * amountPayable is worked out again from the amounts on each read.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.BigDecimalSerializer
import io.selnolio.prisonVideo.dependencyClasses.ZonedDateTimeAsStringSerializer
import java.math.BigDecimal
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable

@Serializable
data class Payment(
    var currencyId: String,

    @Serializable(with = BigDecimalSerializer::class)
    val amountDue: BigDecimal,

    @Serializable(with = BigDecimalSerializer::class)
    val amountAuthorised: BigDecimal,

    @Serializable(with = ZonedDateTimeAsStringSerializer::class)
    val requiredFrom: ZonedDateTime
) {

    enum class Status {
        FREE, NOT_DUE, DUE, PAID
    }

    var paymentStatus: Status = Status.NOT_DUE

    // The status is always derived from the amounts and the due date, replacing any stored value.
    init {
        paymentStatus = when {
            amountDue > BigDecimal(0) -> when {
                amountAuthorised > BigDecimal(0) -> Status.PAID
                // Checks the clock only at construction, so a payment built before requiredFrom
                // stays NOT_DUE after that time passes.
                ZonedDateTime.now() == requiredFrom || ZonedDateTime.now().isAfter(requiredFrom) -> Status.DUE
                else -> Status.NOT_DUE
            }
            else -> Status.FREE
        }
    }

    /**
     * For example, amountDue 12.5 with nothing authorised gives 12.50. setScale(2) throws
     * ArithmeticException when amountDue has more than two nonzero decimal places.
     */
    val amountPayable: BigDecimal
        get() = when {
            amountDue > BigDecimal(0) -> when {
                amountAuthorised > BigDecimal(0) -> BigDecimal(0)
                else -> amountDue.setScale(2)
            }
            else -> BigDecimal(0)
        }
}
