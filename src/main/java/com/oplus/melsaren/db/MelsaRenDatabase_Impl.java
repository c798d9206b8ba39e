/*
 * Backs a Room database of six tables: file paths with sizes and types, tar entries, extracted
 * file paths, per-path package/user/mode/gid records, package-and-user pairs, and typed access
 * timestamps. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates
 * this schema at version 3, and its onOpen hook stores the opened database and starts the
 * invalidation tracker before user callbacks run. clearAllTables empties every table in one
 * transaction and then compacts the file. Each DAO accessor builds its implementation once on
 * first use, passing this database in, and returns that same instance afterwards.
 */
package com.oplus.melsaren.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.transfer.db.PersonDataAccessDao;
import app.transfer.db.PersonDataAccessInfoDao;
import app.transfer.db.RestoreAppInfoDao;
import app.transfer.db.RestoreAppInfoDao2;
import app.transfer.db.SentEntityDao;
import app.transfer.db.SentEntityDao2;
import app.transfer.db.TarEntityDao;
import app.transfer.db.TarFileDao;
import app.transfer.db.UnTarEntityDao;
import app.transfer.db.UnTarFileDao;
import app.transfer.db.UpdatePathDao;
import app.transfer.db.UpdatePathDaoImpl;

/**
 * Concrete subclass that Room instantiates for MelsaRenDatabase; the table names listed in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables
 * must stay in agreement with each other.
 */
@SuppressWarnings("unchecked")
public final class MelsaRenDatabase_Impl extends MelsaRenDatabase {
  /**
   * Cached DAO instances, null until their accessor first runs; volatile lets the unlocked null
   * check in each accessor see an instance fully published by another thread.
   */
  public volatile SentEntityDao sentEntityDao;

  public volatile UnTarFileDao unTarFileEntityDao;

  public volatile TarFileDao tarFileEntityDao;

  public volatile UpdatePathDao updatePathDao;

  public volatile RestoreAppInfoDao restoreAppInfoDao;

  public volatile PersonDataAccessDao personDataAccessInfoDao;

