/*
 * Reads and writes the subaccounts table. Reads by parent account go through account_id, while
 * single-row reads and deletes go through id. The LiveData results re-emit when Room sees the
 * table change.
 */
package app.account.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.selnolio.prisonVideo.`object`.Subaccount
import java.time.LocalDateTime

@Dao
interface SubaccountDao {

    @Query("SELECT * FROM subaccounts WHERE account_id = :id")
    fun observeWithDocuments(id: String): LiveData<SubaccountWithDocuments>

    /**
     * Matches every subaccount whose account_id is in the list, and an id with no subaccounts adds
     * nothing.
     */
    @Query("SELECT * FROM subaccounts WHERE account_id IN (:ids)")
    fun observeByIds(ids: List<String>): LiveData<List<Subaccount>>

    @Query("SELECT * FROM subaccounts WHERE id = :id")
    suspend fun getById(id: String): Subaccount?

    @Query("SELECT * FROM subaccounts")
    suspend fun getAll(): List<Subaccount>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(subaccount: Subaccount)

    /**
     * Existing rows with the same key are replaced whole, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(subaccounts: Array<Subaccount>)

    @Update
    suspend fun updateAll(vararg subaccounts: Subaccount)

    @Query("DELETE FROM subaccounts WHERE id = :id")
    suspend fun deleteById(id: String)

    @Delete
    suspend fun deleteAll(vararg subaccounts: Subaccount)

    @Query("SELECT last_refresh FROM subaccounts WHERE id = :id")
    suspend fun getRefreshLast(id:String): LocalDateTime?
}
