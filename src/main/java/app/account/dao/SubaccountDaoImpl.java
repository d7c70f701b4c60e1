/*
 * Stores, changes, deletes and reads Subaccount rows in a Room SQLite database, and reads a single
 * subaccount together with its Document rows. The constructor sets up four reusable write
 * statements: insert-or-replace, delete by uid, full-row update by uid, and a separate
 * delete-by-uid statement. The suspend write methods run these on Room's executor inside explicit
 * transactions. Read methods either run once through CoroutinesRoom with a cancellation signal, or
 * return LiveData that reruns its query whenever the watched tables change. Each row becomes a
 * Subaccount the same way: ten columns go to the constructor, documentsRefreshLast is applied
 * afterward through setTimestamp, and dates and the signup status are converted from text by one
 * shared Converters instance.
 */
package app.account.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.RoomDatabase;

import io.selnolio.prisonVideo.object.Document;
import io.selnolio.prisonVideo.object.Subaccount;

import java.time.LocalDate;
import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements SubaccountDao on one RoomDatabase; the adapters and the shared statement are created
 * once per instance and reused by every call, so all of them are tied to the database passed to
 * the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class SubaccountDaoImpl implements SubaccountDao {
  // Every statement, transaction and invalidation-tracker call in this class goes through this
  // database.
  private final RoomDatabase database;

  // Converts between stored text and LocalDate, LocalDateTime, the signup status and the document
  // enums; the same instance serves both the write binds and the row readers, so any text it
  // writes must be text it can parse back.
  private final Converters converters = new Converters();

  // Writes the eleven Subaccount columns with INSERT OR REPLACE, so a row that clashes on a unique
  // or primary key replaces the old row instead of failing.
  private final EntityInsertionAdapter<Subaccount> insertionAdapter;

  // Deletes by uid only; no other field of the passed entity is read.
  private final EntityDeletionOrUpdateAdapter<Subaccount> deletionAdapter;

  // Rewrites all eleven columns of the row whose uid matches the entity's uid.
  private final EntityDeletionOrUpdateAdapter<Subaccount> updateAdapter;

  // A single DELETE by uid, acquired and released around each deleteById call so its compiled form
  // can be reused.
  private final SharedSQLiteStatement deleteByUidStatement;

  // Only supplies query text and binding rules here; each adapter returns its SQL from createQuery
  // when a statement is actually needed by a write method.
  public SubaccountDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Subaccount>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // The placeholder order fixes the bind indexes below: 1 is uid and 11 is
        // documentsRefreshLast. Adding or moving a column means changing both this list and every
        // index in bind.
        return "INSERT OR REPLACE INTO `Subaccount` (`uid`,`parentAccount`,`givenName`,`familyName`,`name`,`dateOfBirth`,`relationship`,`signupStatus`,`banReason`,`banExpiresAt`,`documentsRefreshLast`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds each property to its placeholder and writes SQL NULL wherever a value is null, so
      // bindString is never handed a null.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final Subaccount entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
        if (entity.getParentAccount() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getParentAccount());
        }
        if (entity.getGivenName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGivenName());
        }
        if (entity.getFamilyName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFamilyName());
        }
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        // The null check runs after conversion, so whatever formatLocalDate returns as null is
        // stored as SQL NULL.
        final String _tmp = converters.formatLocalDate(entity.getDateOfBirth());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getRelationship() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRelationship());
        }
        // The signup status is stored as the converter's JSON text and is read back through
        // parseSignUpStatus.
        final String _tmp_1 = converters.signUpStatusToJson(entity.getSignupStatus());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        if (entity.getBanReason() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getBanReason());
        }
        if (entity.getBanExpiresAt() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBanExpiresAt());
        }
        // The documentsRefreshLast column holds the entity's timestamp property; the read paths
        // mirror this by passing that column to setTimestamp.
        final String _tmp_2 = converters.formatLocalDateTime(entity.getTimestamp());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Subaccount>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the uid identifies the row. With a null uid the statement compares uid = NULL,
        // which is never true in SQL, so no row is removed.
        return "DELETE FROM `Subaccount` WHERE `uid` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final Subaccount entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Subaccount>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // UPDATE OR ABORT backs out this one statement if it breaks a constraint and raises an
        // error. Because uid is also set from the same entity, the key is written back unchanged.
        return "UPDATE OR ABORT `Subaccount` SET `uid` = ?,`parentAccount` = ?,`givenName` = ?,`familyName` = ?,`name` = ?,`dateOfBirth` = ?,`relationship` = ?,`signupStatus` = ?,`banReason` = ?,`banExpiresAt` = ?,`documentsRefreshLast` = ? WHERE `uid` = ?";
      }

      // Placeholders 1 to 11 repeat the insert binding, and placeholder 12 binds uid again for the
      // WHERE clause.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final Subaccount entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUid());
        }
        if (entity.getParentAccount() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getParentAccount());
        }
        if (entity.getGivenName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGivenName());
        }
        if (entity.getFamilyName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFamilyName());
        }
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        final String _tmp = converters.formatLocalDate(entity.getDateOfBirth());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getRelationship() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRelationship());
        }
        final String _tmp_1 = converters.signUpStatusToJson(entity.getSignupStatus());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        if (entity.getBanReason() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getBanReason());
        }
        if (entity.getBanExpiresAt() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBanExpiresAt());
        }
        final String _tmp_2 = converters.formatLocalDateTime(entity.getTimestamp());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        // A null uid makes the WHERE clause uid = NULL, which matches no row, so that element
        // changes nothing.
        if (entity.getUid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getUid());
        }
      }
    };
    // Uses a lower-case table name; SQLite table names are case-insensitive, so this targets the
    // same table as the adapters' `Subaccount`.
    this.deleteByUidStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM subaccount WHERE uid = ?";
        return _query;
      }
    };
  }

  // Inserts every subaccount in one transaction. Either all rows are written or, if any insert
  // throws, endTransaction rolls back the whole batch; an empty array writes nothing.
  @Override
  public Object insertAll(final Subaccount[] subaccounts,
      final Continuation<? super Unit> $completion) {
    // The true flag has Room run the callable through its transaction executor, off the caller's
    // thread, and resume the coroutine with its result.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The adapter binds and runs its INSERT once per element, reusing one compiled statement
          // for the whole array.
          insertionAdapter.insert(subaccounts);
          // This line is reached only if no insert threw; without it, endTransaction would roll
          // everything back.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs after both success and failure, so the transaction is always closed.
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // The single-row form of insertAll, with the same replace-on-conflict rule and the same
  // transaction handling.
  @Override
  public Object insert(final Subaccount subaccount,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(subaccount);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Updates each subaccount by uid in one transaction. Elements whose uid matches no row change
  // nothing, and the affected-row count from handleMultiple is discarded. A constraint error on
  // any element skips setTransactionSuccessful, so earlier updates in the batch roll back too.
  @Override
  public Object updateAll(final Subaccount[] subaccounts,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          updateAdapter.handleMultiple(subaccounts);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes each subaccount by uid in one transaction; uids that match no row are passed over
  // without error.
  @Override
  public Object deleteAll(final Subaccount[] subaccounts,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          deletionAdapter.handleMultiple(subaccounts);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns LiveData for the rows whose uid is in the list. The SQL and the bound values are fixed
  // at this call, so changing the list afterward does not change the query, and different ids need
  // a new call.
  @Override
  public LiveData<List<Subaccount>> observeByIds(final List<String> uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM subaccount WHERE uid IN (");
    final int _inputSize = uids.size();
    // Adds one ? per element, so three ids give "uid IN (?,?,?)"; an empty list yields "IN ()"
    // with no arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders, because the statement is acquired
    // with exactly that many binding slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding starts at index 1 and follows the list's iteration order; a null element binds NULL,
    // which IN never matches.
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The callable reruns each time the subaccount table is invalidated and reuses the same bound
    // statement; false makes each run a plain read outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"subaccount"}, false, new Callable<List<Subaccount>>() {
      @Override
      @NonNull
      public List<Subaccount> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name on every run; each lookup throws
          // IllegalArgumentException if that column is missing from the result.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfParentAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "parentAccount");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
          final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
          final int _cursorIndexOfRelationship = CursorUtil.getColumnIndexOrThrow(_cursor, "relationship");
          final int _cursorIndexOfSignupStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "signupStatus");
          final int _cursorIndexOfBanReason = CursorUtil.getColumnIndexOrThrow(_cursor, "banReason");
          final int _cursorIndexOfBanExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "banExpiresAt");
          final int _cursorIndexOfDocumentsRefreshLast = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsRefreshLast");
          // The list is sized from the row count; an empty result gives an empty list, never null.
          final List<Subaccount> _result = new ArrayList<Subaccount>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Subaccount _item_1;
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpParentAccount;
            if (_cursor.isNull(_cursorIndexOfParentAccount)) {
              _tmpParentAccount = null;
            } else {
              _tmpParentAccount = _cursor.getString(_cursorIndexOfParentAccount);
            }
            final String _tmpGivenName;
            if (_cursor.isNull(_cursorIndexOfGivenName)) {
              _tmpGivenName = null;
            } else {
              _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
            }
            final String _tmpFamilyName;
            if (_cursor.isNull(_cursorIndexOfFamilyName)) {
              _tmpFamilyName = null;
            } else {
              _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            // The converter runs after the null check, so a NULL column reaches parseLocalDate as
            // null rather than being skipped.
            final LocalDate _tmpDate = converters.parseLocalDate(_tmp);
            final String _tmpRelationship;
            if (_cursor.isNull(_cursorIndexOfRelationship)) {
              _tmpRelationship = null;
            } else {
              _tmpRelationship = _cursor.getString(_cursorIndexOfRelationship);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSignupStatus)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSignupStatus);
            }
            final Subaccount.SignUpStatus _tmpSignupStatus = converters.parseSignUpStatus(_tmp_1);
            final String _tmpBanReason;
            if (_cursor.isNull(_cursorIndexOfBanReason)) {
              _tmpBanReason = null;
            } else {
              _tmpBanReason = _cursor.getString(_cursorIndexOfBanReason);
            }
            final String _tmpBanExpiresAt;
            if (_cursor.isNull(_cursorIndexOfBanExpiresAt)) {
              _tmpBanExpiresAt = null;
            } else {
              _tmpBanExpiresAt = _cursor.getString(_cursorIndexOfBanExpiresAt);
            }
            // The constructor takes ten values; documentsRefreshLast is not among them and is
            // applied right after through setTimestamp.
            _item_1 = new Subaccount(_tmpUid,_tmpParentAccount,_tmpGivenName,_tmpFamilyName,_tmpName,_tmpDate,_tmpRelationship,_tmpSignupStatus,_tmpBanReason,_tmpBanExpiresAt);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDocumentsRefreshLast)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDocumentsRefreshLast);
            }
            // The stored text goes back through parseLocalDateTime, which is paired with
            // formatLocalDateTime on the write side.
            _item_1.setTimestamp(converters.parseLocalDateTime(_tmp_2));
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every rerun of this LiveData shares the statement, so it is released only when the
      // callable object is garbage-collected, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Deletes the row with the given uid inside a transaction; a uid that matches no row, or a null
  // uid, removes nothing.
  @Override
  public Object deleteById(final String uid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquiring takes the shared compiled statement. It is released in the finally block below
        // so later calls can reuse it instead of compiling a new one.
        final SupportSQLiteStatement _stmt = deleteByUidStatement.acquire();
        if (uid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, uid);
        }
        database.beginTransaction();
        try {
          // executeUpdateDelete returns the number of deleted rows, but that number is not used.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Release comes after endTransaction and runs even when the delete throws.
          deleteByUidStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns LiveData holding the subaccount with this uid and every Document whose ownerId equals
  // it, or null when no such subaccount exists.
  @Override
  public LiveData<SubaccountWithDocuments> observeWithDocuments(final String uid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subaccount WHERE uid = ?", 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Watching both tables means a change to either subaccounts or documents reruns the query;
    // true marks each rerun as transactional.
    return database.getInvalidationTracker().createLiveData(new String[] {"Document","subaccount"}, true, new Callable<SubaccountWithDocuments>() {
      @Override
      @Nullable
      public SubaccountWithDocuments call() throws Exception {
        // The subaccount query and the document query in fetchDocuments both run inside this
        // transaction, so they see the same database state. It is marked successful only after the
        // result has been built.
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfParentAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "parentAccount");
            final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
            final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
            final int _cursorIndexOfRelationship = CursorUtil.getColumnIndexOrThrow(_cursor, "relationship");
            final int _cursorIndexOfSignupStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "signupStatus");
            final int _cursorIndexOfBanReason = CursorUtil.getColumnIndexOrThrow(_cursor, "banReason");
            final int _cursorIndexOfBanExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "banExpiresAt");
            final int _cursorIndexOfDocumentsRefreshLast = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsRefreshLast");
            final androidx.collection.ArrayMap<String, ArrayList<Document>> _collectionDocuments = new androidx.collection.ArrayMap<String, ArrayList<Document>>();
            // First pass over the cursor: one map entry per returned uid, each starting with an
            // empty list. Repeated uids share one entry, so the document query binds each key only
            // once.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfUid);
              ArrayList<Document> _tmpDocumentsCollection = _collectionDocuments.get(_tmpKey);
              if (_tmpDocumentsCollection == null) {
                _tmpDocumentsCollection = new ArrayList<Document>();
                _collectionDocuments.put(_tmpKey, _tmpDocumentsCollection);
              }
            }
            // Puts the cursor back before the first row once the key pass is done.
            _cursor.moveToPosition(-1);
            // Fills the lists already in the map in place; nothing is returned.
            fetchDocuments(_collectionDocuments);
            final SubaccountWithDocuments _result;
            // Only the first row is turned into a result; for a unique uid the query returns at
            // most one row.
            if (_cursor.moveToFirst()) {
              final Subaccount _tmpSubaccount;
              // A Subaccount is built unless every column is NULL. If even one column holds a
              // value, the object is created with nulls for the others.
              if (_cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfParentAccount) && _cursor.isNull(_cursorIndexOfGivenName) && _cursor.isNull(_cursorIndexOfFamilyName) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDateOfBirth) && _cursor.isNull(_cursorIndexOfRelationship) && _cursor.isNull(_cursorIndexOfSignupStatus) && _cursor.isNull(_cursorIndexOfBanReason) && _cursor.isNull(_cursorIndexOfBanExpiresAt) && _cursor.isNull(_cursorIndexOfDocumentsRefreshLast)) {
                _tmpSubaccount = null;
              } else {
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                  _tmpUid = null;
                } else {
                  _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                final String _tmpParentAccount;
                if (_cursor.isNull(_cursorIndexOfParentAccount)) {
                  _tmpParentAccount = null;
                } else {
                  _tmpParentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                }
                final String _tmpGivenName;
                if (_cursor.isNull(_cursorIndexOfGivenName)) {
                  _tmpGivenName = null;
                } else {
                  _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
                }
                final String _tmpFamilyName;
                if (_cursor.isNull(_cursorIndexOfFamilyName)) {
                  _tmpFamilyName = null;
                } else {
                  _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfDateOfBirth);
                }
                final LocalDate _tmpDate = converters.parseLocalDate(_tmp);
                final String _tmpRelationship;
                if (_cursor.isNull(_cursorIndexOfRelationship)) {
                  _tmpRelationship = null;
                } else {
                  _tmpRelationship = _cursor.getString(_cursorIndexOfRelationship);
                }
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSignupStatus)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSignupStatus);
                }
                final Subaccount.SignUpStatus _tmpSignupStatus = converters.parseSignUpStatus(_tmp_1);
                final String _tmpBanReason;
                if (_cursor.isNull(_cursorIndexOfBanReason)) {
                  _tmpBanReason = null;
                } else {
                  _tmpBanReason = _cursor.getString(_cursorIndexOfBanReason);
                }
                final String _tmpBanExpiresAt;
                if (_cursor.isNull(_cursorIndexOfBanExpiresAt)) {
                  _tmpBanExpiresAt = null;
                } else {
                  _tmpBanExpiresAt = _cursor.getString(_cursorIndexOfBanExpiresAt);
                }
                _tmpSubaccount = new Subaccount(_tmpUid,_tmpParentAccount,_tmpGivenName,_tmpFamilyName,_tmpName,_tmpDate,_tmpRelationship,_tmpSignupStatus,_tmpBanReason,_tmpBanExpiresAt);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDocumentsRefreshLast)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDocumentsRefreshLast);
                }
                _tmpSubaccount.setTimestamp(converters.parseLocalDateTime(_tmp_2));
              }
              final ArrayList<Document> _tmpDocumentsCollection_1;
              // Documents are looked up by the uid text again; a missing entry falls back to a new
              // empty list, so the result's document list is never null.
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUid);
              final ArrayList<Document> _documentsCollectionItemSubaccountWithDocument = _collectionDocuments.get(_tmpKey_1);
              if (_documentsCollectionItemSubaccountWithDocument == null) {
                _tmpDocumentsCollection_1 = new ArrayList<Document>();
              } else {
                _tmpDocumentsCollection_1 = _documentsCollectionItemSubaccountWithDocument;
              }
              _result = new SubaccountWithDocuments(_tmpSubaccount,_tmpDocumentsCollection_1);
            } else {
              // No matching row gives a null LiveData value rather than an object with an empty
              // subaccount.
              _result = null;
            }
            // Marked successful even though only reads ran, so endTransaction commits instead of
            // rolling back.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // Same release rule as in observeByIds: the statement lives as long as this callable does.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every subaccount row once, off the caller's thread; an empty table gives an empty list.
  @Override
  public Object getAll(final Continuation<? super List<Subaccount>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subaccount", 0);
    // The signal lets cancelling the calling coroutine cancel the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Subaccount>>() {
      @Override
      @NonNull
      public List<Subaccount> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfParentAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "parentAccount");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
          final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
          final int _cursorIndexOfRelationship = CursorUtil.getColumnIndexOrThrow(_cursor, "relationship");
          final int _cursorIndexOfSignupStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "signupStatus");
          final int _cursorIndexOfBanReason = CursorUtil.getColumnIndexOrThrow(_cursor, "banReason");
          final int _cursorIndexOfBanExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "banExpiresAt");
          final int _cursorIndexOfDocumentsRefreshLast = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsRefreshLast");
          final List<Subaccount> _result = new ArrayList<Subaccount>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Subaccount _item;
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpParentAccount;
            if (_cursor.isNull(_cursorIndexOfParentAccount)) {
              _tmpParentAccount = null;
            } else {
              _tmpParentAccount = _cursor.getString(_cursorIndexOfParentAccount);
            }
            final String _tmpGivenName;
            if (_cursor.isNull(_cursorIndexOfGivenName)) {
              _tmpGivenName = null;
            } else {
              _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
            }
            final String _tmpFamilyName;
            if (_cursor.isNull(_cursorIndexOfFamilyName)) {
              _tmpFamilyName = null;
            } else {
              _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final LocalDate _tmpDate = converters.parseLocalDate(_tmp);
            final String _tmpRelationship;
            if (_cursor.isNull(_cursorIndexOfRelationship)) {
              _tmpRelationship = null;
            } else {
              _tmpRelationship = _cursor.getString(_cursorIndexOfRelationship);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSignupStatus)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSignupStatus);
            }
            final Subaccount.SignUpStatus _tmpSignupStatus = converters.parseSignUpStatus(_tmp_1);
            final String _tmpBanReason;
            if (_cursor.isNull(_cursorIndexOfBanReason)) {
              _tmpBanReason = null;
            } else {
              _tmpBanReason = _cursor.getString(_cursorIndexOfBanReason);
            }
            final String _tmpBanExpiresAt;
            if (_cursor.isNull(_cursorIndexOfBanExpiresAt)) {
              _tmpBanExpiresAt = null;
            } else {
              _tmpBanExpiresAt = _cursor.getString(_cursorIndexOfBanExpiresAt);
            }
            _item = new Subaccount(_tmpUid,_tmpParentAccount,_tmpGivenName,_tmpFamilyName,_tmpName,_tmpDate,_tmpRelationship,_tmpSignupStatus,_tmpBanReason,_tmpBanExpiresAt);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDocumentsRefreshLast)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDocumentsRefreshLast);
            }
            _item.setTimestamp(converters.parseLocalDateTime(_tmp_2));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement belongs to a single call, so it is released as soon as its cursor is
          // closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the subaccount with the given uid, or null when no row matches; a null uid binds NULL,
  // so it also yields null.
  @Override
  public Object getById(final String uid,
      final Continuation<? super Subaccount> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subaccount WHERE uid = ?", 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Subaccount>() {
      @Override
      @Nullable
      public Subaccount call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfParentAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "parentAccount");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
          final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
          final int _cursorIndexOfRelationship = CursorUtil.getColumnIndexOrThrow(_cursor, "relationship");
          final int _cursorIndexOfSignupStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "signupStatus");
          final int _cursorIndexOfBanReason = CursorUtil.getColumnIndexOrThrow(_cursor, "banReason");
          final int _cursorIndexOfBanExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "banExpiresAt");
          final int _cursorIndexOfDocumentsRefreshLast = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsRefreshLast");
          final Subaccount _result;
          // If the query returned several rows, only the first is read.
          if (_cursor.moveToFirst()) {
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpParentAccount;
            if (_cursor.isNull(_cursorIndexOfParentAccount)) {
              _tmpParentAccount = null;
            } else {
              _tmpParentAccount = _cursor.getString(_cursorIndexOfParentAccount);
            }
            final String _tmpGivenName;
            if (_cursor.isNull(_cursorIndexOfGivenName)) {
              _tmpGivenName = null;
            } else {
              _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
            }
            final String _tmpFamilyName;
            if (_cursor.isNull(_cursorIndexOfFamilyName)) {
              _tmpFamilyName = null;
            } else {
              _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final LocalDate _tmpDate = converters.parseLocalDate(_tmp);
            final String _tmpRelationship;
            if (_cursor.isNull(_cursorIndexOfRelationship)) {
              _tmpRelationship = null;
            } else {
              _tmpRelationship = _cursor.getString(_cursorIndexOfRelationship);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSignupStatus)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSignupStatus);
            }
            final Subaccount.SignUpStatus _tmpSignupStatus = converters.parseSignUpStatus(_tmp_1);
            final String _tmpBanReason;
            if (_cursor.isNull(_cursorIndexOfBanReason)) {
              _tmpBanReason = null;
            } else {
              _tmpBanReason = _cursor.getString(_cursorIndexOfBanReason);
            }
            final String _tmpBanExpiresAt;
            if (_cursor.isNull(_cursorIndexOfBanExpiresAt)) {
              _tmpBanExpiresAt = null;
            } else {
              _tmpBanExpiresAt = _cursor.getString(_cursorIndexOfBanExpiresAt);
            }
            _result = new Subaccount(_tmpUid,_tmpParentAccount,_tmpGivenName,_tmpFamilyName,_tmpName,_tmpDate,_tmpRelationship,_tmpSignupStatus,_tmpBanReason,_tmpBanExpiresAt);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDocumentsRefreshLast)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDocumentsRefreshLast);
            }
            _result.setTimestamp(converters.parseLocalDateTime(_tmp_2));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads only documentsRefreshLast for one uid. A null result means either that no row has that
  // uid or that the row's value is NULL; the two cases are not told apart.
  @Override
  public Object getRefreshLast(final String uid,
      final Continuation<? super LocalDateTime> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT documentsRefreshLast FROM subaccount WHERE uid = ?", 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<LocalDateTime>() {
      @Override
      @Nullable
      public LocalDateTime call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final LocalDateTime _result;
          if (_cursor.moveToFirst()) {
            final String _tmp;
            // Index 0 is the only column the SELECT names, so no lookup by name is needed.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            // The text is parsed with the same converter call the row readers use for
            // setTimestamp.
            _result = converters.parseLocalDateTime(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Loads the Document rows for every key in the map and appends each one to the list stored under
  // its ownerId. The lists are changed in place and must already exist, because rows for keys
  // absent from the map are dropped.
  private void fetchDocuments(
      @NonNull final androidx.collection.ArrayMap<String, ArrayList<Document>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys, no query is run at all.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // The limit of 999 keeps each query within SQLite's long-standing default cap on bound
    // parameters per statement.
    if (_map.size() > 999) {
      // Split large key sets into batches of 999 and fetch each one recursively.
      androidx.collection.ArrayMap<String, ArrayList<Document>> _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<Document>>(999);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      // Example with 2100 keys: the loop recurses after the 999th and 1998th keys, and the check
      // after the loop sends the last 102.
      while (_mapIndex < _limit) {
        // The inner map holds the same list objects as the outer map, so documents added during a
        // batch show up in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchDocuments(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<Document>>(999);
          // The counter resets and a fresh map is started, so the next batch begins empty.
          _tmpIndex = 0;
        }
      }
      // Sends the remaining keys that did not fill a whole batch.
      if (_tmpIndex > 0) {
        fetchDocuments(_tmpInnerMap);
      }
      // Every key has already been handled by the batches, so the query below must not also run on
      // the full map.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects only the seven Document columns the constructor needs, filtered to the map's keys.
    _stringBuilder.append("SELECT `documentId`,`ownerId`,`type`,`dateAdded`,`expiry`,`status`,`statusReason` FROM `Document` WHERE `ownerId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order starting at index 1; a null key binds NULL, which IN never
    // matches, so its list stays empty.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // Looks up ownerId without throwing. If the column is absent, the method returns with every
      // list left as it was, and the finally block still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ownerId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusReason = CursorUtil.getColumnIndexOrThrow(_cursor, "statusReason");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // A row is added only when its ownerId is a key of this map; rows for any other owner are
        // ignored.
        final ArrayList<Document> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final long _tmpDocumentId;
          _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
          final String _tmpOwnerId;
          if (_cursor.isNull(_cursorIndexOfOwnerId)) {
            _tmpOwnerId = null;
          } else {
            _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
          }
          final Document.DocumentType _tmpType;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfType);
          }
          // Type, status and status reason are converted from text through the shared converters;
          // dateAdded and expiry go through parseLocalDate, like the date of birth.
          _tmpType = converters.toDocumentType(_tmp);
          final LocalDate _tmpDateAdded;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfDateAdded)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfDateAdded);
          }
          _tmpDateAdded = converters.parseLocalDate(_tmp_1);
          final LocalDate _tmpExpiry;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfExpiry)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfExpiry);
          }
          _tmpExpiry = converters.parseLocalDate(_tmp_2);
          final Document.DocumentStatus _tmpStatus;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfStatus);
          }
          _tmpStatus = converters.toDocumentStatus(_tmp_3);
          final Document.DocumentStatusReason _tmpStatusReason;
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfStatusReason)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfStatusReason);
          }
          _tmpStatusReason = converters.toDocumentReason(_tmp_4);
          // Documents are appended in cursor order; the query has no ORDER BY, so the order of a
          // subaccount's documents is whatever SQLite returns.
          _tmpRelation.add(new Document(_tmpDocumentId,_tmpOwnerId,_tmpType,_tmpDateAdded,_tmpExpiry,_tmpStatus,_tmpStatusReason));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Reports no converter classes for Room to supply, because the converters field is constructed
  // directly in this class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
