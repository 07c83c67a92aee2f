/*
 * Maps GuessDeleteInfo objects to rows of the GUESS_DELETE_INFO SQLite table through greenDAO's
 * AbstractDao. AbstractDao calls these hooks when it inserts, loads, refreshes and updates
 * entities. One column layout is shared by the Properties ordinals, the column order in
 * createTable, the bind slots (ordinal plus one) and the cursor offsets: _id, KEY, INERT_TIME,
 * GOODS_ID. The _id value is the key. When it is null on insert, SQLite assigns one and
 * updateKeyAfterInsert writes it back onto the entity.
 */
package com.veldadex.mobimarketsim.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldadex.mobimarketsim.bean.GuessDeleteInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GUESS_DELETE_INFO".
*/
public class GuessDeleteInfoDao extends AbstractDao<GuessDeleteInfo, Long> {

    public static final String TABLENAME = "GUESS_DELETE_INFO";

    /**
     * Properties of entity GuessDeleteInfo.
    */
    public static class Properties {
        /**
         * Each Property holds an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must stay equal to the column's position in createTable, because binding and
         * reading both rely on that position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property InertTime = new Property(2, long.class, "inertTime", false, "INERT_TIME");
        public final static Property GoodsId = new Property(3, String.class, "goodsId", false, "GOODS_ID");
    }


    public GuessDeleteInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GuessDeleteInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement does nothing if the table already exists, so it
        // can run on every start without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUESS_DELETE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"INERT_TIME\" INTEGER NOT NULL ," + // 2: inertTime
                "\"GOODS_ID\" TEXT NOT NULL );"); // 3: goodsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUESS_DELETE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuessDeleteInfo entity) {
        // Statements are reused from one entity to the next, so earlier bindings are cleared
        // first. Any slot left unbound after that is written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL. The INTEGER PRIMARY KEY AUTOINCREMENT column then gets a
        // new id larger than any this table has used.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getInertTime());
        // goodsId is bound without a null check and its column is NOT NULL, so the entity must
        // carry a goodsId before it is saved.
        stmt.bindString(4, entity.getGoodsId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuessDeleteInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getInertTime());
        stmt.bindString(4, entity.getGoodsId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public boolean hasKey(GuessDeleteInfo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public GuessDeleteInfo readEntity(Cursor cursor, int offset) {
        GuessDeleteInfo entity = new GuessDeleteInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getLong(offset + 2), // inertTime
            cursor.getString(offset + 3) // goodsId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuessDeleteInfo entity, int offset) {
        // Refills an existing object in place instead of building a new one. Each column is read
        // at offset plus its ordinal; for example, offset 4 reads INERT_TIME from column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInertTime(cursor.getLong(offset + 2));
        entity.setGoodsId(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuessDeleteInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowId returned by the insert equals the _id value.
        // Copying it back makes hasKey true, so later updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GuessDeleteInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
