/*
 * Gives Room access to user_accounts and to current_user, whose row names the signed-in account
 * and holds its session token. The observe methods return LiveData that re-runs its query when a
 * table it reads changes. Their relation wrappers load the account together with its documents,
 * status, subaccounts, calls or prisoners. The suspend methods do one-off reads, writes and
 * counts, and the last group of getters reads per-account refresh timestamps.
 */
package app.account.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import io.selnolio.prisonVideo.`object`.UserAccount
import java.time.LocalDateTime

@Dao
interface UserAccountDao {

    /**
     * This is neither suspend nor LiveData, so the query runs on the calling thread, and Room
     * rejects it on the main thread unless main-thread queries are allowed. It returns null when
     * current_user has no row.
     */
    @Query("SELECT session_token FROM current_user")
    fun getSessionToken(): String?

    @Query("SELECT * FROM user_accounts " +
            "INNER JOIN current_user ON user_accounts.id = current_user.id")
    /**
     * The inner join keeps only the account whose id is in current_user, so the result is null
     * when no one is signed in or the account row is missing.
     */
    suspend fun getCurrentAccount(): UserAccount?

    @Query("SELECT * FROM user_accounts")
    suspend fun getAll(): List<UserAccount>

    /**
     * The transaction makes the account row and the documents loaded for it come from the same
     * database state.
     */
    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeAccountWithDocuments(id: String): LiveData<UserAccountWithDocuments?>

    @Query("SELECT id FROM current_user")
    fun observeCurrentAccountId(): LiveData<String?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeAccount(id: String): LiveData<UserAccount?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    suspend fun findAccount(id: String): UserAccount?

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeAccountWithStatus(id: String): LiveData<UserAccountAndStatus?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeWithStatusAndDocuments(id: String): LiveData<UserAccountAndStatusWithDocuments?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeWithSubaccounts(id: String): LiveData<UserAccountWithSubaccounts?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeWithCancelledCalls(id: String): LiveData<UserAccountWithCancelledCalls?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeAccountDetails(id: String): LiveData<UserAccountWithScheduledCallsAndPrisoners?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeAccountSummary(id: String): LiveData<UserAccountWithScheduledCalls?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeAccountSnapshot(id: String): LiveData<UserAccountWithPendingCallsAndPrisoners?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id")
    fun observeAccountOverview(id: String): LiveData<UserAccountWithScheduledCallsAndParticipants?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id ")
    fun observeAccountBundle(id: String): LiveData<UserAccountWithPrisoners?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id ")
    fun observeWithPendingCalls(id: String): LiveData<UserAccountWithPendingCalls?>

    @Transaction
    @Query("SELECT * FROM user_accounts WHERE id = :id ")
    fun observeWithPendingCallsAndParticipants(id: String): LiveData<UserAccountWithPendingCallsAndParticipants?>

    /**
     * REPLACE deletes any row with the same key and writes the new one, so fields missing from the
     * passed object are not kept from the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(userAccount: UserAccount)

    /**
     * Only changes a row whose key already exists, and an unknown account is not inserted.
     */
    @Update
    suspend fun update(userAccount: UserAccount)

    @Query("SELECT COUNT(*) FROM user_accounts")
    suspend fun count(): Int

    /**
     * Each timestamp getter returns null both when no account has the id and when the column is
     * empty.
     */
    @Query("SELECT account_refresh_last FROM user_accounts WHERE id = :id")
    suspend fun getAccountRefreshLast(id:String): LocalDateTime?

    @Query("SELECT prisoner_refresh_last FROM user_accounts WHERE id = :id")
    suspend fun getPrisonerRefreshLast(id:String): LocalDateTime?

    @Query("SELECT subaccount_refresh_last FROM user_accounts WHERE id = :id")
    suspend fun getSubaccountRefreshLast(id:String): LocalDateTime?

    @Query("SELECT document_refresh_last FROM user_accounts WHERE id = :id")
    suspend fun getDocumentRefreshLast(id:String): LocalDateTime?

    @Query("SELECT scheduled_call_refresh_last FROM user_accounts WHERE id = :id")
    suspend fun getScheduledCallRefreshLast(id:String): LocalDateTime?

    @Query("SELECT pending_call_requested_refresh_last FROM user_accounts WHERE id = :id")
    suspend fun getPendingCallRequestedRefreshLast(id:String): LocalDateTime?

    @Query("SELECT pending_call_response_refresh_last FROM user_accounts WHERE id = :id")
    suspend fun getPendingCallResponseRefreshLast(id:String): LocalDateTime?

    @Query("SELECT status_refresh_last FROM user_accounts WHERE id = :id")
    suspend fun getSignUpStatusRefreshLast(id:String): LocalDateTime?
}
