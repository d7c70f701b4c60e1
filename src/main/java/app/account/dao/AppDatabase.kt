package app.account.dao

import android.content.Context
import androidx.room.Room
import io.selnolio.prisonVideo.`object`.UserAccount
import io.selnolio.prisonVideo.database.Database
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import kotlinx.coroutines.runBlocking

object AppDatabase {
  /**
   * Lets a db assigned by initialize() on one thread be seen by getDatabase() on others.
   */
  @Volatile
  private lateinit var db: Database

  /**
   * Throws UninitializedPropertyAccessException if called before initialize().
   */
  fun getDatabase(): Database {
    PvcUtils.logVerbose(tag = "LT: AppDatabase", "getDatabase: ")
    return db
  }

  /**
   * Each call builds a new instance. On a schema version change, the destructive fallback drops
   * the stored data instead of migrating it.
   */
  fun initialize(applicationContext: Context) {
    PvcUtils.logDebug(tag = "LT: AppDatabase", "initialize: ")
    db = synchronized(this) {
      Room.databaseBuilder(
        applicationContext,
        Database::class.java, "pvc_database"
      )
          .fallbackToDestructiveMigration().build()
    }

    // if first time setup, populate with blank user
    val database = db
    synchronized(database) {
      // The empty check and insert finish before initialize() returns: the view models read the
      // account's id as they are built, right after the start.
      runBlocking {
          val userAccounts = database.userAccountDao()
              .getAll()
          PvcUtils.logVerbose(tag = "LT: AppDatabase", "initialize: userAccounts:\n\t$userAccounts")
          if (userAccounts.isEmpty()) {
            PvcUtils.logDebug(
              tag = "LT: AppDatabase",
              "initialize: no userAccount found in DB: inserting blank user into table"
            )
            database.userAccountDao().insert(UserAccount())
          }
      }
    }
  }
}
