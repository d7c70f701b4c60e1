/*
 * Reads and writes the UserAccount row and builds it together with its related rows. The insert
 * and update adapters share one binding routine, and the private read methods turn a cursor row
 * into an object by column name. Each observe method queries the account by id, then runs list
 * queries for the relations against that row inside the same transaction, so the emitted object is
 * consistent. The LiveData re-runs whenever one of the tables or views it names changes. The
 * suspend reads return the first row, or null.
 */
package app.account.dao;

import static app.account.dao.DaoQueries.acquire;
import static app.account.dao.DaoQueries.flag;
import static app.account.dao.DaoQueries.text;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.model.CancelledCall;
import app.model.PendingCall;
import app.model.ScheduledCall;
import io.selnolio.prisonVideo.object.Document;
import io.selnolio.prisonVideo.object.Prisoner;
import io.selnolio.prisonVideo.object.Subaccount;
import io.selnolio.prisonVideo.object.UserAccount;
import io.selnolio.prisonVideo.object.UserAccountStatus;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Room DAO for the UserAccount table and the account's relations, which are read by hand: the
 * status by userAccountId, documents by ownerId, subaccounts by parentAccount, prisoners by
 * contactUid, and calls through the ScheduledCall, PendingCall and CancelledCall views by userId,
 * with each call's prisoners and participants through CallRefPrisoner and CallRefSubaccount.
 *
 * The table holds one row: the signed-in user's account. The database inserts it blank at first
 * start, and the account refresh fills it in. So the "current" account and its id (the session
 * token, the current account id, checkSession's count of 1) are that row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserAccountDaoImpl implements UserAccountDao {
  // The id lookup shared by the single-account reads and every observe-with-relations method.
  private static final String ACCOUNT_BY_ID = "SELECT * FROM UserAccount WHERE id = ?";

  // Takes whichever row comes first, which is the single signed-in account.
  private static final String CURRENT_ACCOUNT = "SELECT * FROM UserAccount LIMIT 1";

  private static final String DOCUMENTS_BY_OWNER = "SELECT * FROM Document WHERE ownerId = ?";

  // Finds the prisoners of one call by joining the link table on the prisoner uid.
  private static final String PRISONERS_OF_CALL = "SELECT Prisoner.* FROM Prisoner INNER JOIN CallRefPrisoner ON Prisoner.uid = CallRefPrisoner.prisonerUid WHERE CallRefPrisoner.callUid = ?";

  // The same join as above for subaccounts, using CallRefSubaccount.
  private static final String PARTICIPANTS_OF_CALL = "SELECT Subaccount.* FROM Subaccount INNER JOIN CallRefSubaccount ON Subaccount.uid = CallRefSubaccount.subaccountUid WHERE CallRefSubaccount.callUid = ?";

  private final RoomDatabase __db;

  // Replaces a stored row with the same id, so it also serves for re-saving the account.
  private final EntityInsertionAdapter<UserAccount> __insertionAdapterOfUserAccount;

  // UPDATE OR ABORT: the statement fails instead of resolving a conflict. An id with no row
  // updates nothing.
  private final EntityDeletionOrUpdateAdapter<UserAccount> __updateAdapterOfUserAccount;

  private final Converters __converters = new Converters();

  public UserAccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAccount = new EntityInsertionAdapter<UserAccount>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserAccount` (`id`,`givenName`,`familyName`,`dateOfBirth`,`phone`,`email`,`address1`,`address2`,`cityOrVillage`,`countyOrRegion`,`country`,`postcode`,`accountRefreshLast`,`subaccountRefreshLast`,`prisonerRefreshLast`,`scheduledCallRefreshLast`,`pendingCallRequestedRefreshLast`,`pendingCallResponseRefreshLast`,`signUpStatusRefreshLast`,`documentsRefreshLast`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserAccount value) {
        bindUserAccount(statement, value);
      }
    };
    this.__updateAdapterOfUserAccount = new EntityDeletionOrUpdateAdapter<UserAccount>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserAccount` SET `id` = ?,`givenName` = ?,`familyName` = ?,`dateOfBirth` = ?,`phone` = ?,`email` = ?,`address1` = ?,`address2` = ?,`cityOrVillage` = ?,`countyOrRegion` = ?,`country` = ?,`postcode` = ?,`accountRefreshLast` = ?,`subaccountRefreshLast` = ?,`prisonerRefreshLast` = ?,`scheduledCallRefreshLast` = ?,`pendingCallRequestedRefreshLast` = ?,`pendingCallResponseRefreshLast` = ?,`signUpStatusRefreshLast` = ?,`documentsRefreshLast` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserAccount value) {
        bindUserAccount(statement, value);
        // Position 21 is the WHERE id. Position 1 also sets id, so the update keeps the key it
        // looks up.
        statement.bindString(21, value.getId());
      }
    };
  }

  // Returns an empty list, so Room is asked for no provided type converters; Converters is created
  // here directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Positions 1 to 20 follow the column lists of the insert and the update above.
  private void bindUserAccount(SupportSQLiteStatement statement, UserAccount value) {
    // Every column is built as text or null first, so one loop can bind them all; the array's
    // order is the binding order.
    final String[] _values = {value.getId(), value.getGivenName(), value.getFamilyName(),
        __converters.formatLocalDate(value.getDateOfBirth()), value.getPhone(), value.getEmail(),
        value.getAddress1(), value.getAddress2(), value.getCityOrVillage(), value.getCountyOrRegion(),
        value.getCountry(), value.getPostcode(),
        __converters.formatLocalDateTime(value.getAccountRefreshLast()),
        __converters.formatLocalDateTime(value.getSubaccountRefreshLast()),
        __converters.formatLocalDateTime(value.getPrisonerRefreshLast()),
        __converters.formatLocalDateTime(value.getScheduledCallRefreshLast()),
        __converters.formatLocalDateTime(value.getPendingCallRequestedRefreshLast()),
        __converters.formatLocalDateTime(value.getPendingCallResponseRefreshLast()),
        __converters.formatLocalDateTime(value.getSignUpStatusRefreshLast()),
        // The documents' refresh time is Account.timestamp, as in SubaccountDaoImpl.
        __converters.formatLocalDateTime(value.getTimestamp())};
    // A null value binds SQL NULL; a non-null value binds as text at position index plus one, so
    // for example _values[12] fills position 13, accountRefreshLast.
    for (int _i = 0; _i < _values.length; _i++) {
      if (_values[_i] == null) {
        statement.bindNull(_i + 1);
      } else {
        statement.bindString(_i + 1, _values[_i]);
      }
    }
  }

  // ================== rows ==================

  private UserAccount readUserAccount(Cursor cursor) {
    // Reads by column name. documentsRefreshLast goes through setTimestamp below because the
    // constructor takes no value for it.
    final UserAccount _item = new UserAccount(text(cursor, "id"), text(cursor, "givenName"),
        text(cursor, "familyName"), __converters.parseLocalDate(text(cursor, "dateOfBirth")),
        text(cursor, "phone"), text(cursor, "email"), text(cursor, "address1"),
        text(cursor, "address2"), text(cursor, "cityOrVillage"), text(cursor, "countyOrRegion"),
        text(cursor, "country"), text(cursor, "postcode"),
        __converters.parseLocalDateTime(text(cursor, "accountRefreshLast")),
        __converters.parseLocalDateTime(text(cursor, "subaccountRefreshLast")),
        __converters.parseLocalDateTime(text(cursor, "prisonerRefreshLast")),
        __converters.parseLocalDateTime(text(cursor, "scheduledCallRefreshLast")),
        __converters.parseLocalDateTime(text(cursor, "pendingCallRequestedRefreshLast")),
        __converters.parseLocalDateTime(text(cursor, "pendingCallResponseRefreshLast")),
        __converters.parseLocalDateTime(text(cursor, "signUpStatusRefreshLast")));
    // Restores what bindUserAccount stored from getTimestamp, so a round trip keeps the documents'
    // refresh time.
    _item.setTimestamp(__converters.parseLocalDateTime(text(cursor, "documentsRefreshLast")));
    return _item;
  }

  private UserAccountStatus readStatus(Cursor cursor) {
    // The signup flag is read as non-zero; the two status columns are mapped by the converters.
    return new UserAccountStatus(text(cursor, "userAccountId"), flag(cursor, "signupDetailsProvided"),
        __converters.toStatus(text(cursor, "identityDocumentStatus")),
        __converters.toStatus(text(cursor, "photographStatus")), text(cursor, "banReason"),
        text(cursor, "banExpiresAt"));
  }

  private Document readDocument(Cursor cursor) {
    // documentId is the one column read as a number rather than text.
    return new Document(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "documentId")),
        text(cursor, "ownerId"), __converters.toDocumentType(text(cursor, "type")),
        __converters.parseLocalDate(text(cursor, "dateAdded")),
        __converters.parseLocalDate(text(cursor, "expiry")),
        __converters.toDocumentStatus(text(cursor, "status")),
        __converters.toDocumentReason(text(cursor, "statusReason")));
  }

  private Subaccount readSubaccount(Cursor cursor) {
    final Subaccount _item = new Subaccount(text(cursor, "uid"), text(cursor, "parentAccount"),
        text(cursor, "givenName"), text(cursor, "familyName"), text(cursor, "name"),
        __converters.parseLocalDate(text(cursor, "dateOfBirth")), text(cursor, "relationship"),
        __converters.parseSignUpStatus(text(cursor, "signupStatus")), text(cursor, "banReason"),
        text(cursor, "banExpiresAt"));
    // As for the account, the Subaccount timestamp lives in the documentsRefreshLast column.
    _item.setTimestamp(__converters.parseLocalDateTime(text(cursor, "documentsRefreshLast")));
    return _item;
  }

  private Prisoner readPrisoner(Cursor cursor) {
    // The two contact flags and isPending use the non-zero rule; the settings column is parsed
    // from text by the converters.
    return new Prisoner(text(cursor, "uid"), text(cursor, "contactUid"), text(cursor, "givenName"),
        text(cursor, "familyName"), text(cursor, "name"), flag(cursor, "allowedChildContact"),
        flag(cursor, "allowedSpecificChildContact"),
        __converters.parseLocalDateTime(text(cursor, "settingsLastRefresh")),
        __converters.parsePrisonerSettings(text(cursor, "prisonerSettings")),
        text(cursor, "internalId"), flag(cursor, "isPending"), text(cursor, "status"));
  }

  private ScheduledCall readScheduledCall(Cursor cursor) {
    // Reads a row of the ScheduledCall view; the payment is parsed from its stored text.
    return new ScheduledCall(text(cursor, "uid"),
        __converters.parseZonedDateTime(text(cursor, "startDate")),
        __converters.parseZonedDateTime(text(cursor, "endDate")),
        __converters.parsePayment(text(cursor, "payment")));
  }

  private PendingCall readPendingCall(Cursor cursor) {
    return new PendingCall(text(cursor, "uid"), flag(cursor, "requestedByUser"),
        __converters.parseZonedDateTime(text(cursor, "expiresAt")),
        flag(cursor, "provideAvailability"),
        __converters.parseTimeSlots(text(cursor, "availability")));
  }

  // Maps a CancelledCall view row; the sixth constructor argument is passed as null.
  private CancelledCall readCancelledCall(Cursor cursor) {
    return new CancelledCall(text(cursor, "uid"), text(cursor, "cancelReason"),
        __converters.parseZonedDateTime(text(cursor, "cancelDate")),
        __converters.parseZonedDateTime(text(cursor, "startDate")), text(cursor, "contactUid"),
        null, __converters.parseZonedDateTime(text(cursor, "endDate")));
  }

  // ================== queries ==================

  /** The rows of sql for key; used for the relations, inside the caller's transaction. */
  private <T> List<T> list(String sql, String key, DaoQueries.RowReader<T> reader) {
    // Unlike observe, this statement is released as soon as its rows are read. It runs on the
    // caller's thread, so inside an observe it shares that query's transaction.
    final RoomSQLiteQuery _statement = acquire(sql, key);
    try {
      return DaoQueries.readAll(__db, _statement, reader);
    } finally {
      _statement.release();
    }
  }

  /** Emits the first row of sql for key (null when there is none) whenever a table changes. */
  private <T> LiveData<T> observe(String[] tables, String sql, String key, DaoQueries.RowReader<T> reader) {
    // The statement is acquired once and kept for the life of the LiveData. first runs the reader
    // on each row, so the relation queries inside a reader run once for each account row that
    // matches.
    return DaoQueries.observe(__db, tables, acquire(sql, key), _statement -> DaoQueries.first(__db, _statement, reader));
  }

  private <T> Object executeFirst(String sql, String key, DaoQueries.RowReader<T> reader,
      Continuation<? super T> $completion) {
    // Runs once for a suspend caller; the statement is released after the read.
    return DaoQueries.execute(__db, acquire(sql, key), _statement -> DaoQueries.first(__db, _statement, reader),
        $completion);
  }

  // Runs withRelation once per call, in order. For example, three scheduled calls mean one account
  // query, one calls query and three relation queries, all in the caller's transaction.
  private static <C, R> List<R> each(List<C> calls, Function<C, R> withRelation) {
    final List<R> _result = new ArrayList<R>(calls.size());
    for (C _call : calls) {
      _result.add(withRelation.apply(_call));
    }
    return _result;
  }

  // Prisoners linked to one call uid.
  private List<Prisoner> prisonersOfCall(String callUid) {
    return list(PRISONERS_OF_CALL, callUid, this::readPrisoner);
  }

  // Subaccounts linked to one call uid.
  private List<Subaccount> participantsOfCall(String callUid) {
    return list(PARTICIPANTS_OF_CALL, callUid, this::readSubaccount);
  }

  // ================== the signed-in account ==================

  @Override
  public String getSessionToken() {
    // A blocking read on the caller's thread, unlike the suspend reads; Room checks here that no
    // suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    // Reads the id of the single row, or null when the table is empty.
    final List<String> _ids = list("SELECT id FROM UserAccount LIMIT 1", null, _cursor -> _cursor.getString(0));
    return _ids.isEmpty() ? null : _ids.get(0);
  }

  @Override
  public LiveData<String> observeCurrentAccountId() {
    // Emits the id again on every change to UserAccount, and null once the table is empty.
    return observe(new String[] {"UserAccount"}, "SELECT id FROM UserAccount LIMIT 1", null,
        _cursor -> _cursor.getString(0));
  }

  @Override
  public Object getCurrentAccount(Continuation<? super UserAccount> $completion) {
    // Emits the whole row, or null when there is no account.
    return executeFirst(CURRENT_ACCOUNT, null, this::readUserAccount, $completion);
  }

  @Override
  public Object count(Continuation<? super Integer> $completion) {
    // COUNT(*) always returns exactly one row, so the result is never null; it is 0 for an empty
    // table.
    return executeFirst("SELECT COUNT(*) FROM UserAccount", null, _cursor -> _cursor.getInt(0),
        $completion);
  }

  // ================== accounts ==================

  @Override
  public Object getAll(Continuation<? super List<UserAccount>> $completion) {
    // Reads every row; with the one-row table this gives a list of at most one.
    return DaoQueries.execute(__db, acquire("SELECT * FROM UserAccount", null),
        _statement -> DaoQueries.readAll(__db, _statement, this::readUserAccount), $completion);
  }

  @Override
  public LiveData<UserAccount> observeAccount(String id) {
    return observe(new String[] {"UserAccount"}, ACCOUNT_BY_ID, id, this::readUserAccount);
  }

  @Override
  public Object findAccount(String id, Continuation<? super UserAccount> $completion) {
    // Gives null when no row has this id.
    return executeFirst(ACCOUNT_BY_ID, id, this::readUserAccount, $completion);
  }

  @Override
  public Object insert(final UserAccount userAccount, Continuation<? super Unit> $completion) {
    // Runs in its own transaction through DaoQueries.write.
    return DaoQueries.write(__db, () -> __insertionAdapterOfUserAccount.insert(userAccount), $completion);
  }

  @Override
  public Object update(final UserAccount userAccount, Continuation<? super Unit> $completion) {
    // A failed update rolls back the transaction and keeps nothing of the change.
    return DaoQueries.write(__db, () -> __updateAdapterOfUserAccount.handle(userAccount), $completion);
  }

  // ================== refresh times ==================

  private Object refreshLast(String column, String id, Continuation<? super LocalDateTime> $completion) {
    // The column name is joined into the SQL text, because a column name cannot be a bound
    // parameter; only the fixed names below are passed. Gives null when no row has this id.
    return executeFirst("SELECT " + column + " FROM UserAccount WHERE id = ?", id,
        _cursor -> __converters.parseLocalDateTime(_cursor.getString(0)), $completion);
  }

  @Override
  public Object getAccountRefreshLast(String id, Continuation<? super LocalDateTime> $completion) {
    return refreshLast("accountRefreshLast", id, $completion);
  }

  @Override
  public Object getPrisonerRefreshLast(String id, Continuation<? super LocalDateTime> $completion) {
    return refreshLast("prisonerRefreshLast", id, $completion);
  }

  @Override
  public Object getSubaccountRefreshLast(String id, Continuation<? super LocalDateTime> $completion) {
    return refreshLast("subaccountRefreshLast", id, $completion);
  }

  @Override
  public Object getDocumentRefreshLast(String id, Continuation<? super LocalDateTime> $completion) {
    // Reads the column that bindUserAccount fills from the account's timestamp.
    return refreshLast("documentsRefreshLast", id, $completion);
  }

  @Override
  public Object getScheduledCallRefreshLast(String id, Continuation<? super LocalDateTime> $completion) {
    return refreshLast("scheduledCallRefreshLast", id, $completion);
  }

  @Override
  public Object getPendingCallRequestedRefreshLast(String id, Continuation<? super LocalDateTime> $completion) {
    return refreshLast("pendingCallRequestedRefreshLast", id, $completion);
  }

  @Override
  public Object getPendingCallResponseRefreshLast(String id, Continuation<? super LocalDateTime> $completion) {
    return refreshLast("pendingCallResponseRefreshLast", id, $completion);
  }

  @Override
  public Object getSignUpStatusRefreshLast(String id, Continuation<? super LocalDateTime> $completion) {
    return refreshLast("signUpStatusRefreshLast", id, $completion);
  }

  // ================== the account with its relations ==================

  @Override
  public LiveData<UserAccountWithDocuments> observeAccountWithDocuments(final String id) {
    // The documents are read by the account id passed in, not from the cursor, and only when an
    // account row matched. A change to Document re-emits the account too.
    return observe(new String[] {"UserAccount", "Document"}, ACCOUNT_BY_ID, id,
        _cursor -> new UserAccountWithDocuments(readUserAccount(_cursor),
            list(DOCUMENTS_BY_OWNER, id, this::readDocument)));
  }

  @Override
  public LiveData<UserAccountAndStatus> observeAccountWithStatus(final String id) {
    // statusOf runs inside the same transaction as the account read, so the two agree.
    return observe(new String[] {"UserAccount", "UserAccountStatus"}, ACCOUNT_BY_ID, id,
        _cursor -> new UserAccountAndStatus(readUserAccount(_cursor), statusOf(id)));
  }

  private UserAccountStatus statusOf(String id) {
    // Gives the first status row for the account, or null when it has none.
    final List<UserAccountStatus> _rows =
        list("SELECT * FROM UserAccountStatus WHERE userAccountId = ?", id, this::readStatus);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public LiveData<UserAccountAndStatusWithDocuments> observeWithStatusAndDocuments(final String id) {
    // Watches all three tables; a change to any one rebuilds the whole nested object.
    return observe(new String[] {"UserAccount", "UserAccountStatus", "Document"}, ACCOUNT_BY_ID, id,
        _cursor -> new UserAccountAndStatusWithDocuments(readUserAccount(_cursor),
            new UserAccountStatusWithDocuments(statusOf(id),
                list(DOCUMENTS_BY_OWNER, id, this::readDocument))));
  }

  @Override
  public LiveData<UserAccountWithSubaccounts> observeWithSubaccounts(final String id) {
    // Subaccounts are those whose parentAccount is this account's id.
    return observe(new String[] {"UserAccount", "Subaccount"}, ACCOUNT_BY_ID, id,
        _cursor -> new UserAccountWithSubaccounts(readUserAccount(_cursor),
            list("SELECT * FROM Subaccount WHERE parentAccount = ?", id, this::readSubaccount)));
  }

  @Override
  public LiveData<UserAccountWithPrisoners> observeAccountBundle(final String id) {
    // Prisoners are those whose contactUid is this account's id. Prisoner is the only relation
    // table watched.
    return observe(new String[] {"UserAccount", "Prisoner"}, ACCOUNT_BY_ID, id,
        _cursor -> new UserAccountWithPrisoners(readUserAccount(_cursor),
            list("SELECT * FROM Prisoner WHERE contactUid = ?", id, this::readPrisoner)));
  }

  @Override
  public LiveData<UserAccountWithCancelledCalls> observeWithCancelledCalls(final String id) {
    // Lists the calls through the CancelledCall view by userId.
    return observe(new String[] {"UserAccount", "CancelledCall"}, ACCOUNT_BY_ID, id,
        _cursor -> new UserAccountWithCancelledCalls(readUserAccount(_cursor),
            list("SELECT * FROM CancelledCall WHERE userId = ?", id, this::readCancelledCall)));
  }

  private List<ScheduledCall> scheduledCallsOf(String id) {
    // Lists the account's rows from the ScheduledCall view; it is called only from inside an
    // observe reader.
    return list("SELECT * FROM ScheduledCall WHERE userId = ?", id, this::readScheduledCall);
  }

  private List<PendingCall> pendingCallsOf(String id) {
    return list("SELECT * FROM PendingCall WHERE userId = ?", id, this::readPendingCall);
  }

  @Override
  public LiveData<UserAccountWithScheduledCalls> observeAccountSummary(final String id) {
    // Emits the account with its scheduled calls only, without their prisoners or participants.
    return observe(new String[] {"UserAccount", "ScheduledCall"}, ACCOUNT_BY_ID, id,
        _cursor -> new UserAccountWithScheduledCalls(readUserAccount(_cursor), scheduledCallsOf(id)));
  }

  @Override
  public LiveData<UserAccountWithScheduledCallsAndPrisoners> observeAccountDetails(final String id) {
    // Also watches the link table and Prisoner, so linking a prisoner to a call re-emits without
    // the call itself changing.
    return observe(new String[] {"UserAccount", "ScheduledCall", "CallRefPrisoner", "Prisoner"},
        ACCOUNT_BY_ID, id, _cursor -> new UserAccountWithScheduledCallsAndPrisoners(readUserAccount(_cursor),
            each(scheduledCallsOf(id), _call -> new ScheduledCallWithPrisoners(_call, prisonersOfCall(_call.getUid())))));
  }

  @Override
  public LiveData<UserAccountWithScheduledCallsAndParticipants> observeAccountOverview(final String id) {
    // Same shape as the prisoners version, but for subaccounts through CallRefSubaccount.
    return observe(new String[] {"UserAccount", "ScheduledCall", "CallRefSubaccount", "Subaccount"},
        ACCOUNT_BY_ID, id, _cursor -> new UserAccountWithScheduledCallsAndParticipants(readUserAccount(_cursor),
            each(scheduledCallsOf(id), _call -> new ScheduledCallWithParticipants(_call, participantsOfCall(_call.getUid())))));
  }

  @Override
  public LiveData<UserAccountWithPendingCalls> observeWithPendingCalls(final String id) {
    // Emits the account with its pending calls only.
    return observe(new String[] {"UserAccount", "PendingCall"}, ACCOUNT_BY_ID, id,
        _cursor -> new UserAccountWithPendingCalls(readUserAccount(_cursor), pendingCallsOf(id)));
  }

  @Override
  public LiveData<UserAccountWithPendingCallsAndPrisoners> observeAccountSnapshot(final String id) {
    // Each pending call gets its own prisoner query; all of them run in the one transaction.
    return observe(new String[] {"UserAccount", "PendingCall", "CallRefPrisoner", "Prisoner"},
        ACCOUNT_BY_ID, id, _cursor -> new UserAccountWithPendingCallsAndPrisoners(readUserAccount(_cursor),
            each(pendingCallsOf(id), _call -> new PendingCallsWithPrisoners(_call, prisonersOfCall(_call.getUid())))));
  }

  @Override
  public LiveData<UserAccountWithPendingCallsAndParticipants> observeWithPendingCallsAndParticipants(final String id) {
    // Watches the subaccount link table and Subaccount alongside the PendingCall view.
    return observe(new String[] {"UserAccount", "PendingCall", "CallRefSubaccount", "Subaccount"},
        ACCOUNT_BY_ID, id, _cursor -> new UserAccountWithPendingCallsAndParticipants(readUserAccount(_cursor),
            each(pendingCallsOf(id), _call -> new PendingCallsWithParticipants(_call, participantsOfCall(_call.getUid())))));
  }
}
