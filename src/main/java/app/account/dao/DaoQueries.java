package app.account.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The query steps that UserAccountDaoImpl, UserAccountStatusDaoImpl and CallDaoImpl share: they
 * read their rows by column name and run their reads and writes the way Room's generated DAOs do.
 */
final class DaoQueries {
  private DaoQueries() {
  }

  interface RowReader<T> {
    T read(Cursor cursor);
  }

  interface Query<R> {
    R run(RoomSQLiteQuery statement);
  }

  static String text(Cursor cursor, String column) {
    return cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  static boolean flag(Cursor cursor, String column) {
    return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column)) != 0;
  }

  /** A query with no argument (key null) or one: a string, or a boolean stored as 1 or 0. */
  static RoomSQLiteQuery acquire(String sql, Object key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, key == null ? 0 : 1);
    if (key instanceof Boolean) {
      _statement.bindLong(1, (Boolean) key ? 1 : 0);
    } else if (key != null) {
      _statement.bindString(1, (String) key);
    }
    return _statement;
  }

  static <T> List<T> readAll(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader) {
    final Cursor _cursor = DBUtil.query(db, statement, false, null);
    try {
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(reader.read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /** The first row, or null when there is none. */
  static <T> T first(RoomDatabase db, RoomSQLiteQuery statement, RowReader<T> reader) {
    final List<T> _rows = readAll(db, statement, reader);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  /**
   * Emits what query returns whenever one of the tables (or views) changes. The query runs in one
   * transaction, so a row and the relations read for it agree.
   */
  static <R> LiveData<R> observe(final RoomDatabase db, String[] tables, final RoomSQLiteQuery statement,
      final Query<R> query) {
    return db.getInvalidationTracker().createLiveData(tables, true, new Callable<R>() {
      @Override
      public R call() throws Exception {
        db.beginTransaction();
        try {
          final R _result = query.run(statement);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        statement.release();
      }
    });
  }

  /** A one-off read for a suspend function. */
  static <R> Object execute(final RoomDatabase db, final RoomSQLiteQuery statement, final Query<R> query,
      Continuation<? super R> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<R>() {
      @Override
      public R call() throws Exception {
        try {
          return query.run(statement);
        } finally {
          statement.release();
        }
      }
    }, $completion);
  }

  /** A write for a suspend function, in its own transaction: a failure keeps nothing of it. */
  static Object write(final RoomDatabase db, final Runnable work, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          work.run();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }
}
