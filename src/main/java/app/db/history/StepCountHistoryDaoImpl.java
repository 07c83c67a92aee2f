/*
 * Saves step-count records keyed by a day string in step_count_history, and reads or deletes them
 * by that same day_time value. Inserts use OR REPLACE, so a row that clashes on a unique column is
 * overwritten with the new counts. Each write runs in its own transaction on __db.
 */
package app.db.history;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.kotlin.room.entity.StepCountHistoryEntity;

public final class StepCountHistoryDaoImpl implements StepCountHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StepCountHistoryEntity> __insertionAdapterOfStepCountHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<StepCountHistoryEntity> __deletionAdapterOfStepCountHistoryEntity;

  public StepCountHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStepCountHistoryEntity = new EntityInsertionAdapter<StepCountHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the day string and the two counts are stored; there is no separate id column.
        return "INSERT OR REPLACE INTO `step_count_history` (`day_time`,`day_step_count`,`total_step_count`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepCountHistoryEntity value) {
        if (value.getDayTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDayTime());
        }
        stmt.bindLong(2, value.getStepCountPerDay());
        stmt.bindLong(3, value.getStepCountTotal());
      }
    };
    this.__deletionAdapterOfStepCountHistoryEntity = new EntityDeletionOrUpdateAdapter<StepCountHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are chosen by day_time only, so the entity's step counts play no part in which row
        // is removed.
        return "DELETE FROM `step_count_history` WHERE `day_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepCountHistoryEntity value) {
        if (value.getDayTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDayTime());
        }
      }
    };
  }

  @Override
  public void insert(final StepCountHistoryEntity historyEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStepCountHistoryEntity.insert(historyEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final StepCountHistoryEntity historyEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds just the day string. An entity whose day matches no row deletes nothing and
      // raises no error.
      __deletionAdapterOfStepCountHistoryEntity.handle(historyEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StepCountHistoryEntity findByDayTime(final String dayTime) {
    // The day string must equal the stored one exactly, so writers and readers must use the same
    // format. A null dayTime matches no row.
    final String _sql = "select * from step_count_history where day_time = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dayTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dayTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_time");
      final int _cursorIndexOfStepCountPerDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day_step_count");
      final int _cursorIndexOfStepCountTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total_step_count");
      final StepCountHistoryEntity _result;
      // Only the first row is mapped; no row for that day returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpDayTime;
        _tmpDayTime = _cursor.getString(_cursorIndexOfDayTime);
        final long _tmpStepCountPerDay;
        // Both counts are read as long, matching the bindLong calls on insert.
        _tmpStepCountPerDay = _cursor.getLong(_cursorIndexOfStepCountPerDay);
        final long _tmpStepCountTotal;
        _tmpStepCountTotal = _cursor.getLong(_cursorIndexOfStepCountTotal);
        _result = new StepCountHistoryEntity(_tmpDayTime,_tmpStepCountPerDay,_tmpStepCountTotal);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed in finally whether or not mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
