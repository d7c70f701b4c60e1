/*
 * Keeps a local SQLite store of user accounts, account status, documents, subaccounts, prisoners
 * and calls through the Room persistence library, and hands out one lazily built DAO per record
 * type. The base class calls createOpenHelper, whose callback creates eleven tables, one index and
 * three views on a new file. The same callback drops them all on a destructive migration, turns
 * foreign keys on for each opened connection, and checks the stored schema against the expected
 * one. createInvalidationTracker tells Room which tables exist and which tables each view reads,
 * so observers of a view hear about writes to its base tables. The DAO getters use this object as
 * both their lock and their database, and clearAllTables depends on the cascading foreign keys
 * that onOpen switches on.
 */
package io.selnolio.prisonVideo.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.account.dao.CallDao;
import app.account.dao.CallDaoImpl;
import app.account.dao.DocumentDao;
import app.account.dao.DocumentDaoImpl;
import app.account.dao.PrisonerDao;
import app.account.dao.PrisonerDaoImpl;
import app.account.dao.SubaccountDao;
import app.account.dao.SubaccountDaoImpl;
import app.account.dao.UserAccountDao;
import app.account.dao.UserAccountDaoImpl;
import app.account.dao.UserAccountStatusDao;
import app.account.dao.UserAccountStatusDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database behind the Database type. It supplies DAOs, schema creation, schema validation
 * and change tracking to the Room machinery reached through Database.
 */
public final class Database_Impl extends Database {
    /**
     * Each of these six fields caches one DAO after it is first requested. They are volatile so
     * that a thread reading a non-null value on the unlocked fast path of a getter also sees the
     * DAO fully built. Without that, the double-checked locking in the getters could hand out a
     * partly constructed object.
     */
    private volatile UserAccountDao _UserAccountDao_user;
    private volatile UserAccountStatusDao _UserAccountStatusDao_userStatus;
    private volatile DocumentDao _DocumentDao_document;
    private volatile SubaccountDao _SubaccountDao_subaccount;
    private volatile PrisonerDao _PrisonerDao_prisoner;
    private volatile CallDao _CallDao_call;

    /**
     * Double-checked lazy creation: the unlocked read serves every call after the first. The
     * second null test inside the lock stops two threads that both saw null from building two
     * CallDaoImpl instances. The lock is this database object, so first calls to any of the six
     * getters wait on one another.
     */
    @Override
    public CallDao callDao() {
        if (_CallDao_call != null) {
            return _CallDao_call;
        } else {
            synchronized(this) {
                if(_CallDao_call == null) {
                    // The DAO is given this database, so its queries run against the connection
                    // that this class opens and tracks.
                    _CallDao_call = new CallDaoImpl(this);
                }
                return _CallDao_call;
            }
        }
    }

    /**
     * Uses the same lazy, locked creation as callDao; the DocumentDaoImpl built on the first call
     * is returned on every later call.
     */
    @Override
    public DocumentDao documentDao() {
        if (_DocumentDao_document != null) {
            return _DocumentDao_document;
        } else {
            synchronized(this) {
                if(_DocumentDao_document == null) {
                    _DocumentDao_document = new DocumentDaoImpl(this);
                }
                return _DocumentDao_document;
            }
        }
    }

    /**
     * Uses the same pattern; a second caller that was blocked on the lock finds the field already
     * set and skips construction.
     */
    @Override
    public PrisonerDao prisonerDao() {
        if (_PrisonerDao_prisoner != null) {
            return _PrisonerDao_prisoner;
        } else {
            synchronized(this) {
                if(_PrisonerDao_prisoner == null) {
                    _PrisonerDao_prisoner = new PrisonerDaoImpl(this);
                }
                return _PrisonerDao_prisoner;
            }
        }
    }

    /**
     * Uses the same pattern; the returned SubaccountDao is shared by all callers of this database.
     */
    @Override
    public SubaccountDao subaccountDao() {
        if (_SubaccountDao_subaccount != null) {
            return _SubaccountDao_subaccount;
        } else {
            synchronized(this) {
                if(_SubaccountDao_subaccount == null) {
                    _SubaccountDao_subaccount = new SubaccountDaoImpl(this);
                }
                return _SubaccountDao_subaccount;
            }
        }
    }

    /**
     * Uses the same pattern for the account DAO; it shares the lock on this object with the other
     * five getters.
     */
    @Override
    public UserAccountDao userAccountDao() {
        if (_UserAccountDao_user != null) {
            return _UserAccountDao_user;
        } else {
            synchronized(this) {
                if(_UserAccountDao_user == null) {
                    _UserAccountDao_user = new UserAccountDaoImpl(this);
                }
                return _UserAccountDao_user;
            }
        }
    }

