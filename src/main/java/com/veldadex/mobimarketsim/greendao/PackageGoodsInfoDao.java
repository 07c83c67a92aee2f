/*
 * Maps PackageGoodsInfo objects to the seven-column PACKAGE_GOODS_INFO table for greenDAO. The
 * columns are _id (goodsid), PACKAGE_ADD_TIME, GOODSPRICE, ADD_COUNT, FROM_PAGE_ID,
 * FROM_PAGE_VALUE and FROM_SEAT_ID. That order is shared by Properties, createTable, the bind
 * slots 1 to 7 and the cursor offsets 0 to 6. goodsid is the row id, stored as given or chosen by
 * SQLite when null. FROM_PAGE_VALUE and FROM_SEAT_ID are the only nullable value columns, and they
 * are the ones both binding and reading guard against null.
 */
package com.veldadex.mobimarketsim.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldadex.mobimarketsim.bean.PackageGoodsInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PACKAGE_GOODS_INFO".
*/
public class PackageGoodsInfoDao extends AbstractDao<PackageGoodsInfo, Long> {

    public static final String TABLENAME = "PACKAGE_GOODS_INFO";

    /**
     * Properties of entity PackageGoodsInfo.
    */
    public static class Properties {
        /**
         * goodsid is the primary key, so each goodsid maps to at most one row.
         */
        public final static Property Goodsid = new Property(0, Long.class, "goodsid", true, "_id");
        public final static Property PackageAddTime = new Property(1, Long.class, "packageAddTime", false, "PACKAGE_ADD_TIME");
        /**
         * goodsprice is kept as a String and stored as TEXT, so its text is saved and returned as
         * written, not parsed as a number.
         */
        public final static Property Goodsprice = new Property(2, String.class, "goodsprice", false, "GOODSPRICE");
        public final static Property AddCount = new Property(3, int.class, "addCount", false, "ADD_COUNT");
        public final static Property FromPageId = new Property(4, String.class, "fromPageId", false, "FROM_PAGE_ID");
        public final static Property FromPageValue = new Property(5, String.class, "fromPageValue", false, "FROM_PAGE_VALUE");
        public final static Property FromSeatId = new Property(6, String.class, "fromSeatId", false, "FROM_SEAT_ID");
    }


    public PackageGoodsInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PackageGoodsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FROM_PAGE_VALUE and FROM_SEAT_ID lack NOT NULL, so rows may be saved without them. The
        // four columns before them must all have values.
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGE_GOODS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: goodsid
                "\"PACKAGE_ADD_TIME\" INTEGER NOT NULL ," + // 1: packageAddTime
                "\"GOODSPRICE\" TEXT NOT NULL ," + // 2: goodsprice
                "\"ADD_COUNT\" INTEGER NOT NULL ," + // 3: addCount
                "\"FROM_PAGE_ID\" TEXT NOT NULL ," + // 4: fromPageId
                "\"FROM_PAGE_VALUE\" TEXT," + // 5: fromPageValue
                "\"FROM_SEAT_ID\" TEXT);"); // 6: fromSeatId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGE_GOODS_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageGoodsInfo entity) {
        // Clearing first matters most for the optional slots 6 and 7. Without it, an entity whose
        // fromPageValue is null could be saved with the previous entity's value still bound.
        stmt.clearBindings();
 
        Long goodsid = entity.getGoodsid();
        if (goodsid != null) {
            stmt.bindLong(1, goodsid);
        }
        stmt.bindLong(2, entity.getPackageAddTime());
        // goodsprice and fromPageId are bound without null checks into NOT NULL columns, so they
        // must be set before saving.
        stmt.bindString(3, entity.getGoodsprice());
        stmt.bindLong(4, entity.getAddCount());
        stmt.bindString(5, entity.getFromPageId());
 
        // A null fromPageValue leaves slot 6 unbound, which stores SQL NULL.
        String fromPageValue = entity.getFromPageValue();
        if (fromPageValue != null) {
            stmt.bindString(6, fromPageValue);
        }
 
        // A null fromSeatId leaves slot 7 unbound, which stores SQL NULL.
        String fromSeatId = entity.getFromSeatId();
        if (fromSeatId != null) {
            stmt.bindString(7, fromSeatId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageGoodsInfo entity) {
        stmt.clearBindings();
 
        Long goodsid = entity.getGoodsid();
        if (goodsid != null) {
            stmt.bindLong(1, goodsid);
        }
        stmt.bindLong(2, entity.getPackageAddTime());
        stmt.bindString(3, entity.getGoodsprice());
        stmt.bindLong(4, entity.getAddCount());
        stmt.bindString(5, entity.getFromPageId());
 
        String fromPageValue = entity.getFromPageValue();
        if (fromPageValue != null) {
            stmt.bindString(6, fromPageValue);
        }
 
        String fromSeatId = entity.getFromSeatId();
        if (fromSeatId != null) {
            stmt.bindString(7, fromSeatId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset plus 0; for example, with offset 7 the _id is read from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public boolean hasKey(PackageGoodsInfo entity) {
        return entity.getGoodsid() != null;
    }

    /** @inheritdoc */
    @Override
    public PackageGoodsInfo readEntity(Cursor cursor, int offset) {
        // The isNull checks appear only for goodsid, fromPageValue and fromSeatId, matching the
        // columns that may be NULL. The argument order must match the PackageGoodsInfo
        // constructor.
        PackageGoodsInfo entity = new PackageGoodsInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // goodsid
            cursor.getLong(offset + 1), // packageAddTime
            cursor.getString(offset + 2), // goodsprice
            cursor.getInt(offset + 3), // addCount
            cursor.getString(offset + 4), // fromPageId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromPageValue
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // fromSeatId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PackageGoodsInfo entity, int offset) {
        entity.setGoodsid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageAddTime(cursor.getLong(offset + 1));
        entity.setGoodsprice(cursor.getString(offset + 2));
        entity.setAddCount(cursor.getInt(offset + 3));
        entity.setFromPageId(cursor.getString(offset + 4));
        // The null checks ensure a NULL column sets the field to null.
        entity.setFromPageValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromSeatId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PackageGoodsInfo entity, long rowId) {
        // Stores the row id so a goodsid chosen by SQLite becomes the entity's key.
        entity.setGoodsid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PackageGoodsInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getGoodsid();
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
