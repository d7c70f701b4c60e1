/*
 * Stand-in for the card-payment drop-in's result (billing SDK that no registry serves): the payment
 * method the user picked, handed back to the app in the extra [EXTRA_DROP_IN_RESULT].
 */
package com.braintreepayments.api.dropin

import android.os.Parcel
import android.os.Parcelable
import com.braintreepayments.api.dropin.utils.PaymentMethodType
import com.braintreepayments.api.models.PaymentMethodNonce

/**
 * Parcels the nonce's three strings, the type's name and the device data in that order; reading
 * rebuilds a plain PaymentMethodNonce, so a nonce subclass comes back as the base class.
 */
class DropInResult(
    val paymentMethodNonce: PaymentMethodNonce?,
    val paymentMethodType: PaymentMethodType?,
    val deviceData: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(paymentMethodNonce?.nonce)
        dest.writeString(paymentMethodNonce?.typeLabel)
        dest.writeString(paymentMethodNonce?.description)
        dest.writeString(paymentMethodType?.name)
        dest.writeString(deviceData)
    }

    override fun describeContents() = 0

    companion object {
        const val EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT"

        @JvmField
        val CREATOR = object : Parcelable.Creator<DropInResult> {
            override fun createFromParcel(source: Parcel): DropInResult {
                val nonce = source.readString()
                val typeLabel = source.readString() ?: ""
                val description = source.readString() ?: ""
                val type = source.readString()
                return DropInResult(nonce?.let { PaymentMethodNonce(it, typeLabel, description) },
                    type?.let { PaymentMethodType.valueOf(it) }, source.readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<DropInResult>(size)
        }
    }
}
