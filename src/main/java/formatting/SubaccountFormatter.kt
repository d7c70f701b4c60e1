package formatting

import io.selnolio.prisonVideo.`object`.Subaccount

/** The sub-accounts who join a call, as the confirmation screens list them. */
object SubaccountFormatter {

    /** One name a line, e.g. "Ann Doe\nBen Doe". */
    fun formatNames(subaccounts: List<Subaccount>): String = subaccounts.joinToString("\n") { it.name }
}