  /**
   * Returns the SQLite open helper whose callback decides, from the stored schema version, whether
   * to create, migrate or validate the tables below.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 3 is compared with the file's stored version; the two hashes passed
    // after the delegate are the identity hash written into room_master_table and a legacy hash,
    // and Room checks the stored hash on open to detect a schema that differs from this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs only for a fresh database file; IF NOT EXISTS keeps each statement harmless if a
      // table is already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sent_entity` (`file_path` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `file_type` TEXT NOT NULL, PRIMARY KEY(`file_path`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sent_entity_file_path` ON `sent_entity` (`file_path`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tar_entity` (`file_path` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `tar_file_name` TEXT NOT NULL, `tar_file_type` INTEGER NOT NULL, PRIMARY KEY(`file_path`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `un_tar_entity` (`real_file_path` TEXT NOT NULL, `tar_file_extra` TEXT NOT NULL, `file_size` INTEGER NOT NULL, PRIMARY KEY(`real_file_path`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_un_tar_entity_real_file_path` ON `un_tar_entity` (`real_file_path`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UpdatePath` (`file_path` TEXT NOT NULL, `package_name` TEXT, `user_id` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `gid` INTEGER NOT NULL, PRIMARY KEY(`file_path`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RestoreAppInfo` (`package_name` TEXT NOT NULL, `user_id` INTEGER NOT NULL, PRIMARY KEY(`package_name`, `user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonDataAccessInfo` (`data_type` INTEGER NOT NULL, `access_time` INTEGER NOT NULL, `extra_info` TEXT, PRIMARY KEY(`data_type`, `access_time`))");
        // room_master_table holds a single row with id 42 whose identity_hash must equal the hash
        // passed to RoomOpenHelper, otherwise opening the database fails the identity check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03c7748ef9b34651b47ea8d88bbdb2c5')");
      }

      // Used for destructive migration, when no migration path reaches version 3; it drops all six
      // data tables but leaves room_master_table, which createAllTables then overwrites with
      // INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `sent_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `tar_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `un_tar_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `UpdatePath`");
        _db.execSQL("DROP TABLE IF EXISTS `RestoreAppInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `PersonDataAccessInfo`");
        // mCallbacks comes from the RoomDatabase builder and may be null when no callbacks were
        // added, so every loop here checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new file, so user onCreate callbacks already see every
      // table.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase has to be set before the tracker is initialized and before callbacks run,
        // because both work through the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migrations run, clearing any full-text-search sync triggers so migrations
      // can alter tables without them firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No post-migration work is needed for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds in the file; the first table that differs ends the check with a false result whose
      // message shows both forms, and Room treats that as a failed migration.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSentEntity = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, SQL type, not-null flag, primary-key position (0 means not in
        // the key, 1 is the first key column), default value and origin; they must match the
        // CREATE TABLE text above exactly.
        _columnsSentEntity.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentEntity.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSentEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSentEntity = new HashSet<TableInfo.Index>(1);
        // Validation also requires this named non-unique ascending index to exist; dropping it
        // from createAllTables alone would make every later open fail validation.
        _indicesSentEntity.add(new TableInfo.Index("index_sent_entity_file_path", false, Arrays.asList("file_path"), Arrays.asList("ASC")));
        final TableInfo _infoSentEntity = new TableInfo("sent_entity", _columnsSentEntity, _foreignKeysSentEntity, _indicesSentEntity);
        final TableInfo _existingSentEntity = TableInfo.read(_db, "sent_entity");
        // TableInfo.equals compares columns, foreign keys and indices, so a missing column, a
        // changed type or a lost index all land here.
        if (!_infoSentEntity.equals(_existingSentEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "sent_entity(com.oplus.melsaren.db.SentEntity).\n"
                  + " Expected:\n" + _infoSentEntity + "\n"
                  + " Found:\n" + _existingSentEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTarEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsTarEntity.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTarEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTarEntity.put("tar_file_name", new TableInfo.Column("tar_file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTarEntity.put("tar_file_type", new TableInfo.Column("tar_file_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTarEntity = new HashSet<TableInfo.ForeignKey>(0);
        // tar_entity has no secondary index, so an empty set is expected; an index added to the
        // file by hand would make validation fail.
        final HashSet<TableInfo.Index> _indicesTarEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTarEntity = new TableInfo("tar_entity", _columnsTarEntity, _foreignKeysTarEntity, _indicesTarEntity);
        final TableInfo _existingTarEntity = TableInfo.read(_db, "tar_entity");
        if (!_infoTarEntity.equals(_existingTarEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "tar_entity(com.oplus.melsaren.db.TarFileEntity).\n"
                  + " Expected:\n" + _infoTarEntity + "\n"
                  + " Found:\n" + _existingTarEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsUnTarEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsUnTarEntity.put("real_file_path", new TableInfo.Column("real_file_path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnTarEntity.put("tar_file_extra", new TableInfo.Column("tar_file_extra", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUnTarEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnTarEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnTarEntity = new HashSet<TableInfo.Index>(1);
        _indicesUnTarEntity.add(new TableInfo.Index("index_un_tar_entity_real_file_path", false, Arrays.asList("real_file_path"), Arrays.asList("ASC")));
        final TableInfo _infoUnTarEntity = new TableInfo("un_tar_entity", _columnsUnTarEntity, _foreignKeysUnTarEntity, _indicesUnTarEntity);
        final TableInfo _existingUnTarEntity = TableInfo.read(_db, "un_tar_entity");
        if (!_infoUnTarEntity.equals(_existingUnTarEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "un_tar_entity(com.oplus.melsaren.db.UnTarFileEntity).\n"
                  + " Expected:\n" + _infoUnTarEntity + "\n"
                  + " Found:\n" + _existingUnTarEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsUpdatePath = new HashMap<String, TableInfo.Column>(5);
        _columnsUpdatePath.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // package_name is the only UpdatePath column allowed to be null, matching the TEXT column
        // without NOT NULL in createAllTables.
        _columnsUpdatePath.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUpdatePath.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUpdatePath.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUpdatePath.put("gid", new TableInfo.Column("gid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpdatePath = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUpdatePath = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUpdatePath = new TableInfo("UpdatePath", _columnsUpdatePath, _foreignKeysUpdatePath, _indicesUpdatePath);
        final TableInfo _existingUpdatePath = TableInfo.read(_db, "UpdatePath");
        if (!_infoUpdatePath.equals(_existingUpdatePath)) {
          return new RoomOpenHelper.ValidationResult(false, "UpdatePath(com.oplus.melsaren.db.UpdatePath).\n"
                  + " Expected:\n" + _infoUpdatePath + "\n"
                  + " Found:\n" + _existingUpdatePath);
        }
        final HashMap<String, TableInfo.Column> _columnsRestoreAppInfo = new HashMap<String, TableInfo.Column>(2);
        // Positions 1 and 2 encode the composite key PRIMARY KEY(`package_name`, `user_id`);
        // swapping them would describe key order (user_id, package_name) and no longer match the
        // created table.
        _columnsRestoreAppInfo.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestoreAppInfo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRestoreAppInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRestoreAppInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRestoreAppInfo = new TableInfo("RestoreAppInfo", _columnsRestoreAppInfo, _foreignKeysRestoreAppInfo, _indicesRestoreAppInfo);
        final TableInfo _existingRestoreAppInfo = TableInfo.read(_db, "RestoreAppInfo");
        if (!_infoRestoreAppInfo.equals(_existingRestoreAppInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "RestoreAppInfo(com.oplus.melsaren.db.RestoreAppInfo).\n"
                  + " Expected:\n" + _infoRestoreAppInfo + "\n"
                  + " Found:\n" + _existingRestoreAppInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsPersonDataAccessInfo = new HashMap<String, TableInfo.Column>(3);
        // Same composite-key scheme: data_type is key column 1 and access_time column 2, so two
        // rows may share a data_type as long as their access times differ.
        _columnsPersonDataAccessInfo.put("data_type", new TableInfo.Column("data_type", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonDataAccessInfo.put("access_time", new TableInfo.Column("access_time", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersonDataAccessInfo.put("extra_info", new TableInfo.Column("extra_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonDataAccessInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonDataAccessInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonDataAccessInfo = new TableInfo("PersonDataAccessInfo", _columnsPersonDataAccessInfo, _foreignKeysPersonDataAccessInfo, _indicesPersonDataAccessInfo);
        final TableInfo _existingPersonDataAccessInfo = TableInfo.read(_db, "PersonDataAccessInfo");
        if (!_infoPersonDataAccessInfo.equals(_existingPersonDataAccessInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "PersonDataAccessInfo(com.oplus.melsaren.db.PersonDataAccessInfo).\n"
                  + " Expected:\n" + _infoPersonDataAccessInfo + "\n"
                  + " Found:\n" + _existingPersonDataAccessInfo);
        }
        // Reached only when all six tables match; a null message signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "03c7748ef9b34651b47ea8d88bbdb2c5", "17201cd77acb98ec9e03f90eafb3b46f");
    // The helper is configured with the database name from the builder and the callback above, so
    // every open goes through the delegate's hooks.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the SQLite implementation used underneath
    // can be swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Tracks the six tables by name; the empty maps mean no tables need mapping to FTS shadow tables
   * and no views depend on them.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sent_entity","tar_entity","un_tar_entity","UpdatePath","RestoreAppInfo","PersonDataAccessInfo");
  }

  /**
   * Empties every table while keeping the schema, as one transaction, so readers see either all
   * tables cleared or none.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Using the RoomDatabase transaction methods rather than the raw database lets Room's
      // invalidation tracker notice the changes when the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sent_entity`");
      _db.execSQL("DELETE FROM `tar_entity`");
      _db.execSQL("DELETE FROM `un_tar_entity`");
      _db.execSQL("DELETE FROM `UpdatePath`");
      _db.execSQL("DELETE FROM `RestoreAppInfo`");
      _db.execSQL("DELETE FROM `PersonDataAccessInfo`");
      // Without this call endTransaction rolls the deletes back, so an exception in any DELETE
      // leaves every table unchanged.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure; the checkpoint then flushes the write-ahead log into the main
      // file so VACUUM can shrink it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when a caller's outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares, letting Room
   * confirm at build time of the database that every needed converter was supplied.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SentEntityDao.class, SentEntityDao2.getRequiredConverters());
    _typeConvertersMap.put(UnTarFileDao.class, UnTarEntityDao.getRequiredConverters());
    _typeConvertersMap.put(TarFileDao.class, TarEntityDao.getRequiredConverters());
    _typeConvertersMap.put(UpdatePathDao.class, UpdatePathDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RestoreAppInfoDao.class, RestoreAppInfoDao2.getRequiredConverters());
    _typeConvertersMap.put(PersonDataAccessDao.class, PersonDataAccessInfoDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are required, so an empty set is returned.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * The schema declares no auto-migrations; version changes rely on migrations given to the
   * builder or on destructive migration.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  /**
   * Double-checked lazy creation: the unlocked read is the fast path once the field is set, and
   * the locked recheck ensures two racing threads still receive one shared SentEntityDao2.
   */
  @Override
  public SentEntityDao sentEntityDao() {
    if (sentEntityDao != null) {
      return sentEntityDao;
    } else {
      synchronized(this) {
        if(sentEntityDao == null) {
          sentEntityDao = new SentEntityDao2(this);
        }
        return sentEntityDao;
      }
    }
  }

