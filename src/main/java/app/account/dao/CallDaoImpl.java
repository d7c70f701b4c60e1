/*
 * Stores and reads the calls in the app's Room database. The constructor builds six insertion
 * adapters once, each turning one entity into an INSERT OR REPLACE with its fields bound by
 * position. The suspend write methods run an adapter through DaoQueries.write, one transaction per
 * batch, and deleteCalls removes calls by id. The reads also go through DaoQueries: suspend
 * queries return id lists or one start time, and the observe methods return LiveData that re-runs
 * its query when the named table changes. One Converters instance carries dates, payments and time
 * slots to and from the text columns.
 */
package app.account.dao;

import static app.account.dao.DaoQueries.acquire;
import static app.account.dao.DaoQueries.flag;
import static app.account.dao.DaoQueries.text;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.model.CallRefPrisoner;
import app.model.CallRefSubaccount;
import app.model.CallReference;
import io.selnolio.prisonVideo.object.CancelledCallDetails;
import io.selnolio.prisonVideo.object.PendingCallDetails;
import io.selnolio.prisonVideo.object.ScheduledCallDetails;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the calls: CallReference, the three details tables and the call's prisoner and
 * subaccount links. Every other call table points its foreign key at CallReference.uid with ON
 * DELETE CASCADE, so deleting a call's CallReference row removes all of the call. An insert
 * replaces a stored row with the same key; replacing a CallReference row therefore also drops the
 * call's old details and links, which the refreshes write again after it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CallDaoImpl implements CallDao {
  // The database that every adapter, statement and transaction in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CallReference> __insertionAdapterOfCallReference;

  private final EntityInsertionAdapter<ScheduledCallDetails> __insertionAdapterOfScheduledCallDetails;

  private final EntityInsertionAdapter<PendingCallDetails> __insertionAdapterOfPendingCallDetails;

  private final EntityInsertionAdapter<CancelledCallDetails> __insertionAdapterOfCancelledCallDetails;

  private final EntityInsertionAdapter<CallRefPrisoner> __insertionAdapterOfCallRefPrisoner;

  private final EntityInsertionAdapter<CallRefSubaccount> __insertionAdapterOfCallRefSubaccount;

  // Writes and reads both go through this instance, so a date or JSON value stored here parses
  // back with the same format.
  private final Converters __converters = new Converters();

  // Builds every adapter up front. Each bind fills positions 1 to n in the same order as its
  // createQuery column list, so adding a column means changing both lists together.
  public CallDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallReference = new EntityInsertionAdapter<CallReference>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CallReference` (`uid`,`userId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CallReference value) {
        // Both values are bound with bindString and no null branch.
        statement.bindString(1, value.getUid());
        statement.bindString(2, value.getUserId());
      }
    };
    this.__insertionAdapterOfScheduledCallDetails = new EntityInsertionAdapter<ScheduledCallDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ScheduledCallDetails` (`uid`,`startDate`,`endDate`,`payment`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScheduledCallDetails value) {
        statement.bindString(1, value.getUid());
        // Dates are stored as text; the read methods parse them back with the matching
        // parseZonedDateTime.
        statement.bindString(2, __converters.formatZonedDateTime(value.getStartDate()));
        statement.bindString(3, __converters.formatZonedDateTime(value.getEndDate()));
        statement.bindString(4, __converters.paymentToJson(value.getPayment()));
      }
    };
    this.__insertionAdapterOfPendingCallDetails = new EntityInsertionAdapter<PendingCallDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PendingCallDetails` (`uid`,`requestedByUser`,`expiresAt`,`provideAvailability`,`availability`,`startDate`,`endDate`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PendingCallDetails value) {
        statement.bindString(1, value.getUid());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; DaoQueries.flag reads any
        // non-zero value back as true.
        statement.bindLong(2, value.getRequestedByUser() ? 1 : 0);
        statement.bindString(3, __converters.formatZonedDateTime(value.getExpiresAt()));
        statement.bindLong(4, value.getProvideAvailability() ? 1 : 0);
        statement.bindString(5, __converters.timeSlotsToJson(value.getAvailability()));
        // Only these two dates may be missing.
        final String _startDate = __converters.formatZonedDateTime(value.getStartDate());
        if (_startDate == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _startDate);
        }
        final String _endDate = __converters.formatZonedDateTime(value.getEndDate());
        if (_endDate == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _endDate);
        }
      }
    };
    // Keeps the cancelled call's own start and end, which getScheduledTime falls back on once the
    // scheduled details are gone.
    this.__insertionAdapterOfCancelledCallDetails = new EntityInsertionAdapter<CancelledCallDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CancelledCallDetails` (`uid`,`startDate`,`endDate`,`contactUid`,`cancelDate`,`cancelReason`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CancelledCallDetails value) {
        statement.bindString(1, value.getUid());
        statement.bindString(2, __converters.formatZonedDateTime(value.getStartDate()));
        statement.bindString(3, __converters.formatZonedDateTime(value.getEndDate()));
        statement.bindString(4, value.getContactUid());
        statement.bindString(5, __converters.formatZonedDateTime(value.getCancelDate()));
        statement.bindString(6, value.getCancelReason());
      }
    };
    // Links a call to a prisoner; a second insert of the same pair replaces the stored row.
    this.__insertionAdapterOfCallRefPrisoner = new EntityInsertionAdapter<CallRefPrisoner>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CallRefPrisoner` (`callUid`,`prisonerUid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CallRefPrisoner value) {
        statement.bindString(1, value.getCallUid());
        statement.bindString(2, value.getPrisonerUid());
      }
    };
    this.__insertionAdapterOfCallRefSubaccount = new EntityInsertionAdapter<CallRefSubaccount>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CallRefSubaccount` (`callUid`,`subaccountUid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CallRefSubaccount value) {
        statement.bindString(1, value.getCallUid());
        statement.bindString(2, value.getSubaccountUid());
      }
    };
  }

  // Returns an empty list, so Room is asked for no provided type converters; this class creates
  // its Converters itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // ================== writes ==================

  private <T> Object insert(final EntityInsertionAdapter<T> adapter, final T[] values,
      Continuation<? super Unit> $completion) {
    // The whole array goes in one transaction, so if one row fails, none of the batch is kept. An
    // empty array commits nothing.
    return DaoQueries.write(__db, () -> adapter.insert(values), $completion);
  }

  @Override
  public Object insertParticipants(CallReference[] participants, Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfCallReference, participants, $completion);
  }

  @Override
  public Object insertScheduledCalls(ScheduledCallDetails[] scheduledCalls, Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfScheduledCallDetails, scheduledCalls, $completion);
  }

  @Override
  public Object insertPendingCalls(PendingCallDetails[] pendingCalls, Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfPendingCallDetails, pendingCalls, $completion);
  }

  @Override
  public Object insertCancelledCalls(CancelledCallDetails[] cancelledCalls, Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfCancelledCallDetails, cancelledCalls, $completion);
  }

  // Writes the given CallRefPrisoner links through the prisoner-link adapter.
  @Override
  public Object insertSubaccounts(CallRefPrisoner[] subaccounts, Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfCallRefPrisoner, subaccounts, $completion);
  }

  // Writes the given CallRefSubaccount links through the subaccount-link adapter.
  @Override
  public Object insertPrisoners(CallRefSubaccount[] prisoners, Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfCallRefSubaccount, prisoners, $completion);
  }

  @Override
  public Object deleteCall(String callId, Continuation<? super Unit> $completion) {
    // Runs the list path with a single id, so one call and many calls are deleted the same way.
    return deleteCalls(Collections.singletonList(callId), $completion);
  }

  @Override
  public Object deleteCalls(final List<String> callIds, Continuation<? super Unit> $completion) {
    // The true flag makes Room run this inside a transaction, as for the other writes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM CallReference WHERE uid IN (");
        // Adds one placeholder per id. For example, three ids give "IN (?,?,?)", and the loop
        // below binds them to positions 1, 2 and 3.
        StringUtil.appendPlaceholders(_stringBuilder, callIds.size());
        _stringBuilder.append(")");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (String _item : callIds) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        // Only the CallReference rows are deleted here; the cascade removes the details and links
        // of each deleted call in the same transaction.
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

  // ================== reads ==================

  private <T> LiveData<List<T>> observeList(String table, String sql, String key, DaoQueries.RowReader<T> reader) {
    // The LiveData re-queries only when the one named table changes, and emits every matching row.
    return DaoQueries.observe(__db, new String[] {table}, acquire(sql, key),
        _statement -> DaoQueries.readAll(__db, _statement, reader));
  }

  // Reads column 0 of each row as a string. key is null for an unfiltered query, or the value
  // bound to its single placeholder.
  private Object ids(String sql, Object key, Continuation<? super List<String>> $completion) {
    return DaoQueries.execute(__db, acquire(sql, key),
        _statement -> DaoQueries.readAll(__db, _statement, _cursor -> _cursor.getString(0)), $completion);
  }

  @Override
  public Object getCallIds(Continuation<? super List<String>> $completion) {
    return ids("SELECT uid FROM CallReference", null, $completion);
  }

  @Override
  public Object getCancelledCallIds(Continuation<? super List<String>> $completion) {
    return ids("SELECT uid FROM CancelledCallDetails", null, $completion);
  }

  @Override
  public Object getPendingIds(Continuation<? super List<String>> $completion) {
    return ids("SELECT uid FROM PendingCallDetails", null, $completion);
  }

  @Override
  public Object getPendingIds(boolean requestedByUser, Continuation<? super List<String>> $completion) {
    // The boolean is bound as 1 or 0 by acquire, matching how the pending adapter stores the flag.
    return ids("SELECT uid FROM PendingCallDetails WHERE requestedByUser = ?", requestedByUser, $completion);
  }

  @Override
  public Object getScheduledCallIds(Continuation<? super List<String>> $completion) {
    return ids("SELECT uid FROM ScheduledCallDetails", null, $completion);
  }

  @Override
  public Object getPrisonerIds(Continuation<? super List<String>> $completion) {
    // DISTINCT lists a prisoner linked to several calls only once.
    return ids("SELECT DISTINCT prisonerUid FROM CallRefPrisoner", null, $completion);
  }

  @Override
  public Object getScheduledTime(String callId, Continuation<? super ZonedDateTime> $completion) {
    // A cancelled call keeps the time it was scheduled for in its cancelled details, because
    // storing the cancellation replaces its CallReference row and so drops its scheduled details.
    final String _sql = "SELECT startDate FROM ScheduledCallDetails WHERE uid = ?1"
        + " UNION ALL SELECT startDate FROM CancelledCallDetails WHERE uid = ?1";
    // The numbered parameter ?1 appears twice but takes a single bound value, so the query needs
    // only the one argument. The result is the first row's start date, or null when neither table
    // holds the call.
    return DaoQueries.execute(__db, acquire(_sql, callId), _statement -> DaoQueries.first(__db, _statement,
        _cursor -> __converters.parseZonedDateTime(_cursor.getString(0))), $completion);
  }

  @Override
  public LiveData<List<CallRefPrisoner>> observeScheduledCalls(String callId) {
    // Emits the CallRefPrisoner rows of one call.
    return observeList("CallRefPrisoner", "SELECT * FROM CallRefPrisoner WHERE callUid = ?", callId,
        _cursor -> new CallRefPrisoner(text(_cursor, "callUid"), text(_cursor, "prisonerUid")));
  }

  @Override
  public LiveData<List<CallRefSubaccount>> observeCallParticipants(String callId) {
    // Emits the CallRefSubaccount rows of one call.
    return observeList("CallRefSubaccount", "SELECT * FROM CallRefSubaccount WHERE callUid = ?", callId,
        _cursor -> new CallRefSubaccount(text(_cursor, "callUid"), text(_cursor, "subaccountUid")));
  }

  @Override
  public LiveData<PendingCallDetails> observePendingCall(String callId) {
    // The reader takes each column by name, so it does not depend on the column order of SELECT *.
    // The two dates that may be missing go through parseZonedDateTime like the others.
    final DaoQueries.RowReader<PendingCallDetails> _reader = _cursor -> new PendingCallDetails(
        text(_cursor, "uid"), flag(_cursor, "requestedByUser"),
        __converters.parseZonedDateTime(text(_cursor, "expiresAt")), flag(_cursor, "provideAvailability"),
        __converters.parseTimeSlots(text(_cursor, "availability")),
        __converters.parseZonedDateTime(text(_cursor, "startDate")),
        __converters.parseZonedDateTime(text(_cursor, "endDate")));
    // Emits the first matching row, or null while the call has no pending details, and again after
    // they are deleted.
    return DaoQueries.observe(__db, new String[] {"PendingCallDetails"},
        acquire("SELECT * FROM PendingCallDetails WHERE uid = ?", callId),
        _statement -> DaoQueries.first(__db, _statement, _reader));
  }

  @Override
  public LiveData<List<CancelledCallDetails>> observeCancelledCalls() {
    // Emits the cancelled details of every call in the table, with no filter by user.
    return observeList("CancelledCallDetails", "SELECT * FROM CancelledCallDetails", null,
        _cursor -> new CancelledCallDetails(text(_cursor, "uid"),
            __converters.parseZonedDateTime(text(_cursor, "startDate")),
            __converters.parseZonedDateTime(text(_cursor, "endDate")), text(_cursor, "contactUid"),
            __converters.parseZonedDateTime(text(_cursor, "cancelDate")), text(_cursor, "cancelReason")));
  }
}