    /**
     * Uses the same pattern for the status DAO; the field stays null until this getter is first
     * called.
     */
    @Override
    public UserAccountStatusDao userAccountStatusDao() {
        if (_UserAccountStatusDao_userStatus != null) {
            return _UserAccountStatusDao_userStatus;
        } else {
            synchronized(this) {
                if(_UserAccountStatusDao_userStatus == null) {
                    _UserAccountStatusDao_userStatus = new UserAccountStatusDaoImpl(this);
                }
                return _UserAccountStatusDao_userStatus;
            }
        }
    }

    /**
     * Builds the tracker that lets observed queries re-run after writes. Its table list has to
     * name every table a query may observe, and the view map lets a query on a view be tracked
     * through the tables the view reads.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Left empty, so no table is tracked under another table's name.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        // Tables each view reads from, keyed by lower-case view name
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(3);
        // A fresh set is made for each view; reusing one set would make all views share, and grow,
        // a single table list.
        HashSet<String> _tempSet = null;
        _tempSet = new HashSet<String>(2);
        _tempSet.add("callreference");
        _tempSet.add("scheduledcalldetails");
        // Example: an insert into scheduledcalldetails, or any write to callreference, marks the
        // scheduledcall view stale; a write to pendingcalldetails does not.
        _viewTables.put("scheduledcall", _tempSet);
        _tempSet = new HashSet<String>(2);
        _tempSet.add("callreference");
        _tempSet.add("pendingcalldetails");
        _viewTables.put("pendingcall", _tempSet);
        _tempSet = new HashSet<String>(2);
        _tempSet.add("callreference");
        _tempSet.add("cancelledcalldetails");
        _viewTables.put("cancelledcall", _tempSet);
        // Lists the same eleven base tables that createAllTables creates. Views are not in this
        // list; the view map above resolves each of them to callreference plus one details table.
        return new InvalidationTracker(this, shadowTablesMap, _viewTables, "UserAccount","UserAccountStatus","Document","Subaccount","Prisoner","CallReference","ScheduledCallDetails","PendingCallDetails","CallRefSubaccount","CallRefPrisoner","CancelledCallDetails");
    }

    /**
     * Wraps the schema callbacks below in a RoomOpenHelper and asks the configured factory for the
     * SQLite helper that opens the file with them.
     */
    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // RoomOpenHelper calls the delegate's methods while the file is created, opened or
        // migrated. The identity string that createAllTables writes into room_master_table is the
        // same as the first string passed after the delegate. That match is what lets the helper
        // recognise the stored schema as the expected one on later opens.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(316020375) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // UserAccount is the root for accounts: its text id is the primary key, and
                // dateOfBirth is its only nullable column. UserAccountStatus, Subaccount and
                // Prisoner all reference this id with ON DELETE CASCADE.
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserAccount` (`id` TEXT NOT NULL, `givenName` TEXT NOT NULL, `familyName` TEXT NOT NULL, `dateOfBirth` TEXT, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `address1` TEXT NOT NULL, `address2` TEXT NOT NULL, `cityOrVillage` TEXT NOT NULL, `countyOrRegion` TEXT NOT NULL, `country` TEXT NOT NULL, `postcode` TEXT NOT NULL, `accountRefreshLast` TEXT NOT NULL, `subaccountRefreshLast` TEXT NOT NULL, `prisonerRefreshLast` TEXT NOT NULL, `scheduledCallRefreshLast` TEXT NOT NULL, `pendingCallRequestedRefreshLast` TEXT NOT NULL, `pendingCallResponseRefreshLast` TEXT NOT NULL, `signUpStatusRefreshLast` TEXT NOT NULL, `documentsRefreshLast` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // userAccountId is both the primary key and the foreign key. An account therefore
                // has at most one status row, and that row is deleted with the account.
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserAccountStatus` (`userAccountId` TEXT NOT NULL, `signupDetailsProvided` INTEGER NOT NULL, `identityDocumentStatus` TEXT NOT NULL, `photographStatus` TEXT NOT NULL, `banReason` TEXT NOT NULL, `banExpiresAt` TEXT NOT NULL, PRIMARY KEY(`userAccountId`), FOREIGN KEY(`userAccountId`) REFERENCES `UserAccount`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Document is the only entity table without a foreign key: ownerId is plain text,
                // so deleting an account leaves its documents in place, and clearAllTables must
                // delete from this table directly. AUTOINCREMENT makes SQLite never reuse a
                // documentId, even after the highest row is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Document` (`documentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ownerId` TEXT NOT NULL, `type` TEXT NOT NULL, `dateAdded` TEXT NOT NULL, `expiry` TEXT, `status` TEXT NOT NULL, `statusReason` TEXT NOT NULL)");
                // Each subaccount points at its parent through parentAccount; deleting the parent
                // account deletes its subaccounts.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Subaccount` (`uid` TEXT NOT NULL, `parentAccount` TEXT NOT NULL, `givenName` TEXT NOT NULL, `familyName` TEXT NOT NULL, `name` TEXT NOT NULL, `dateOfBirth` TEXT NOT NULL, `relationship` TEXT NOT NULL, `signupStatus` TEXT NOT NULL, `banReason` TEXT NOT NULL, `banExpiresAt` TEXT NOT NULL, `documentsRefreshLast` TEXT NOT NULL, PRIMARY KEY(`uid`), FOREIGN KEY(`parentAccount`) REFERENCES `UserAccount`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Prisoner rows belong to an account through contactUid and are deleted with it;
                // status is the one nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Prisoner` (`uid` TEXT NOT NULL, `contactUid` TEXT NOT NULL, `givenName` TEXT NOT NULL, `familyName` TEXT NOT NULL, `name` TEXT NOT NULL, `allowedChildContact` INTEGER NOT NULL, `allowedSpecificChildContact` INTEGER NOT NULL, `settingsLastRefresh` TEXT NOT NULL, `prisonerSettings` TEXT NOT NULL, `internalId` TEXT NOT NULL, `isPending` INTEGER NOT NULL, `status` TEXT, PRIMARY KEY(`uid`), FOREIGN KEY(`contactUid`) REFERENCES `UserAccount`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The primary key is the pair (uid, userId). On its own, that key would allow the
                // same uid under several userIds.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CallReference` (`uid` TEXT NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`uid`, `userId`))");
                // This unique index makes uid unique by itself. SQLite requires the parent columns
                // of a foreign key to be the primary key or to carry a unique index. The five call
                // tables below reference CallReference(uid) alone, so without this index, writes
                // to them would fail with a foreign key mismatch once foreign keys are on.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CallReference_uid` ON `CallReference` (`uid`)");
                // uid is both the key and the foreign key, so a call has at most one
                // scheduled-details row, and that row is removed when its CallReference row is
                // deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduledCallDetails` (`uid` TEXT NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `payment` TEXT NOT NULL, PRIMARY KEY(`uid`), FOREIGN KEY(`uid`) REFERENCES `CallReference`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Has the same one-row-per-call shape as ScheduledCallDetails; here, unlike the
                // scheduled and cancelled tables, startDate and endDate may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `PendingCallDetails` (`uid` TEXT NOT NULL, `requestedByUser` INTEGER NOT NULL, `expiresAt` TEXT NOT NULL, `provideAvailability` INTEGER NOT NULL, `availability` TEXT NOT NULL, `startDate` TEXT, `endDate` TEXT, PRIMARY KEY(`uid`), FOREIGN KEY(`uid`) REFERENCES `CallReference`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Links calls to subaccounts, many to many. Only callUid is a foreign key, so
                // deleting a subaccount leaves its links, while deleting the call removes them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CallRefSubaccount` (`callUid` TEXT NOT NULL, `subaccountUid` TEXT NOT NULL, PRIMARY KEY(`callUid`, `subaccountUid`), FOREIGN KEY(`callUid`) REFERENCES `CallReference`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Links calls to prisoners the same way; prisonerUid has no foreign key and is not
                // checked against Prisoner.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CallRefPrisoner` (`callUid` TEXT NOT NULL, `prisonerUid` TEXT NOT NULL, PRIMARY KEY(`callUid`, `prisonerUid`), FOREIGN KEY(`callUid`) REFERENCES `CallReference`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Holds at most one cancellation row per call, deleted with its CallReference row;
                // contactUid here is not a foreign key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CancelledCallDetails` (`uid` TEXT NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `contactUid` TEXT NOT NULL, `cancelDate` TEXT NOT NULL, `cancelReason` TEXT NOT NULL, PRIMARY KEY(`uid`), FOREIGN KEY(`uid`) REFERENCES `CallReference`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // CREATE VIEW has no IF NOT EXISTS here, so these statements rely on the views
                // being absent. That holds on a new file and after dropAllTables has removed them.
                // The inner join yields a row only for calls that also have a row in the matching
                // details table.
                db.execSQL("CREATE VIEW `ScheduledCall` AS SELECT * FROM callreference INNER JOIN scheduledcalldetails ON callreference.uid = scheduledcalldetails.uid");
                // A call without a PendingCallDetails row does not appear in this view.
                db.execSQL("CREATE VIEW `PendingCall` AS SELECT * FROM callreference INNER JOIN pendingcalldetails ON callreference.uid = pendingcalldetails.uid");
                // All three view texts must stay identical to the ViewInfo strings in
                // onValidateSchema, because validation compares the stored SQL text.
                db.execSQL("CREATE VIEW `CancelledCall` AS SELECT * FROM callreference INNER JOIN cancelledcalldetails ON callreference.uid = cancelledcalldetails.uid");
                // Room's bookkeeping table holds one row with the schema identity string.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 overwrites the row rather than adding a
                // second one when the schema is built again after a destructive migration.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b87b14a23f62859a958b07d6424fd706')");
            }

