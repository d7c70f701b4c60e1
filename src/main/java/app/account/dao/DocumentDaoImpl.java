/*
 * Implements the DocumentDao interface on a Room database. It writes Document rows with
 * insert-or-replace and deletes them by owner, for one owner or for a list of owners. Each write
 * is a suspending call run through CoroutinesRoom.execute inside its own transaction and completes
 * with Unit. Enum and date fields pass through a shared Converters instance to become text columns
 * before binding. The single-owner delete reuses one SharedSQLiteStatement, which is acquired and
 * released around each call.
 */
package app.account.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.RoomDatabase;

import io.selnolio.prisonVideo.object.Document;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentDaoImpl implements DocumentDao {
  // Database passed in by the constructor; it compiles every statement here and opens every
  // transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Document> __insertionAdapterOfDocument;

  // One instance serves all binds; it turns document type, status, reason and LocalDate values
  // into strings, or into null.
  private final Converters __converters = new Converters();

  // Prepared delete for a single owner, shared across calls; deleteDocumentsByUser acquires it and
  // releases it in finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByOwnerId;

  public DocumentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocument = new EntityInsertionAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a documentId of 0 into NULL, so a 0 id is never written as a literal
        // key. OR REPLACE makes a row that clashes on a key or unique column replace the stored
        // row instead of failing.
        return "INSERT OR REPLACE INTO `Document` (`documentId`,`ownerId`,`type`,`dateAdded`,`expiry`,`status`,`statusReason`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Document value) {
        // Bound as a long with no null check, because the getter yields a primitive here; a value
        // of 0 is then turned into NULL by nullif in the query.
        statement.bindLong(1, value.getDocumentId());
        if (value.getOwnerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getOwnerId());
        }
        // A converter may return null, and the column then gets NULL instead of a string; columns
        // 4 to 7 follow the same pattern.
        final String _tmp = __converters.documentTypeToString(value.getType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __converters.formatLocalDate(value.getDateAdded());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final String _tmp_2 = __converters.formatLocalDate(value.getExpiry());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        final String _tmp_3 = __converters.documentStatusToString(value.getStatus());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_3);
        }
        final String _tmp_4 = __converters.documentReasonToString(value.getStatusReason());
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_4);
        }
      }
    };
    this.__preparedStmtOfDeleteByOwnerId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from document WHERE ownerId = ?";
        return _query;
      }
    };
  }

  // No converters have to be supplied from outside, so this returns an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteDocuments(final List<String> userIds,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Builds one IN clause with one placeholder per id; three ids give "DELETE from document
        // WHERE ownerId IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE from document WHERE ownerId IN (");
        final int _inputSize = userIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Placeholders are 1-based and bound in list order. A null id binds NULL, which never
        // compares equal to ownerId and so removes no row.
        int _argIndex = 1;
        for (String _item : userIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The statement is compiled before the transaction opens. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls the delete back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertDocuments(final Document[] documents,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole array is written in one transaction, so a failure partway through commits
          // none of it.
          __insertionAdapterOfDocument.insert(documents);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteDocumentsByUser(final String userId,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquires the shared statement for this call only. The release in finally comes after
        // endTransaction, so the next caller gets a statement that has finished executing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOwnerId.acquire();
        if (userId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, userId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByOwnerId.release(_stmt);
        }
      }
    }, $completion);
  }
}
