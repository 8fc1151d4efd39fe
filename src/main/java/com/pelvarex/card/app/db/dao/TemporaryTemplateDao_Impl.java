/*
 * Runs each DAO operation as SQL against temporary_template through the given RoomDatabase. The
 * constructor builds the entity adapters and shared statements once, and every call reuses them.
 * Entity adapters turn a TemporaryTemplate into bound parameters, and shared statements are
 * acquired and released around each use. Every write runs in its own transaction, which commits
 * only if the statement completes, so an exception rolls it back. findById maps a cursor row back
 * into an entity.
 */
package com.pelvarex.card.app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvarex.card.app.db.entity.TemporaryTemplate;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemporaryTemplateDao_Impl implements TemporaryTemplateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TemporaryTemplate> __insertionAdapterOfTemporaryTemplate;

  private final EntityDeletionOrUpdateAdapter<TemporaryTemplate> __deletionAdapterOfTemporaryTemplate;

  private final EntityDeletionOrUpdateAdapter<TemporaryTemplate> __updateAdapterOfTemporaryTemplate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Serves only the four-key delete. The list delete builds its own statement, because its
  // placeholder count changes from call to call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TemporaryTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemporaryTemplate = new EntityInsertionAdapter<TemporaryTemplate>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT key;
        // any other _id is stored as given. For example, get_id() of 0 inserts a row with a fresh
        // key. get_id() of 7, when row 7 already exists, aborts with an exception.
        return "INSERT OR ABORT INTO `temporary_template`(`_id`,`mac`,`template_id`,`meeting_id`,`user_id`,`blocks`,`screen_type`,`name`,`path`,`preview_path`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemporaryTemplate value) {
        // Parameters bind in the INSERT's column order. Each text field binds NULL when its getter
        // returns null.
        stmt.bindLong(1, value.get_id());
        if (value.getMac() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMac());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateId());
        }
        if (value.getMeetingId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMeetingId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getBlocks() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBlocks());
        }
        if (value.getScreenType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getScreenType());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPath());
        }
        if (value.getPreviewPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPreviewPath());
        }
        // bindLong always writes a number here, which matches the NOT NULL create_time column.
        stmt.bindLong(11, value.getCreateTime());
      }
    };
    this.__deletionAdapterOfTemporaryTemplate = new EntityDeletionOrUpdateAdapter<TemporaryTemplate>(__db) {
      @Override
      public String createQuery() {
        // Only _id identifies the row; every other field of the passed entity is ignored.
        return "DELETE FROM `temporary_template` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemporaryTemplate value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__updateAdapterOfTemporaryTemplate = new EntityDeletionOrUpdateAdapter<TemporaryTemplate>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the entity, and the WHERE clause picks the row by _id. An
        // entity whose _id has no row therefore updates nothing.
        return "UPDATE OR ABORT `temporary_template` SET `_id` = ?,`mac` = ?,`template_id` = ?,`meeting_id` = ?,`user_id` = ?,`blocks` = ?,`screen_type` = ?,`name` = ?,`path` = ?,`preview_path` = ?,`create_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemporaryTemplate value) {
        stmt.bindLong(1, value.get_id());
        if (value.getMac() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMac());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateId());
        }
        if (value.getMeetingId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMeetingId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getBlocks() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBlocks());
        }
        if (value.getScreenType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getScreenType());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPath());
        }
        if (value.getPreviewPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPreviewPath());
        }
        stmt.bindLong(11, value.getCreateTime());
        // Parameter 12 is the WHERE key. It repeats _id, so the row keeps its key.
        stmt.bindLong(12, value.get_id());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM temporary_template";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same four-key filter as findById. A null key binds NULL, which = never matches, so such
        // a call deletes nothing.
        final String _query = "DELETE  FROM temporary_template WHERE mac=? AND user_id=? AND template_id=? AND meeting_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(TemporaryTemplate... temporaryTemplate) {
    // All varargs rows go in one transaction. A conflict on any row throws before
    // setTransactionSuccessful, so the rows inserted earlier in this call are rolled back too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemporaryTemplate.insert(temporaryTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TemporaryTemplate user) {
    __db.beginTransaction();
    try {
      // handle binds the entity's _id and runs the DELETE. Finding no row with that _id is not an
      // error.
      __deletionAdapterOfTemporaryTemplate.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TemporaryTemplate temporaryTemplate) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTemporaryTemplate.handle(temporaryTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(String mac, String userId, String templateId, String meetingId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Parameters are numbered from 1, in the WHERE clause's order: mac, user_id, template_id,
      // meeting_id.
      int _argIndex = 1;
      if (mac == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mac);
      }
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 3;
      if (templateId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, templateId);
      }
      _argIndex = 4;
      if (meetingId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, meetingId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public TemporaryTemplate findById(String mac, String userId, String templateId,
      String meetingId) {
    final String _sql = "SELECT * FROM temporary_template WHERE mac=? AND user_id=? AND template_id=? AND meeting_id=?";
    // Takes a pooled query sized for four arguments. It is released in the finally block, after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    _argIndex = 4;
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. A missing column
      // throws IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfMac = _cursor.getColumnIndexOrThrow("mac");
      final int _cursorIndexOfTemplateId = _cursor.getColumnIndexOrThrow("template_id");
      final int _cursorIndexOfMeetingId = _cursor.getColumnIndexOrThrow("meeting_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBlocks = _cursor.getColumnIndexOrThrow("blocks");
      final int _cursorIndexOfScreenType = _cursor.getColumnIndexOrThrow("screen_type");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfPreviewPath = _cursor.getColumnIndexOrThrow("preview_path");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final TemporaryTemplate _result;
      // Only the first row is read. With no rows, the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new TemporaryTemplate();
        // _id is read with getInt and create_time with getLong. NULL text columns come back as
        // null from getString.
        _result.set_id(_cursor.getInt(_cursorIndexOfId));
        _result.setMac(_cursor.getString(_cursorIndexOfMac));
        _result.setTemplateId(_cursor.getString(_cursorIndexOfTemplateId));
        _result.setMeetingId(_cursor.getString(_cursorIndexOfMeetingId));
        _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _result.setBlocks(_cursor.getString(_cursorIndexOfBlocks));
        _result.setScreenType(_cursor.getString(_cursorIndexOfScreenType));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setPath(_cursor.getString(_cursorIndexOfPath));
        _result.setPreviewPath(_cursor.getString(_cursorIndexOfPreviewPath));
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(List<String> macList) {
    // One placeholder is appended per list element; for example, three MACs give mac IN (?,?,?),
    // bound at positions 1 to 3. Because that count varies, the statement is compiled on each call
    // instead of being shared.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE  FROM temporary_template WHERE mac IN (");
    final int _inputSize = macList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : macList) {
      // A null element binds NULL, which the IN test never matches.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction, and only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
