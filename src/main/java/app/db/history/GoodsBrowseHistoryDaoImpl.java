/*
 * Stores and reads per-user records of browsed goods in the goods_browse_history table. The
 * constructor prepares an insert adapter, an update adapter and a reusable delete-by-time
 * statement, all tied to the one RoomDatabase held in __db. Each write runs its statement inside
 * its own transaction. Each read binds its arguments, runs a cursor query and maps rows to
 * GoodsBrowseHistoryEntity in the order _id, spu_id, sku_id, user_id, browse_time.
 */
package app.db.history;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.kotlin.room.entity.GoodsBrowseHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public final class GoodsBrowseHistoryDaoImpl implements GoodsBrowseHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GoodsBrowseHistoryEntity> __insertionAdapterOfGoodsBrowseHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<GoodsBrowseHistoryEntity> __updateAdapterOfGoodsBrowseHistoryEntity;

  /**
   * Compiled once and reused. deleteBefore acquires it, binds the cutoff and releases it
   * afterwards so the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public GoodsBrowseHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoodsBrowseHistoryEntity = new EntityInsertionAdapter<GoodsBrowseHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity with id 0 leaves _id for the database
        // to fill. Any other id is written as given, and OR REPLACE turns a clash on a unique
        // column into a replacement of the old row instead of a failed insert.
        return "INSERT OR REPLACE INTO `goods_browse_history` (`_id`,`spu_id`,`sku_id`,`user_id`,`browse_time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoodsBrowseHistoryEntity value) {
        // Parameter 1 feeds the nullif above. Each nullable string field is bound as SQL NULL
        // explicitly when absent.
        stmt.bindLong(1, value.getId());
        if (value.getGoodsCommonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGoodsCommonId());
        }
        if (value.getGoodsId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGoodsId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        stmt.bindLong(5, value.getBrowseTime());
      }
    };
    this.__updateAdapterOfGoodsBrowseHistoryEntity = new EntityDeletionOrUpdateAdapter<GoodsBrowseHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The entity's id is bound twice: as the new _id (parameter 1) and as the WHERE key
        // (parameter 6), so the row keeps its key. If no row has that id, nothing changes. OR
        // ABORT makes a constraint clash throw and undo this statement.
        return "UPDATE OR ABORT `goods_browse_history` SET `_id` = ?,`spu_id` = ?,`sku_id` = ?,`user_id` = ?,`browse_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoodsBrowseHistoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getGoodsCommonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGoodsCommonId());
        }
        if (value.getGoodsId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGoodsId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        stmt.bindLong(5, value.getBrowseTime());
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows strictly older than the cutoff; a row whose browse_time equals the
        // cutoff stays.
        final String _query = "delete from goods_browse_history where browse_time < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final GoodsBrowseHistoryEntity item) {
    // Room throws here if this blocking call is made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert does not throw. Otherwise
      // endTransaction in finally rolls the insert back.
      __insertionAdapterOfGoodsBrowseHistoryEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GoodsBrowseHistoryEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle applies the UPDATE by the entity's _id. The count of matched rows it yields is
      // dropped, so a caller cannot tell whether any row had that id.
      __updateAdapterOfGoodsBrowseHistoryEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBefore(final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    // The cutoff is bound before the transaction opens. The shared statement is released in
    // finally, after endTransaction, ready for the next call.
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public List<GoodsBrowseHistoryEntity> getGoodsBrowseHistory(final int offset, final int pageSize,
      final String userId) {
    // offset counts rows, not pages. For example, offset 20 with pageSize 10 skips this user's 20
    // newest rows and returns the next 10, newest first. A null userId binds NULL, and user_id =
    // NULL is never true in SQL, so the list comes back empty.
    final String _sql = "select * from goods_browse_history where user_id = ? order by browse_time desc limit ? offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop; a missing column throws instead of
      // yielding -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGoodsCommonId = CursorUtil.getColumnIndexOrThrow(_cursor, "spu_id");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfBrowseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "browse_time");
      // Presized to the cursor's row count; no matching rows give an empty list, not null.
      final List<GoodsBrowseHistoryEntity> _result = new ArrayList<GoodsBrowseHistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GoodsBrowseHistoryEntity _item;
        final int _tmpId;
        // _id is read with getInt, so the entity carries an int key even though writes bind it
        // with bindLong.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGoodsCommonId;
        _tmpGoodsCommonId = _cursor.getString(_cursorIndexOfGoodsCommonId);
        final String _tmpGoodsId;
        _tmpGoodsId = _cursor.getString(_cursorIndexOfGoodsId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final long _tmpBrowseTime;
        _tmpBrowseTime = _cursor.getLong(_cursorIndexOfBrowseTime);
        _item = new GoodsBrowseHistoryEntity(_tmpId,_tmpGoodsCommonId,_tmpGoodsId,_tmpUserId,_tmpBrowseTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GoodsBrowseHistoryEntity findBySpuAndUser(final String goodsSpuId, final String userId) {
    // Both spu_id and user_id must match; a null argument binds NULL and so matches nothing.
    final String _sql = "select * from goods_browse_history where spu_id = ? and user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (goodsSpuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goodsSpuId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfGoodsCommonId = CursorUtil.getColumnIndexOrThrow(_cursor, "spu_id");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfBrowseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "browse_time");
      final GoodsBrowseHistoryEntity _result;
      // Only the first row is mapped, and no match returns null. The query has no ORDER BY, so
      // when several rows match, it does not fix which one comes first.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGoodsCommonId;
        _tmpGoodsCommonId = _cursor.getString(_cursorIndexOfGoodsCommonId);
        final String _tmpGoodsId;
        _tmpGoodsId = _cursor.getString(_cursorIndexOfGoodsId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final long _tmpBrowseTime;
        _tmpBrowseTime = _cursor.getLong(_cursorIndexOfBrowseTime);
        _result = new GoodsBrowseHistoryEntity(_tmpId,_tmpGoodsCommonId,_tmpGoodsId,_tmpUserId,_tmpBrowseTime);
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
  public int countByUser(final String userId) {
    // count(*) yields one row even when nothing matches, so the 0 fallback below only covers a
    // cursor with no row at all.
    final String _sql = "select count(*) from goods_browse_history where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteGoodsBrowseHistory(final List<String> spuIds, final String userId) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per spu id, so this statement is built and compiled on
    // every call rather than shared. For example, with three ids the SQL ends in spu_id in
    // (?,?,?); the user id binds at index 1 and the ids at 2, 3 and 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from goods_browse_history where user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and spu_id in (");
    final int _inputSize = spuIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // Indices follow list order. A null element binds NULL and, like a null userId, matches no
    // row.
    for (String _item : spuIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned once the transaction is marked successful;
      // endTransaction in finally then commits it.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
