/*
 * Stand-in for the card-payment drop-in's request (billing SDK that no registry serves): what the
 * app asks of the drop-in screen. The stand-in billing answers unpaid and verifies nothing, so the
 * switches, the client token and the 3-D Secure request are taken and not kept.
 */
package com.braintreepayments.api.dropin

import android.content.Context
import android.content.Intent
import com.braintreepayments.api.models.ThreeDSecureRequest

class DropInRequest {
    fun collectDeviceData(collectDeviceData: Boolean) = this
    fun requestThreeDSecureVerification(requestThreeDSecureVerification: Boolean) = this
    fun clientToken(clientToken: String) = this
    fun threeDSecureRequest(threeDSecureRequest: ThreeDSecureRequest) = this

    /** Opens the drop-in screen, which answers with a [DropInResult] or as cancelled. */
    fun getIntent(context: Context) = Intent(context, DropInActivity::class.java)
}
