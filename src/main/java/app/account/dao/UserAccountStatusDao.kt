/*
 * Writes UserAccountStatus rows: insert replaces a row with the same key, while update only
 * changes a row already present.
 */
package app.account.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import io.selnolio.prisonVideo.`object`.UserAccountStatus

@Dao
interface UserAccountStatusDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(status: UserAccountStatus)

    @Update
    suspend fun update(status: UserAccountStatus)

}
