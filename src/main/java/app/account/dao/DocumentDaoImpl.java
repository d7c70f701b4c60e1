package app.account.dao;

import a2.f_2;
import a2.h_2;
import a2.m_2;
import ac.x_2;
import androidx.room.RoomDatabase;
import dc.d_2;
import e2.k_2;

import io.selnolio.prisonVideo.object.Document;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the Document table. Each write below runs in its own database transaction, so a
 * failure partway through leaves the table as it was before the call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentDaoImpl implements DocumentDao {
  private final RoomDatabase __db;

  private final h_2<Document> __insertionAdapterOfDocument;

  private final Converters __converters = new Converters();

  private final m_2 __preparedStmtOfDeleteByOwnerId;

  public DocumentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocument = new h_2<Document>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) stores a documentId of 0 as NULL; any other value is kept, e.g. 0 becomes
        // NULL and 5 stays 5. Under INSERT OR REPLACE, a row that clashes with an existing key
        // replaces it instead of failing.
        return "INSERT OR REPLACE INTO `Document` (`documentId`,`ownerId`,`type`,`dateAdded`,`expiry`,`status`,`statusReason`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void g(k_2 statement, Document value) {
        // Positions 1 to 7 follow the column list of the INSERT above, so the two must change
        // together. A single swap would put, say, the expiry text into dateAdded.
        statement.M(1, value.getDocumentId());
        if (value.getOwnerId() == null) {
          statement.l0(2);
        } else {
          statement.p(2, value.getOwnerId());
        }
        final String _tmp = __converters.documentTypeToString(value.getType());
        if (_tmp == null) {
          statement.l0(3);
        } else {
          statement.p(3, _tmp);
        }
        final String _tmp_1 = __converters.formatLocalDate(value.getDateAdded());
        if (_tmp_1 == null) {
          statement.l0(4);
        } else {
          statement.p(4, _tmp_1);
        }
        final String _tmp_2 = __converters.formatLocalDate(value.getExpiry());
        if (_tmp_2 == null) {
          statement.l0(5);
        } else {
          statement.p(5, _tmp_2);
        }
        final String _tmp_3 = __converters.documentStatusToString(value.getStatus());
        if (_tmp_3 == null) {
          statement.l0(6);
        } else {
          statement.p(6, _tmp_3);
        }
        final String _tmp_4 = __converters.documentReasonToString(value.getStatusReason());
        if (_tmp_4 == null) {
          statement.l0(7);
        } else {
          statement.p(7, _tmp_4);
        }
      }
    };
    this.__preparedStmtOfDeleteByOwnerId = new m_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE from document WHERE ownerId = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteDocuments(final List<String> userIds,
      d_2<? super x_2> $completion) {
    return f_2.b(__db, true, new Callable<x_2>() {
      @Override
      public x_2 call() throws Exception {
        final StringBuilder _stringBuilder = c2.f_2.b();
        _stringBuilder.append("DELETE from document WHERE ownerId IN (");
        // The loop below fills positions 1 to userIds.size(), one per id, in list order. For
        // example, three ids fill 1, 2 and 3, and the IN list must hold that many slots.
        final int _inputSize = userIds.size();
        c2.f_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final k_2 _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : userIds) {
          if (_item == null) {
            _stmt.l0(_argIndex);
          } else {
            _stmt.p(_argIndex, _item);
          }
          _argIndex++;
        }
        // The statement is compiled and filled before the transaction opens. endTransaction in
        // finally keeps the delete only if setTransactionSuccessful was reached; otherwise it
        // rolls it back.
        __db.beginTransaction();
        try {
          _stmt.u();
          __db.setTransactionSuccessful();
          return x_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertDocuments(final Document[] documents,
      d_2<? super x_2> $completion) {
    return f_2.b(__db, true, new Callable<x_2>() {
      @Override
      public x_2 call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole array goes through one transaction. If any row throws,
          // setTransactionSuccessful is skipped and none of the documents are kept.
          __insertionAdapterOfDocument.i(documents);
          __db.setTransactionSuccessful();
          return x_2.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteDocumentsByUser(final String userId,
      d_2<? super x_2> $completion) {
    return f_2.b(__db, true, new Callable<x_2>() {
      @Override
      public x_2 call() throws Exception {
        final k_2 _stmt = __preparedStmtOfDeleteByOwnerId.a();
        if (userId == null) {
          _stmt.l0(1);
        } else {
          _stmt.p(1, userId);
        }
        __db.beginTransaction();
        try {
          _stmt.u();
          __db.setTransactionSuccessful();
          return x_2.a;
        } finally {
          __db.endTransaction();
          // The shared statement goes back through f only after endTransaction has run, and this
          // happens on every path, including a failed delete.
          __preparedStmtOfDeleteByOwnerId.f(_stmt);
        }
      }
    }, $completion);
  }
}