  /**
   * Same lazy pattern, storing an UnTarEntityDao in unTarFileEntityDao; later calls return that
   * instance.
   */
  @Override
  public UnTarFileDao untarEntityDao() {
    if (unTarFileEntityDao != null) {
      return unTarFileEntityDao;
    } else {
      synchronized(this) {
        if(unTarFileEntityDao == null) {
          unTarFileEntityDao = new UnTarEntityDao(this);
        }
        return unTarFileEntityDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating one TarEntityDao bound to this database on first call.
   */
  @Override
  public TarFileDao tarFileEntityDao() {
    if (tarFileEntityDao != null) {
      return tarFileEntityDao;
    } else {
      synchronized(this) {
        if(tarFileEntityDao == null) {
          tarFileEntityDao = new TarEntityDao(this);
        }
        return tarFileEntityDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating one UpdatePathDaoImpl on first call.
   */
  @Override
  public UpdatePathDao updatePathDao() {
    if (updatePathDao != null) {
      return updatePathDao;
    } else {
      synchronized(this) {
        if(updatePathDao == null) {
          updatePathDao = new UpdatePathDaoImpl(this);
        }
        return updatePathDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating one RestoreAppInfoDao2 on first call.
   */
  @Override
  public RestoreAppInfoDao restoreAppInfoDao() {
    if (restoreAppInfoDao != null) {
      return restoreAppInfoDao;
    } else {
      synchronized(this) {
        if(restoreAppInfoDao == null) {
          restoreAppInfoDao = new RestoreAppInfoDao2(this);
        }
        return restoreAppInfoDao;
      }
    }
  }

  /**
   * Same lazy pattern, storing a PersonDataAccessInfoDao in personDataAccessInfoDao; synchronizing
   * on this means all six accessors share one lock.
   */
  @Override
  public PersonDataAccessDao personDataAccessDao() {
    if (personDataAccessInfoDao != null) {
      return personDataAccessInfoDao;
    } else {
      synchronized(this) {
        if(personDataAccessInfoDao == null) {
          personDataAccessInfoDao = new PersonDataAccessInfoDao(this);
        }
        return personDataAccessInfoDao;
      }
    }
  }
}
