/*
 * Writes UserAccountStatus rows through two Room adapters built once in the constructor: one
 * inserts or replaces a row, the other updates the row whose userAccountId matches the status's
 * own. Both adapters bind the first six parameters through bindStatus, so the column order of both
 * queries must match the positions it uses. insert and update hand the adapter call to
 * DaoQueries.write along with the caller's continuation.
 */
package app.account.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import io.selnolio.prisonVideo.object.UserAccountStatus;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the UserAccountStatus table: one row per account, keyed by userAccountId. The two
 * document statuses are stored by their enum names.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserAccountStatusDaoImpl implements UserAccountStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserAccountStatus> __insertionAdapterOfUserAccountStatus;

  private final EntityDeletionOrUpdateAdapter<UserAccountStatus> __updateAdapterOfUserAccountStatus;

  // One instance serves both adapters through bindStatus, turning the two document statuses into
  // the strings bound at positions 3 and 4.
  private final Converters __converters = new Converters();

  public UserAccountStatusDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAccountStatus = new EntityInsertionAdapter<UserAccountStatus>(__db) {
      @Override
      public String createQuery() {
        // If the new row clashes with an existing one over a unique column, OR REPLACE deletes
        // that row and writes this one instead of failing.
        return "INSERT OR REPLACE INTO `UserAccountStatus` (`userAccountId`,`signupDetailsProvided`,`identityDocumentStatus`,`photographStatus`,`banReason`,`banExpiresAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserAccountStatus value) {
        bindStatus(statement, value);
      }
    };
    this.__updateAdapterOfUserAccountStatus = new EntityDeletionOrUpdateAdapter<UserAccountStatus>(__db) {
      @Override
      public String createQuery() {
        // Position 7 is the WHERE clause, so the row is found by the status's own account id.
        return "UPDATE OR ABORT `UserAccountStatus` SET `userAccountId` = ?,`signupDetailsProvided` = ?,`identityDocumentStatus` = ?,`photographStatus` = ?,`banReason` = ?,`banExpiresAt` = ? WHERE `userAccountId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserAccountStatus value) {
        bindStatus(statement, value);
        // Position 7 gets the same id as position 1, so userAccountId is rewritten with its own
        // value and a status never moves to another account; an id that matches no row updates
        // nothing.
        statement.bindString(7, value.getUserAccountId());
      }
    };
  }

  private void bindStatus(SupportSQLiteStatement statement, UserAccountStatus value) {
    statement.bindString(1, value.getUserAccountId());
    // Stored as an integer: true binds 1, false binds 0.
    statement.bindLong(2, value.getSignupDetailsProvided() ? 1 : 0);
    statement.bindString(3, __converters.statusToString(value.getIdentityDocumentStatus()));
    statement.bindString(4, __converters.statusToString(value.getPhotographStatus()));
    statement.bindString(5, value.getBanReason());
    statement.bindString(6, value.getBanExpiresAt());
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final UserAccountStatus status, Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfUserAccountStatus.insert(status), $completion);
  }

  @Override
  public Object update(final UserAccountStatus status, Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> __updateAdapterOfUserAccountStatus.handle(status), $completion);
  }
}
