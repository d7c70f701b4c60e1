/*
 * Abstract Room database that exposes one DAO accessor for each data area, so code that reads
 * call, document, prisoner, subaccount or account data goes through a built instance of a concrete
 * subclass.
 */
package io.selnolio.prisonVideo.database

import androidx.room.RoomDatabase
import app.account.dao.CallDao
import app.account.dao.DocumentDao
import app.account.dao.PrisonerDao
import app.account.dao.SubaccountDao
import app.account.dao.UserAccountDao
import app.account.dao.UserAccountStatusDao

abstract class Database : RoomDatabase() {
    abstract fun callDao(): CallDao
    abstract fun documentDao(): DocumentDao
    abstract fun prisonerDao(): PrisonerDao
    abstract fun subaccountDao(): SubaccountDao
    abstract fun userAccountDao(): UserAccountDao
    abstract fun userAccountStatusDao(): UserAccountStatusDao

}
