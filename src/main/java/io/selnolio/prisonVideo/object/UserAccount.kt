package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.LocalDateAsStringSerializer
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The signed-in user's own account: one row of the UserAccount table. Its JSON form is the data of
 * getUserDetails (the AccountDetails fields); the id and the refresh times are local only.
 * The documents' refresh time is kept in Account.timestamp, as for a Subaccount.
 */
@Serializable
data class UserAccount(
    // A blank account gets its own local key at once, so the account id the repositories need is
    // never empty, even before the server has filled in the details.
    @Transient var id: String = UUID.randomUUID().toString(),
    override var givenName: String = "",
    override var familyName: String = "",
    @Serializable(with = LocalDateAsStringSerializer::class)
    override var dateOfBirth: LocalDate? = null,
    var phone: String = "",
    var email: String = "",
    var address1: String = "",
    var address2: String = "",
    var cityOrVillage: String = "",
    var countyOrRegion: String = "",
    var country: String = "",
    var postcode: String = "",
    // LocalDateTime.MIN reads as "never refreshed", so the first refresh always goes to the server.
    @Transient var accountRefreshLast: LocalDateTime = LocalDateTime.MIN,
    @Transient var subaccountRefreshLast: LocalDateTime = LocalDateTime.MIN,
    @Transient var prisonerRefreshLast: LocalDateTime = LocalDateTime.MIN,
    @Transient var scheduledCallRefreshLast: LocalDateTime = LocalDateTime.MIN,
    @Transient var pendingCallRequestedRefreshLast: LocalDateTime = LocalDateTime.MIN,
    @Transient var pendingCallResponseRefreshLast: LocalDateTime = LocalDateTime.MIN,
    @Transient var signUpStatusRefreshLast: LocalDateTime = LocalDateTime.MIN,
) : Account() {

    override val date: LocalDate?
        get() = dateOfBirth

    /**
     * Empty while the details have not been loaded yet (the blank account).
     */
    val fullName: String
        get() = "$givenName $familyName".trim()
}
