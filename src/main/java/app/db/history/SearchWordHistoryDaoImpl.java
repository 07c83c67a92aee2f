/*
 * Stores searched words per search type in search_word_history, with an integer _id for each row.
 * insert lets the database pick the key when id is 0, update rewrites a row found by its _id, and
 * deleteByType wipes one type. findByTypeAndWord looks up one word within a type, and
 * findRecentByType lists a type's newest words up to a limit. Each write runs in its own
 * transaction on __db, and each read maps rows to SearchWordHistoryEntity in the order _id,
 * search_word, search_time, search_type.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.kotlin.room.entity.SearchWordHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public final class SearchWordHistoryDaoImpl implements SearchWordHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchWordHistoryEntity> __insertionAdapterOfSearchWordHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<SearchWordHistoryEntity> __updateAdapterOfSearchWordHistoryEntity;

  /**
   * Reused across deleteByType calls; each call acquires it, binds the type and releases it in
   * finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public SearchWordHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchWordHistoryEntity = new EntityInsertionAdapter<SearchWordHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so the database supplies _id. A nonzero id is
        // written as given and, with OR REPLACE, overwrites any row it clashes with on a unique
        // column.
        return "INSERT OR REPLACE INTO `search_word_history` (`_id`,`search_word`,`search_time`,`search_type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchWordHistoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSearchWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSearchWord());
        }
        stmt.bindLong(3, value.getSearchTime());
        stmt.bindLong(4, value.getSearchType());
      }
    };
    this.__updateAdapterOfSearchWordHistoryEntity = new EntityDeletionOrUpdateAdapter<SearchWordHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 5 repeats the id as the WHERE key, so only the row with that _id is touched
        // and an unknown id changes nothing. OR ABORT makes a constraint clash throw and undo this
        // statement.
        return "UPDATE OR ABORT `search_word_history` SET `_id` = ?,`search_word` = ?,`search_time` = ?,`search_type` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchWordHistoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSearchWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSearchWord());
        }
        stmt.bindLong(3, value.getSearchTime());
        stmt.bindLong(4, value.getSearchType());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from search_word_history where search_type = ?";
        return _query;
      }
    };
  }

  @Override
  public void update(final SearchWordHistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The matched-row count from handle is not returned, so a caller cannot tell whether any row
      // had this _id.
      __updateAdapterOfSearchWordHistoryEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SearchWordHistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchWordHistoryEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByType(final int searchType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    int _argIndex = 1;
    // The type is bound before the transaction begins. Every row of that type is deleted, and
    // other types are untouched.
    _stmt.bindLong(_argIndex, searchType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public List<SearchWordHistoryEntity> findRecentByType(final int searchType, final int limit) {
    // Returns at most limit rows, newest first by search_time. For example, type 1 with limit 10
    // gives that type's ten latest words. SQLite treats a negative limit as no limit, so -1
    // returns every row of the type.
    final String _sql = "select * from search_word_history where search_type = ? order by search_time desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, searchType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSearchWord = CursorUtil.getColumnIndexOrThrow(_cursor, "search_word");
      final int _cursorIndexOfSearchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "search_time");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "search_type");
      // Presized to the row count; a type with no rows gives an empty list, not null.
      final List<SearchWordHistoryEntity> _result = new ArrayList<SearchWordHistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SearchWordHistoryEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSearchWord;
        _tmpSearchWord = _cursor.getString(_cursorIndexOfSearchWord);
        final long _tmpSearchTime;
        _tmpSearchTime = _cursor.getLong(_cursorIndexOfSearchTime);
        final int _tmpSearchType;
        _tmpSearchType = _cursor.getInt(_cursorIndexOfSearchType);
        _item = new SearchWordHistoryEntity(_tmpId,_tmpSearchWord,_tmpSearchTime,_tmpSearchType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SearchWordHistoryEntity findByTypeAndWord(final int searchType, final String searchWord) {
    // Both type and word must match exactly. A null word binds NULL, which equals nothing in SQL,
    // so the result is null.
    final String _sql = "select * from search_word_history where search_type = ? and search_word = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, searchType);
    _argIndex = 2;
    if (searchWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchWord);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSearchWord = CursorUtil.getColumnIndexOrThrow(_cursor, "search_word");
      final int _cursorIndexOfSearchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "search_time");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "search_type");
      final SearchWordHistoryEntity _result;
      // Only the first row is read, and null means this type holds no such word. If several rows
      // match, the query sets no order for which comes first.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSearchWord;
        _tmpSearchWord = _cursor.getString(_cursorIndexOfSearchWord);
        final long _tmpSearchTime;
        _tmpSearchTime = _cursor.getLong(_cursorIndexOfSearchTime);
        final int _tmpSearchType;
        _tmpSearchType = _cursor.getInt(_cursorIndexOfSearchType);
        _result = new SearchWordHistoryEntity(_tmpId,_tmpSearchWord,_tmpSearchTime,_tmpSearchType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
