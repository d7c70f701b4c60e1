package app.model

/**
 * Links a call to one participating subaccount (the subaccount's uid; stored in the column
 * subaccountUid).
 */
data class CallRefSubaccount(val callUid: String, val subaccountUid: String)