            // Runs on a destructive migration: it removes all eleven tables and three views, then
            // notifies each registered callback. All stored data is lost, and the schema has to be
            // rebuilt by createAllTables.
            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `UserAccount`");
                db.execSQL("DROP TABLE IF EXISTS `UserAccountStatus`");
                db.execSQL("DROP TABLE IF EXISTS `Document`");
                db.execSQL("DROP TABLE IF EXISTS `Subaccount`");
                db.execSQL("DROP TABLE IF EXISTS `Prisoner`");
                db.execSQL("DROP TABLE IF EXISTS `CallReference`");
                db.execSQL("DROP TABLE IF EXISTS `ScheduledCallDetails`");
                db.execSQL("DROP TABLE IF EXISTS `PendingCallDetails`");
                db.execSQL("DROP TABLE IF EXISTS `CallRefSubaccount`");
                db.execSQL("DROP TABLE IF EXISTS `CallRefPrisoner`");
                db.execSQL("DROP TABLE IF EXISTS `CancelledCallDetails`");
                db.execSQL("DROP VIEW IF EXISTS `ScheduledCall`");
                db.execSQL("DROP VIEW IF EXISTS `PendingCall`");
                db.execSQL("DROP VIEW IF EXISTS `CancelledCall`");
                // mCallbacks is null when no callbacks were registered; the loop indexes the list
                // and reads its size only once.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Only forwards the creation event to registered callbacks; the schema itself comes
            // from createAllTables.
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // Runs on each open, and the order of steps matters. The handle is stored first so the
            // base class can use it. Foreign keys are enabled before the tracking setup. Callbacks
            // run last, so they see a connection that enforces the cascades and records changes.
            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the tracker from createInvalidationTracker on this connection, so writes
                // start being recorded for observers.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Called before migrations run; it removes any full-text-search sync triggers that
            // Room keeps in the file.
            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            // For each table, builds the expected TableInfo, reads the real one from the file with
            // TableInfo.read, and compares the two. At the first mismatch it returns a failed
            // result with both descriptions in the message, so later tables are not inspected. The
            // three views are checked the same way with ViewInfo. Success is reported only when
            // all fourteen objects match.
            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // The Column arguments are name, declared type, not-null flag, position in the
                // primary key (0 when not part of it), default value and origin. The map's size
                // hint of 20 equals the number of columns.
                final HashMap<String, TableInfo.Column> _columnsUserAccount = new HashMap<String, TableInfo.Column>(20);
                _columnsUserAccount.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("givenName", new TableInfo.Column("givenName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("familyName", new TableInfo.Column("familyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // false mirrors the missing NOT NULL on dateOfBirth; changing only one side, here
                // or in the CREATE statement, makes validation fail.
                _columnsUserAccount.put("dateOfBirth", new TableInfo.Column("dateOfBirth", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("address1", new TableInfo.Column("address1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("address2", new TableInfo.Column("address2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("cityOrVillage", new TableInfo.Column("cityOrVillage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("countyOrRegion", new TableInfo.Column("countyOrRegion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("postcode", new TableInfo.Column("postcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("accountRefreshLast", new TableInfo.Column("accountRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("subaccountRefreshLast", new TableInfo.Column("subaccountRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("prisonerRefreshLast", new TableInfo.Column("prisonerRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("scheduledCallRefreshLast", new TableInfo.Column("scheduledCallRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("pendingCallRequestedRefreshLast", new TableInfo.Column("pendingCallRequestedRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("pendingCallResponseRefreshLast", new TableInfo.Column("pendingCallResponseRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("signUpStatusRefreshLast", new TableInfo.Column("signUpStatusRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccount.put("documentsRefreshLast", new TableInfo.Column("documentsRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The empty sets assert that UserAccount has no foreign keys and no indices.
                // Adding either to the table without adding it here makes validation fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserAccount = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserAccount = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserAccount = new TableInfo("UserAccount", _columnsUserAccount, _foreignKeysUserAccount, _indicesUserAccount);
                final TableInfo _existingUserAccount = TableInfo.read(db, "UserAccount");
                // A null read from a missing table also fails this comparison, so an absent table
                // is reported the same way as a changed one.
                if (!_infoUserAccount.equals(_existingUserAccount)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found descriptions so the differing part can be spotted.
                    return new RoomOpenHelper.ValidationResult(false, "UserAccount(io.selnolio.prisonVideo.object.UserAccount).\n"
                            + " Expected:\n" + _infoUserAccount + "\n"
                            + " Found:\n" + _existingUserAccount);
                }
                final HashMap<String, TableInfo.Column> _columnsUserAccountStatus = new HashMap<String, TableInfo.Column>(6);
                _columnsUserAccountStatus.put("userAccountId", new TableInfo.Column("userAccountId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccountStatus.put("signupDetailsProvided", new TableInfo.Column("signupDetailsProvided", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccountStatus.put("identityDocumentStatus", new TableInfo.Column("identityDocumentStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccountStatus.put("photographStatus", new TableInfo.Column("photographStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccountStatus.put("banReason", new TableInfo.Column("banReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserAccountStatus.put("banExpiresAt", new TableInfo.Column("banExpiresAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserAccountStatus = new HashSet<TableInfo.ForeignKey>(1);
                // The ForeignKey arguments are parent table, on-delete action, on-update action,
                // child columns and parent columns, matching the REFERENCES clause in
                // createAllTables.
                _foreignKeysUserAccountStatus.add(new TableInfo.ForeignKey("UserAccount", "CASCADE", "NO ACTION", Arrays.asList("userAccountId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesUserAccountStatus = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserAccountStatus = new TableInfo("UserAccountStatus", _columnsUserAccountStatus, _foreignKeysUserAccountStatus, _indicesUserAccountStatus);
                final TableInfo _existingUserAccountStatus = TableInfo.read(db, "UserAccountStatus");
                if (!_infoUserAccountStatus.equals(_existingUserAccountStatus)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserAccountStatus(io.selnolio.prisonVideo.object.UserAccountStatus).\n"
                            + " Expected:\n" + _infoUserAccountStatus + "\n"
                            + " Found:\n" + _existingUserAccountStatus);
                }
                final HashMap<String, TableInfo.Column> _columnsDocument = new HashMap<String, TableInfo.Column>(7);
                // documentId is at primary key position 1; AUTOINCREMENT is not among the column
                // arguments.
                _columnsDocument.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDocument.put("ownerId", new TableInfo.Column("ownerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDocument.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDocument.put("dateAdded", new TableInfo.Column("dateAdded", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // expiry is the only nullable Document column.
                _columnsDocument.put("expiry", new TableInfo.Column("expiry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDocument.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDocument.put("statusReason", new TableInfo.Column("statusReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Document has no foreign key, which is consistent with its plain-text ownerId.
                final HashSet<TableInfo.ForeignKey> _foreignKeysDocument = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDocument = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDocument = new TableInfo("Document", _columnsDocument, _foreignKeysDocument, _indicesDocument);
                final TableInfo _existingDocument = TableInfo.read(db, "Document");
                if (!_infoDocument.equals(_existingDocument)) {
                    return new RoomOpenHelper.ValidationResult(false, "Document(io.selnolio.prisonVideo.object.Document).\n"
                            + " Expected:\n" + _infoDocument + "\n"
                            + " Found:\n" + _existingDocument);
                }
                final HashMap<String, TableInfo.Column> _columnsSubaccount = new HashMap<String, TableInfo.Column>(11);
                _columnsSubaccount.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("givenName", new TableInfo.Column("givenName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("familyName", new TableInfo.Column("familyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("dateOfBirth", new TableInfo.Column("dateOfBirth", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("relationship", new TableInfo.Column("relationship", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("signupStatus", new TableInfo.Column("signupStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("banReason", new TableInfo.Column("banReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("banExpiresAt", new TableInfo.Column("banExpiresAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSubaccount.put("documentsRefreshLast", new TableInfo.Column("documentsRefreshLast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSubaccount = new HashSet<TableInfo.ForeignKey>(1);
                // Child column parentAccount maps to parent column id, with CASCADE on delete.
                _foreignKeysSubaccount.add(new TableInfo.ForeignKey("UserAccount", "CASCADE", "NO ACTION", Arrays.asList("parentAccount"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesSubaccount = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSubaccount = new TableInfo("Subaccount", _columnsSubaccount, _foreignKeysSubaccount, _indicesSubaccount);
                final TableInfo _existingSubaccount = TableInfo.read(db, "Subaccount");
                if (!_infoSubaccount.equals(_existingSubaccount)) {
                    return new RoomOpenHelper.ValidationResult(false, "Subaccount(io.selnolio.prisonVideo.object.Subaccount).\n"
                            + " Expected:\n" + _infoSubaccount + "\n"
                            + " Found:\n" + _existingSubaccount);
                }
                final HashMap<String, TableInfo.Column> _columnsPrisoner = new HashMap<String, TableInfo.Column>(12);
                _columnsPrisoner.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("contactUid", new TableInfo.Column("contactUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("givenName", new TableInfo.Column("givenName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("familyName", new TableInfo.Column("familyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("allowedChildContact", new TableInfo.Column("allowedChildContact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("allowedSpecificChildContact", new TableInfo.Column("allowedSpecificChildContact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("settingsLastRefresh", new TableInfo.Column("settingsLastRefresh", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("prisonerSettings", new TableInfo.Column("prisonerSettings", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("internalId", new TableInfo.Column("internalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPrisoner.put("isPending", new TableInfo.Column("isPending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // false matches the nullable status column of Prisoner.
                _columnsPrisoner.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPrisoner = new HashSet<TableInfo.ForeignKey>(1);
                // Prisoner's single foreign key runs from contactUid to UserAccount(id).
                _foreignKeysPrisoner.add(new TableInfo.ForeignKey("UserAccount", "CASCADE", "NO ACTION", Arrays.asList("contactUid"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPrisoner = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPrisoner = new TableInfo("Prisoner", _columnsPrisoner, _foreignKeysPrisoner, _indicesPrisoner);
                final TableInfo _existingPrisoner = TableInfo.read(db, "Prisoner");
                if (!_infoPrisoner.equals(_existingPrisoner)) {
                    return new RoomOpenHelper.ValidationResult(false, "Prisoner(io.selnolio.prisonVideo.object.Prisoner).\n"
                            + " Expected:\n" + _infoPrisoner + "\n"
                            + " Found:\n" + _existingPrisoner);
                }
                final HashMap<String, TableInfo.Column> _columnsCallReference = new HashMap<String, TableInfo.Column>(2);
                // Positions 1 and 2 encode the key order of PRIMARY KEY(uid, userId). For example,
                // swapping the two columns in the CREATE statement would read uid as 2 and userId
                // as 1, and validation would fail.
                _columnsCallReference.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallReference.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCallReference = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCallReference = new HashSet<TableInfo.Index>(1);
                // Expects a unique index on uid alone. Its name must equal the one created in
                // createAllTables, since indices are compared by name as well as by columns.
                _indicesCallReference.add(new TableInfo.Index("index_CallReference_uid", true, Arrays.asList("uid")));
                final TableInfo _infoCallReference = new TableInfo("CallReference", _columnsCallReference, _foreignKeysCallReference, _indicesCallReference);
                final TableInfo _existingCallReference = TableInfo.read(db, "CallReference");
                if (!_infoCallReference.equals(_existingCallReference)) {
                    return new RoomOpenHelper.ValidationResult(false, "CallReference(io.selnolio.prisonVideo.object.CallReference).\n"
                            + " Expected:\n" + _infoCallReference + "\n"
                            + " Found:\n" + _existingCallReference);
                }
                final HashMap<String, TableInfo.Column> _columnsScheduledCallDetails = new HashMap<String, TableInfo.Column>(4);
                _columnsScheduledCallDetails.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduledCallDetails.put("startDate", new TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduledCallDetails.put("endDate", new TableInfo.Column("endDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduledCallDetails.put("payment", new TableInfo.Column("payment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledCallDetails = new HashSet<TableInfo.ForeignKey>(1);
                // The details tables reference CallReference(uid), which is why the unique index
                // checked above has to exist.
                _foreignKeysScheduledCallDetails.add(new TableInfo.ForeignKey("CallReference", "CASCADE", "NO ACTION", Arrays.asList("uid"), Arrays.asList("uid")));
                final HashSet<TableInfo.Index> _indicesScheduledCallDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoScheduledCallDetails = new TableInfo("ScheduledCallDetails", _columnsScheduledCallDetails, _foreignKeysScheduledCallDetails, _indicesScheduledCallDetails);
                final TableInfo _existingScheduledCallDetails = TableInfo.read(db, "ScheduledCallDetails");
                if (!_infoScheduledCallDetails.equals(_existingScheduledCallDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "ScheduledCallDetails(io.selnolio.prisonVideo.object.ScheduledCallDetails).\n"
                            + " Expected:\n" + _infoScheduledCallDetails + "\n"
                            + " Found:\n" + _existingScheduledCallDetails);
                }
                final HashMap<String, TableInfo.Column> _columnsPendingCallDetails = new HashMap<String, TableInfo.Column>(7);
                _columnsPendingCallDetails.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPendingCallDetails.put("requestedByUser", new TableInfo.Column("requestedByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPendingCallDetails.put("expiresAt", new TableInfo.Column("expiresAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPendingCallDetails.put("provideAvailability", new TableInfo.Column("provideAvailability", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPendingCallDetails.put("availability", new TableInfo.Column("availability", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // startDate and endDate are nullable only in PendingCallDetails.
                _columnsPendingCallDetails.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPendingCallDetails.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPendingCallDetails = new HashSet<TableInfo.ForeignKey>(1);
                // Like the other details tables, its uid references CallReference(uid) with
                // CASCADE on delete.
                _foreignKeysPendingCallDetails.add(new TableInfo.ForeignKey("CallReference", "CASCADE", "NO ACTION", Arrays.asList("uid"), Arrays.asList("uid")));
                final HashSet<TableInfo.Index> _indicesPendingCallDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPendingCallDetails = new TableInfo("PendingCallDetails", _columnsPendingCallDetails, _foreignKeysPendingCallDetails, _indicesPendingCallDetails);
                final TableInfo _existingPendingCallDetails = TableInfo.read(db, "PendingCallDetails");
                if (!_infoPendingCallDetails.equals(_existingPendingCallDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "PendingCallDetails(io.selnolio.prisonVideo.object.PendingCallDetails).\n"
                            + " Expected:\n" + _infoPendingCallDetails + "\n"
                            + " Found:\n" + _existingPendingCallDetails);
                }
                final HashMap<String, TableInfo.Column> _columnsCallRefSubaccount = new HashMap<String, TableInfo.Column>(2);
                _columnsCallRefSubaccount.put("callUid", new TableInfo.Column("callUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // The composite key is (callUid, subaccountUid) in that order; only callUid is
                // constrained by a foreign key.
                _columnsCallRefSubaccount.put("subaccountUid", new TableInfo.Column("subaccountUid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCallRefSubaccount = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysCallRefSubaccount.add(new TableInfo.ForeignKey("CallReference", "CASCADE", "NO ACTION", Arrays.asList("callUid"), Arrays.asList("uid")));
                final HashSet<TableInfo.Index> _indicesCallRefSubaccount = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCallRefSubaccount = new TableInfo("CallRefSubaccount", _columnsCallRefSubaccount, _foreignKeysCallRefSubaccount, _indicesCallRefSubaccount);
                final TableInfo _existingCallRefSubaccount = TableInfo.read(db, "CallRefSubaccount");
                if (!_infoCallRefSubaccount.equals(_existingCallRefSubaccount)) {
                    return new RoomOpenHelper.ValidationResult(false, "CallRefSubaccount(io.selnolio.prisonVideo.object.CallRefSubaccount).\n"
                            + " Expected:\n" + _infoCallRefSubaccount + "\n"
                            + " Found:\n" + _existingCallRefSubaccount);
                }
                final HashMap<String, TableInfo.Column> _columnsCallRefPrisoner = new HashMap<String, TableInfo.Column>(2);
                _columnsCallRefPrisoner.put("callUid", new TableInfo.Column("callUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Uses the same layout as CallRefSubaccount, with prisonerUid in key position 2.
                _columnsCallRefPrisoner.put("prisonerUid", new TableInfo.Column("prisonerUid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCallRefPrisoner = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysCallRefPrisoner.add(new TableInfo.ForeignKey("CallReference", "CASCADE", "NO ACTION", Arrays.asList("callUid"), Arrays.asList("uid")));
                final HashSet<TableInfo.Index> _indicesCallRefPrisoner = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCallRefPrisoner = new TableInfo("CallRefPrisoner", _columnsCallRefPrisoner, _foreignKeysCallRefPrisoner, _indicesCallRefPrisoner);
                final TableInfo _existingCallRefPrisoner = TableInfo.read(db, "CallRefPrisoner");
                if (!_infoCallRefPrisoner.equals(_existingCallRefPrisoner)) {
                    return new RoomOpenHelper.ValidationResult(false, "CallRefPrisoner(io.selnolio.prisonVideo.object.CallRefPrisoner).\n"
                            + " Expected:\n" + _infoCallRefPrisoner + "\n"
                            + " Found:\n" + _existingCallRefPrisoner);
                }
                // Six columns, all NOT NULL, and one foreign key to CallReference.
                final HashMap<String, TableInfo.Column> _columnsCancelledCallDetails = new HashMap<String, TableInfo.Column>(6);
                _columnsCancelledCallDetails.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCancelledCallDetails.put("startDate", new TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCancelledCallDetails.put("endDate", new TableInfo.Column("endDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCancelledCallDetails.put("contactUid", new TableInfo.Column("contactUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCancelledCallDetails.put("cancelDate", new TableInfo.Column("cancelDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCancelledCallDetails.put("cancelReason", new TableInfo.Column("cancelReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCancelledCallDetails = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysCancelledCallDetails.add(new TableInfo.ForeignKey("CallReference", "CASCADE", "NO ACTION", Arrays.asList("uid"), Arrays.asList("uid")));
                final HashSet<TableInfo.Index> _indicesCancelledCallDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCancelledCallDetails = new TableInfo("CancelledCallDetails", _columnsCancelledCallDetails, _foreignKeysCancelledCallDetails, _indicesCancelledCallDetails);
                final TableInfo _existingCancelledCallDetails = TableInfo.read(db, "CancelledCallDetails");
                if (!_infoCancelledCallDetails.equals(_existingCancelledCallDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "CancelledCallDetails(io.selnolio.prisonVideo.object.CancelledCallDetails).\n"
                            + " Expected:\n" + _infoCancelledCallDetails + "\n"
                            + " Found:\n" + _existingCancelledCallDetails);
                }
                // ViewInfo compares the view's name and its stored SQL, which ViewInfo.read takes
                // from the schema table, so this string must match the CREATE VIEW statement
                // character for character.
                final ViewInfo _infoScheduledCall = new ViewInfo("ScheduledCall", "CREATE VIEW `ScheduledCall` AS SELECT * FROM callreference INNER JOIN scheduledcalldetails ON callreference.uid = scheduledcalldetails.uid");
                final ViewInfo _existingScheduledCall = ViewInfo.read(db, "ScheduledCall");
                if (!_infoScheduledCall.equals(_existingScheduledCall)) {
                    return new RoomOpenHelper.ValidationResult(false, "ScheduledCall(io.selnolio.prisonVideo.object.ScheduledCall).\n"
                            + " Expected:\n" + _infoScheduledCall + "\n"
                            + " Found:\n" + _existingScheduledCall);
                }
                // Uses the same text comparison for PendingCall; editing the join in only one
                // place fails validation.
                final ViewInfo _infoPendingCall = new ViewInfo("PendingCall", "CREATE VIEW `PendingCall` AS SELECT * FROM callreference INNER JOIN pendingcalldetails ON callreference.uid = pendingcalldetails.uid");
                final ViewInfo _existingPendingCall = ViewInfo.read(db, "PendingCall");
                if (!_infoPendingCall.equals(_existingPendingCall)) {
                    return new RoomOpenHelper.ValidationResult(false, "PendingCall(io.selnolio.prisonVideo.object.PendingCall).\n"
                            + " Expected:\n" + _infoPendingCall + "\n"
                            + " Found:\n" + _existingPendingCall);
                }
                // The last check; a mismatch here still returns before success is reported.
                final ViewInfo _infoCancelledCall = new ViewInfo("CancelledCall", "CREATE VIEW `CancelledCall` AS SELECT * FROM callreference INNER JOIN cancelledcalldetails ON callreference.uid = cancelledcalldetails.uid");
                final ViewInfo _existingCancelledCall = ViewInfo.read(db, "CancelledCall");
                if (!_infoCancelledCall.equals(_existingCancelledCall)) {
                    return new RoomOpenHelper.ValidationResult(false, "CancelledCall(io.selnolio.prisonVideo.object.CancelledCall).\n"
                            + " Expected:\n" + _infoCancelledCall + "\n"
                            + " Found:\n" + _existingCancelledCall);
                }
                // Reached only when all eleven tables and three views matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b87b14a23f62859a958b07d6424fd706", "3d666332a8a166b693c3329b00b77020");
        // The file name comes from the configuration passed in. The callback is the RoomOpenHelper
        // above, so create, open and migrate events reach the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The configured factory decides which SQLite helper implementation opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties the store in one transaction: the three DELETEs commit together. If any of them
     * throws, endTransaction in the finally block runs without setTransactionSuccessful having
     * been called, so the transaction is rolled back.
     */
    @Override
    public void clearAllTables() {
        // Every other table empties through its ON DELETE CASCADE foreign key.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deleting accounts removes status, subaccount and prisoner rows through the cascade;
            // this works only because onOpen turned foreign keys on.
            _db.execSQL("DELETE FROM `UserAccount`");
            // Document has no parent table, so it is cleared directly.
            _db.execSQL("DELETE FROM `Document`");
            // Deleting call references removes rows from the five call tables, after which the
            // three views return nothing, since they hold no rows of their own.
            _db.execSQL("DELETE FROM `CallReference`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    /**
     * No automatic migrations are declared, so the specs map is not read.
     */
    @NonNull
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    /**
     * The set is empty: no auto-migration spec class has to be supplied.
     */
    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports it needs, keyed
     * by the interface type that the getters return.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UserAccountDao.class, UserAccountDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserAccountStatusDao.class, UserAccountStatusDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DocumentDao.class, DocumentDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SubaccountDao.class, SubaccountDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PrisonerDao.class, PrisonerDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CallDao.class, CallDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
