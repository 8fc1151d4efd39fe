/*
 * Connects the abstract database to SQLite and hands out a single lazily built DAO.
 * createOpenHelper builds the open helper, whose callback creates, drops and validates the
 * temporary_template table. onOpen stores the connection and starts the invalidation tracker
 * before any registered callbacks run. clearAllTables empties the table and then compacts the
 * file.
 */
package com.pelvarex.card.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelvarex.card.app.db.dao.TemporaryTemplateDao;
import com.pelvarex.card.app.db.dao.TemporaryTemplateDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyRoomDataBase_Impl extends MyRoomDataBase {
  // Built at most once per database object by temporaryTemplateDao. The field is volatile so that
  // the unlocked first read sees a fully built DAO.
  private volatile TemporaryTemplateDao _temporaryTemplateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version must equal the @Database version of 5. On an upgrade with no migration,
    // the destructive fallback goes through dropAllTables and then createAllTables. The first
    // string is the value that createAllTables writes into room_master_table, and Room checks the
    // stored value against it on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must stay in step with validateMigration and the DAO's SQL. _id and
        // create_time are the only NOT NULL columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temporary_template` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mac` TEXT, `template_id` TEXT, `meeting_id` TEXT, `user_id` TEXT, `blocks` TEXT, `screen_type` TEXT, `name` TEXT, `path` TEXT, `preview_path` TEXT, `create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same hash that is passed to RoomOpenHelper below, so the next open finds a
        // matching schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3f75891ed951fc162aa5683b5fc09f66\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped. room_master_table stays, and createAllTables rewrites
        // its row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `temporary_template`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first, so the tracker setup and the callbacks run against this
        // connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, type, not-null flag and primary-key position. So _id is
        // key position 1, and every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsTemporaryTemplate = new HashMap<String, TableInfo.Column>(11);
        _columnsTemporaryTemplate.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTemporaryTemplate.put("mac", new TableInfo.Column("mac", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("template_id", new TableInfo.Column("template_id", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("meeting_id", new TableInfo.Column("meeting_id", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("blocks", new TableInfo.Column("blocks", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("screen_type", new TableInfo.Column("screen_type", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("preview_path", new TableInfo.Column("preview_path", "TEXT", false, 0));
        _columnsTemporaryTemplate.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemporaryTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemporaryTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemporaryTemplate = new TableInfo("temporary_template", _columnsTemporaryTemplate, _foreignKeysTemporaryTemplate, _indicesTemporaryTemplate);
        // Reads the table as it now exists on disk. Any difference in columns, types, nullability,
        // keys or indices fails the equals check, and the exception below stops the open.
        final TableInfo _existingTemporaryTemplate = TableInfo.read(_db, "temporary_template");
        if (!_infoTemporaryTemplate.equals(_existingTemporaryTemplate)) {
          throw new IllegalStateException("Migration didn't properly handle temporary_template(com.pelvarex.card.app.db.entity.TemporaryTemplate).\n"
                  + " Expected:\n" + _infoTemporaryTemplate + "\n"
                  + " Found:\n" + _existingTemporaryTemplate);
        }
      }
    }, "3f75891ed951fc162aa5683b5fc09f66", "eb72ee94e1787bce5b0f0a5b7951c711");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of temporary_template are notified when a write through this database changes that
    // table.
    return new InvalidationTracker(this, "temporary_template");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs in a transaction, so it either commits as one step or rolls back on
      // failure.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `temporary_template`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file.
      // VACUUM then rebuilds the file to release free space. VACUUM is skipped while a transaction
      // is still open, because SQLite refuses to run it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TemporaryTemplateDao temporaryTemplateDao() {
    // This is the fast path, without the lock, once the DAO exists. The locked block rechecks, so
    // concurrent first calls share one TemporaryTemplateDao_Impl.
    if (_temporaryTemplateDao != null) {
      return _temporaryTemplateDao;
    } else {
      synchronized(this) {
        if(_temporaryTemplateDao == null) {
          _temporaryTemplateDao = new TemporaryTemplateDao_Impl(this);
        }
        return _temporaryTemplateDao;
      }
    }
  }
}
