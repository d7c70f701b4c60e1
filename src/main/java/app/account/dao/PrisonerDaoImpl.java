/*
 * Implements PrisonerDao on Room for the prisoner table. It offers single and batch
 * insert-or-replace, a full-row update keyed by uid, lookups by uid, a count, lists of rows whose
 * isPending is false, and bulk deletes split on that flag. Writes and one-shot reads are
 * suspending calls through CoroutinesRoom.execute, while observePrisoner and observeAllPrisoners
 * return LiveData that the invalidation tracker re-queries when the table changes. Full-row reads
 * rebuild Prisoner objects with the same null checks, int-to-boolean steps and Converters calls
 * that the adapters apply in reverse.
 */
package app.account.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.RoomDatabase;

import io.selnolio.prisonVideo.object.Prisoner;
import io.selnolio.prisonVideo.object.PrisonerSettings;

import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrisonerDaoImpl implements PrisonerDao {
  // Database passed in by the constructor; it runs every query, statement and transaction in this
  // class.
  private final RoomDatabase __db;

  // One insert-or-replace adapter, shared by insert for a single prisoner and by insertAll for an
  // array.
  private final EntityInsertionAdapter<Prisoner> __insertionAdapterOfPrisoner;

  // Update adapter that rewrites all twelve columns of the row matching the prisoner's uid; only
  // updatePrisoner uses it.
  private final EntityDeletionOrUpdateAdapter<Prisoner> __updateAdapterOfPrisoner;

  // Reusable DELETE statements, one for each bulk delete method. Each is acquired at the start of
  // its call and released in finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNotPending;

  private final SharedSQLiteStatement __preparedStmtOfDeletePending;

  // Converts LocalDateTime and PrisonerSettings values to text for binding, and parses that text
  // back when rows are read.
  private final Converters __converters = new Converters();

  public PrisonerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrisoner = new EntityInsertionAdapter<Prisoner>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders are bound by position, with uid at 1 and status at 12, so bind below
        // must keep this column order. OR REPLACE makes a row that clashes on a key or unique
        // column replace the stored one instead of failing.
        return "INSERT OR REPLACE INTO `Prisoner` (`uid`,`contactUid`,`givenName`,`familyName`,`name`,`allowedChildContact`,`allowedSpecificChildContact`,`settingsLastRefresh`,`prisonerSettings`,`internalId`,`isPending`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Prisoner value) {
        // Each nullable string column binds NULL when its getter returns null, and the string
        // itself otherwise.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUid());
        }
        if (value.getContactUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getContactUid());
        }
        if (value.getGivenName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getGivenName());
        }
        if (value.getFamilyName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getFamilyName());
        }
        if (value.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getName());
        }
        // Booleans are stored as integers, true as 1 and false as 0. Reads turn any nonzero value
        // back into true.
        final int _tmp = value.getAllowedChildContact() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = value.getAllowedSpecificChildContact() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        // The refresh time and the settings object are stored as text made by Converters. Either
        // column gets NULL when its converter returns null.
        final String _tmp_2 = __converters.formatLocalDateTime(value.getSettingsLastRefresh());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        // The settings object goes into one text column. Reads hand that text back to
        // parsePrisonerSettings, so the two converter methods must agree on the format.
        final String _tmp_3 = __converters.prisonerSettingsToJson(value.getPrisonerSettings());
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        if (value.getInternalId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getInternalId());
        }
        // isPending is written as 1 or 0. The bulk deletes and the NOT isPending queries below
        // select rows by this flag.
        final int _tmp_4 = value.isPending() ? 1 : 0;
        statement.bindLong(11, _tmp_4);
        if (value.getStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getStatus());
        }
      }
    };
    // Created but not kept; no method uses this deletion adapter.
    new EntityDeletionOrUpdateAdapter<Prisoner>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Prisoner` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Prisoner value) {
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUid());
        }
      }
    };
    this.__updateAdapterOfPrisoner = new EntityDeletionOrUpdateAdapter<Prisoner>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement instead of replacing rows. The uid
        // is bound twice: once in SET at position 1 and once as the WHERE argument at 13, so the
        // row is found by its uid and keeps that same value.
        return "UPDATE OR ABORT `Prisoner` SET `uid` = ?,`contactUid` = ?,`givenName` = ?,`familyName` = ?,`name` = ?,`allowedChildContact` = ?,`allowedSpecificChildContact` = ?,`settingsLastRefresh` = ?,`prisonerSettings` = ?,`internalId` = ?,`isPending` = ?,`status` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Prisoner value) {
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUid());
        }
        if (value.getContactUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getContactUid());
        }
        if (value.getGivenName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getGivenName());
        }
        if (value.getFamilyName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getFamilyName());
        }
        if (value.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getName());
        }
        // The boolean and converter bindings match the insert adapter exactly, so an updated row
        // reads back the same way as an inserted one.
        final int _tmp = value.getAllowedChildContact() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = value.getAllowedSpecificChildContact() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final String _tmp_2 = __converters.formatLocalDateTime(value.getSettingsLastRefresh());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        final String _tmp_3 = __converters.prisonerSettingsToJson(value.getPrisonerSettings());
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        if (value.getInternalId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getInternalId());
        }
        final int _tmp_4 = value.isPending() ? 1 : 0;
        statement.bindLong(11, _tmp_4);
        if (value.getStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getStatus());
        }
        // Parameter 13 repeats the uid for the WHERE clause. A Prisoner with a null uid matches no
        // row, because uid = NULL is never true in SQL.
        if (value.getUid() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getUid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes pending and non-pending rows alike.
        final String _query = "DELETE FROM prisoner";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNotPending = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // NOT isPending holds for rows stored with 0, so this removes every non-pending prisoner
        // and keeps rows stored with 1.
        final String _query = "DELETE FROM prisoner WHERE NOT isPending";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePending = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows whose isPending is nonzero; the adapters write 1 for those.
        final String _query = "DELETE FROM prisoner WHERE isPending";
        return _query;
      }
    };
  }

  // No converters have to be supplied from outside, so this returns an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final Prisoner prisoner,
      Continuation<? super Unit> $completion) {
    // The true argument tells CoroutinesRoom that the callable runs as a transaction. The explicit
    // begin, mark-successful and end steps then commit the insert, or roll it back if it throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPrisoner.insert(prisoner);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final Prisoner[] prisoners,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every prisoner in the array is written in one transaction. If any row throws,
          // setTransactionSuccessful is skipped and endTransaction discards them all.
          __insertionAdapterOfPrisoner.insert(prisoners);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<Prisoner> observePrisoner(final String prisonerId) {
    // The query is acquired and bound once, outside the callable, and its binding is reused on
    // every refresh of the LiveData. For that reason it is released in finalize rather than after
    // each run.
    final String _sql = "SELECT * FROM prisoner WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (prisonerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prisonerId);
    }
    // Watching the "prisoner" table makes any committed write to it trigger a fresh run of the
    // callable. The false argument means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"prisoner"}, false, new Callable<Prisoner>() {
      @Override
      public Prisoner call() throws Exception {
        // Columns are found by name, so the mapping does not depend on the order SELECT * returns
        // them in. A missing column throws instead of reading the wrong data.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfContactUid = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUid");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
          final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAllowedChildContact = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedChildContact");
          final int _cursorIndexOfAllowedSpecificChildContact = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedSpecificChildContact");
          final int _cursorIndexOfSettingsLastRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsLastRefresh");
          final int _cursorIndexOfPrisonerSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "prisonerSettings");
          final int _cursorIndexOfInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "internalId");
          final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final Prisoner _result;
          // Only the first row is read. When no row has that uid, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpUid;
            // Each nullable text column is checked with isNull first, so a NULL column yields a
            // null field rather than whatever getString returns.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpContactUid;
            if (_cursor.isNull(_cursorIndexOfContactUid)) {
              _tmpContactUid = null;
            } else {
              _tmpContactUid = _cursor.getString(_cursorIndexOfContactUid);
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
            // The flag is read as an int: 0 gives false and any other value true, matching the 1
            // or 0 the adapters write.
            final boolean _tmpAllowedChildContact;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAllowedChildContact);
            _tmpAllowedChildContact = _tmp != 0;
            final boolean _tmpAllowedSpecificChildContact;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowedSpecificChildContact);
            _tmpAllowedSpecificChildContact = _tmp_1 != 0;
            final String _tmpSettingsLastRefresh;
            if (_cursor.isNull(_cursorIndexOfSettingsLastRefresh)) {
              _tmpSettingsLastRefresh = null;
            } else {
              _tmpSettingsLastRefresh = _cursor.getString(_cursorIndexOfSettingsLastRefresh);
            }
            // The raw text, null included, goes straight to the converter. Its result, for a NULL
            // column too, becomes the prisoner's refresh time.
            final LocalDateTime _tmpLocalDateTime;
            _tmpLocalDateTime = __converters.parseLocalDateTime(_tmpSettingsLastRefresh);
            final String _tmpPrisonerSettings;
            if (_cursor.isNull(_cursorIndexOfPrisonerSettings)) {
              _tmpPrisonerSettings = null;
            } else {
              _tmpPrisonerSettings = _cursor.getString(_cursorIndexOfPrisonerSettings);
            }
            final PrisonerSettings _tmpPrisonerSettings_1;
            // Rebuilds the settings object from its stored text; a NULL column passes null to the
            // parser.
            _tmpPrisonerSettings_1 = __converters.parsePrisonerSettings(_tmpPrisonerSettings);
            final String _tmpInternalId;
            if (_cursor.isNull(_cursorIndexOfInternalId)) {
              _tmpInternalId = null;
            } else {
              _tmpInternalId = _cursor.getString(_cursorIndexOfInternalId);
            }
            final boolean _tmpIsPending;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPending);
            _tmpIsPending = _tmp_2 != 0;
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            // The constructor arguments follow the same column order the insert adapter writes,
            // from uid through status.
            _result = new Prisoner(_tmpUid,_tmpContactUid,_tmpGivenName,_tmpFamilyName,_tmpName,_tmpAllowedChildContact,_tmpAllowedSpecificChildContact,_tmpLocalDateTime,_tmpPrisonerSettings_1,_tmpInternalId,_tmpIsPending,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor closes in finally even if mapping throws. The query object stays open for
          // the next refresh.
          _cursor.close();
        }
      }

      // Runs when the callable is garbage collected. Only then is the query returned to Room,
      // because every earlier refresh reused its bindings.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Prisoner>> observeAllPrisoners() {
    // Only rows with isPending false are listed, so pending prisoners never appear in this
    // LiveData.
    final String _sql = "SELECT * FROM prisoner WHERE NOT isPending";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs on any change to the prisoner table, including changes that touch only pending rows.
    return __db.getInvalidationTracker().createLiveData(new String[] {"prisoner"}, false, new Callable<List<Prisoner>>() {
      @Override
      public List<Prisoner> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run, before the loop, and reused for every
          // row.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfContactUid = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUid");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
          final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAllowedChildContact = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedChildContact");
          final int _cursorIndexOfAllowedSpecificChildContact = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedSpecificChildContact");
          final int _cursorIndexOfSettingsLastRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsLastRefresh");
          final int _cursorIndexOfPrisonerSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "prisonerSettings");
          final int _cursorIndexOfInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "internalId");
          final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // The list is presized to the row count. An empty result gives an empty list, never
          // null.
          final List<Prisoner> _result = new ArrayList<Prisoner>(_cursor.getCount());
          // moveToNext starts before the first row, so each row is visited once in cursor order.
          while(_cursor.moveToNext()) {
            final Prisoner _item;
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpContactUid;
            if (_cursor.isNull(_cursorIndexOfContactUid)) {
              _tmpContactUid = null;
            } else {
              _tmpContactUid = _cursor.getString(_cursorIndexOfContactUid);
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
            final boolean _tmpAllowedChildContact;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAllowedChildContact);
            _tmpAllowedChildContact = _tmp != 0;
            final boolean _tmpAllowedSpecificChildContact;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowedSpecificChildContact);
            _tmpAllowedSpecificChildContact = _tmp_1 != 0;
            final String _tmpSettingsLastRefresh;
            if (_cursor.isNull(_cursorIndexOfSettingsLastRefresh)) {
              _tmpSettingsLastRefresh = null;
            } else {
              _tmpSettingsLastRefresh = _cursor.getString(_cursorIndexOfSettingsLastRefresh);
            }
            final LocalDateTime _tmpLocalDateTime;
            // Parses the refresh time separately for each row; a NULL column hands null to the
            // converter.
            _tmpLocalDateTime = __converters.parseLocalDateTime(_tmpSettingsLastRefresh);
            final String _tmpPrisonerSettings;
            if (_cursor.isNull(_cursorIndexOfPrisonerSettings)) {
              _tmpPrisonerSettings = null;
            } else {
              _tmpPrisonerSettings = _cursor.getString(_cursorIndexOfPrisonerSettings);
            }
            final PrisonerSettings _tmpPrisonerSettings_1;
            // Settings are parsed per row from their stored text, in the same way as the
            // single-prisoner reads.
            _tmpPrisonerSettings_1 = __converters.parsePrisonerSettings(_tmpPrisonerSettings);
            final String _tmpInternalId;
            if (_cursor.isNull(_cursorIndexOfInternalId)) {
              _tmpInternalId = null;
            } else {
              _tmpInternalId = _cursor.getString(_cursorIndexOfInternalId);
            }
            final boolean _tmpIsPending;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPending);
            _tmpIsPending = _tmp_2 != 0;
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            // Builds the prisoner from the values read above and appends it, so the list keeps
            // cursor order.
            _item = new Prisoner(_tmpUid,_tmpContactUid,_tmpGivenName,_tmpFamilyName,_tmpName,_tmpAllowedChildContact,_tmpAllowedSpecificChildContact,_tmpLocalDateTime,_tmpPrisonerSettings_1,_tmpInternalId,_tmpIsPending,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query stays bound across refreshes and is handed back to Room only once the callable
      // is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getRefreshLast(final String prisonerId,
      Continuation<? super LocalDateTime> $completion) {
    // Only the refresh column is selected, so the code reads it at index 0 instead of looking it
    // up by name.
    final String _sql = "SELECT settingsLastRefresh FROM prisoner WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (prisonerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prisonerId);
    }
    // The signal lets coroutine cancellation abort a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means the read runs outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LocalDateTime>() {
      @Override
      public LocalDateTime call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final LocalDateTime _result;
          // No matching row gives null. A matching row with a NULL column passes null to the
          // parser, whose result is returned, so callers may not be able to tell the two cases
          // apart.
          if(_cursor.moveToFirst()) {
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _result = __converters.parseLocalDateTime(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This query serves a single call, so it is released as soon as the cursor closes,
          // unlike the LiveData queries.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findPrisoner(final String prisonerId,
      Continuation<? super Prisoner> $completion) {
    // Same query as observePrisoner, but run once and returned through the continuation.
    final String _sql = "SELECT * FROM prisoner WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (prisonerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, prisonerId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Prisoner>() {
      @Override
      public Prisoner call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so this read stays correct if the column order of the
          // table differs from the order of the constructor arguments.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfContactUid = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUid");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
          final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAllowedChildContact = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedChildContact");
          final int _cursorIndexOfAllowedSpecificChildContact = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedSpecificChildContact");
          final int _cursorIndexOfSettingsLastRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsLastRefresh");
          final int _cursorIndexOfPrisonerSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "prisonerSettings");
          final int _cursorIndexOfInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "internalId");
          final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final Prisoner _result;
          // Reads at most one row. A uid with no match completes the call with null.
          if(_cursor.moveToFirst()) {
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpContactUid;
            if (_cursor.isNull(_cursorIndexOfContactUid)) {
              _tmpContactUid = null;
            } else {
              _tmpContactUid = _cursor.getString(_cursorIndexOfContactUid);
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
            // The flags are decoded with != 0, the inverse of the 1 or 0 written by both adapters.
            final boolean _tmpAllowedChildContact;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAllowedChildContact);
            _tmpAllowedChildContact = _tmp != 0;
            final boolean _tmpAllowedSpecificChildContact;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowedSpecificChildContact);
            _tmpAllowedSpecificChildContact = _tmp_1 != 0;
            final String _tmpSettingsLastRefresh;
            if (_cursor.isNull(_cursorIndexOfSettingsLastRefresh)) {
              _tmpSettingsLastRefresh = null;
            } else {
              _tmpSettingsLastRefresh = _cursor.getString(_cursorIndexOfSettingsLastRefresh);
            }
            final LocalDateTime _tmpLocalDateTime;
            // The converter gets the column text or null, and its result is stored as is.
            _tmpLocalDateTime = __converters.parseLocalDateTime(_tmpSettingsLastRefresh);
            final String _tmpPrisonerSettings;
            if (_cursor.isNull(_cursorIndexOfPrisonerSettings)) {
              _tmpPrisonerSettings = null;
            } else {
              _tmpPrisonerSettings = _cursor.getString(_cursorIndexOfPrisonerSettings);
            }
            final PrisonerSettings _tmpPrisonerSettings_1;
            // The settings text goes back through parsePrisonerSettings, the inverse of
            // prisonerSettingsToJson in the adapters.
            _tmpPrisonerSettings_1 = __converters.parsePrisonerSettings(_tmpPrisonerSettings);
            final String _tmpInternalId;
            if (_cursor.isNull(_cursorIndexOfInternalId)) {
              _tmpInternalId = null;
            } else {
              _tmpInternalId = _cursor.getString(_cursorIndexOfInternalId);
            }
            final boolean _tmpIsPending;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPending);
            _tmpIsPending = _tmp_2 != 0;
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            // Argument order matches the column order used by the insert and update adapters.
            _result = new Prisoner(_tmpUid,_tmpContactUid,_tmpGivenName,_tmpFamilyName,_tmpName,_tmpAllowedChildContact,_tmpAllowedSpecificChildContact,_tmpLocalDateTime,_tmpPrisonerSettings_1,_tmpInternalId,_tmpIsPending,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Closing the cursor and releasing the query both happen in finally, so a mapping error
          // still frees them.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object count(Continuation<? super Integer> $completion) {
    // COUNT(uid) skips rows whose uid is NULL. With no isPending filter, it counts pending and
    // non-pending rows alike.
    final String _sql = "SELECT COUNT(uid) from prisoner";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT always gives exactly one non-NULL row, so the result is that integer; the null
          // branches would only apply to an empty or NULL result.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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

  @Override
  public Object updatePrisoner(final Prisoner prisoner,
      Continuation<? super Unit> $completion) {
    // Like the inserts, this is dispatched as a transaction and committed only if handle returns
    // without throwing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE for this prisoner's uid. If no row has that uid, nothing
          // changes and nothing is inserted.
          __updateAdapterOfPrisoner.handle(prisoner);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(Continuation<? super List<Prisoner>> $completion) {
    // Same filter as observeAllPrisoners, but run once; pending rows are left out.
    final String _sql = "SELECT * FROM prisoner WHERE NOT isPending";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Prisoner>>() {
      @Override
      public List<Prisoner> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once before the loop and reused for every row.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfContactUid = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUid");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
          final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAllowedChildContact = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedChildContact");
          final int _cursorIndexOfAllowedSpecificChildContact = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedSpecificChildContact");
          final int _cursorIndexOfSettingsLastRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsLastRefresh");
          final int _cursorIndexOfPrisonerSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "prisonerSettings");
          final int _cursorIndexOfInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "internalId");
          final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Presized to the row count; with no matching rows the result is an empty list.
          final List<Prisoner> _result = new ArrayList<Prisoner>(_cursor.getCount());
          // Steps through every row in cursor order and builds one Prisoner for each.
          while(_cursor.moveToNext()) {
            final Prisoner _item;
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpContactUid;
            if (_cursor.isNull(_cursorIndexOfContactUid)) {
              _tmpContactUid = null;
            } else {
              _tmpContactUid = _cursor.getString(_cursorIndexOfContactUid);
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
            // An int of 0 becomes false and anything else true, following the encoding the
            // adapters use.
            final boolean _tmpAllowedChildContact;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAllowedChildContact);
            _tmpAllowedChildContact = _tmp != 0;
            final boolean _tmpAllowedSpecificChildContact;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowedSpecificChildContact);
            _tmpAllowedSpecificChildContact = _tmp_1 != 0;
            final String _tmpSettingsLastRefresh;
            if (_cursor.isNull(_cursorIndexOfSettingsLastRefresh)) {
              _tmpSettingsLastRefresh = null;
            } else {
              _tmpSettingsLastRefresh = _cursor.getString(_cursorIndexOfSettingsLastRefresh);
            }
            final LocalDateTime _tmpLocalDateTime;
            // Parses each row's refresh text; a NULL column passes null to the converter.
            _tmpLocalDateTime = __converters.parseLocalDateTime(_tmpSettingsLastRefresh);
            final String _tmpPrisonerSettings;
            if (_cursor.isNull(_cursorIndexOfPrisonerSettings)) {
              _tmpPrisonerSettings = null;
            } else {
              _tmpPrisonerSettings = _cursor.getString(_cursorIndexOfPrisonerSettings);
            }
            final PrisonerSettings _tmpPrisonerSettings_1;
            // Settings text goes back through the same converter pair the adapters use.
            _tmpPrisonerSettings_1 = __converters.parsePrisonerSettings(_tmpPrisonerSettings);
            final String _tmpInternalId;
            if (_cursor.isNull(_cursorIndexOfInternalId)) {
              _tmpInternalId = null;
            } else {
              _tmpInternalId = _cursor.getString(_cursorIndexOfInternalId);
            }
            final boolean _tmpIsPending;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPending);
            _tmpIsPending = _tmp_2 != 0;
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            // Arguments follow the adapters' column order, and each prisoner is appended in cursor
            // order.
            _item = new Prisoner(_tmpUid,_tmpContactUid,_tmpGivenName,_tmpFamilyName,_tmpName,_tmpAllowedChildContact,_tmpAllowedSpecificChildContact,_tmpLocalDateTime,_tmpPrisonerSettings_1,_tmpInternalId,_tmpIsPending,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The query serves this single call only, so it is released once the cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteAll() {
    // Blocking method: it throws if a suspending Room transaction is active, because this call
    // runs on the caller's thread.
    __db.assertNotSuspendingTransaction();
    // Takes the shared DELETE statement for this call. The release in finally makes it reusable by
    // the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every prisoner row, pending or not, in one transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement goes back only once the delete has
      // committed or rolled back.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteNotPending() {
    // Blocking method: it throws if a suspending Room transaction is active.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotPending.acquire();
    __db.beginTransaction();
    try {
      // Removes rows whose isPending is false and keeps pending ones; a failure rolls back through
      // endTransaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement after the transaction ends, whether the delete succeeded or
      // threw.
      __preparedStmtOfDeleteNotPending.release(_stmt);
    }
  }

  @Override
  public void deletePending() {
    // Blocking method: it throws if a suspending Room transaction is active.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePending.acquire();
    __db.beginTransaction();
    try {
      // Removes only pending rows, so rows shown by observeAllPrisoners and getAll stay.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement after the transaction ends, on success and on failure alike.
      __preparedStmtOfDeletePending.release(_stmt);
    }
  }
}
