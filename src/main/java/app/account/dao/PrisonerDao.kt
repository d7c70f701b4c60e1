/*
 * Reads and writes the prisoners table through Room. LiveData queries serve screens that must
 * follow changes, suspend queries handle one-off reads and writes, and the blocking deletes run on
 * the caller's own thread.
 */
package app.account.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import io.selnolio.prisonVideo.`object`.Prisoner
import java.time.LocalDateTime

@Dao
interface PrisonerDao {

    @Query("SELECT * FROM prisoners")
    fun observeAllPrisoners(): LiveData<List<Prisoner>>

    @Query("SELECT * FROM prisoners WHERE id = :id")
    fun observePrisoner(id: String): LiveData<Prisoner?>

    /**
     * Returns null when no prisoner has this id, and the LiveData variant above emits null in the
     * same case.
     */
    @Query("SELECT * FROM prisoners WHERE id = :id")
    suspend fun findPrisoner(id: String): Prisoner?

    @Query("SELECT * FROM prisoners")
    suspend fun getAll(): List<Prisoner>

    /**
     * With REPLACE, a row whose key already exists is deleted and the passed prisoner is written
     * in its place, so no field of the old row survives.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg prisoners: Prisoner)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(prisoner: Prisoner)

    @Query("DELETE FROM prisoners")
    fun deleteAll()

    @Query("SELECT COUNT(*) FROM prisoners")
    suspend fun count(): Int

    @Query("SELECT last_refresh FROM prisoners WHERE id = :id")
    suspend fun getRefreshLast(id:String): LocalDateTime?

    @Transaction
    fun clear() {
        // Because clear carries @Transaction, this delete commits as one unit.
        deleteAll()
    }

    @Update
    suspend fun updatePrisoner(prisoner: Prisoner)

    /**
     * The two deletes split the table: the contact list refresh replaces only the prisoners that
     * are not pending, and the pending list refresh only the pending ones.
     */
    @Query("DELETE FROM prisoner WHERE NOT isPending")
    fun deleteNotPending()

    @Query("DELETE FROM prisoner WHERE isPending")
    fun deletePending()
}
