/*
 * Maps PackageDetailInfo objects to the PACKAGE_DETAIL_INFO table for greenDAO. Its columns are
 * _id (packageid), SPECINFO, PACKAGE_ADD_TIME and ADD_COUNT, in the order used by Properties,
 * binding and reading. Unlike the GUESS tables, _id is a plain INTEGER PRIMARY KEY without
 * AUTOINCREMENT, so a caller-supplied packageid is stored as given. Only a null packageid makes
 * SQLite choose one, which updateKeyAfterInsert then copies onto the entity. Every other column is
 * NOT NULL.
 */
package com.veldadex.mobimarketsim.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldadex.mobimarketsim.bean.PackageDetailInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PACKAGE_DETAIL_INFO".
*/
public class PackageDetailInfoDao extends AbstractDao<PackageDetailInfo, Long> {

    public static final String TABLENAME = "PACKAGE_DETAIL_INFO";

    /**
     * Properties of entity PackageDetailInfo.
    */
    public static class Properties {
        /**
         * packageid doubles as the row id, so at most one row exists per packageid. Inserting a
         * second row with the same packageid fails on the primary key.
         */
        public final static Property Packageid = new Property(0, Long.class, "packageid", true, "_id");
        public final static Property Specinfo = new Property(1, String.class, "specinfo", false, "SPECINFO");
        /**
         * The property type is Long, but the column is NOT NULL and binding uses bindLong, so a
         * value is always expected.
         */
        public final static Property PackageAddTime = new Property(2, Long.class, "packageAddTime", false, "PACKAGE_ADD_TIME");
        public final static Property AddCount = new Property(3, int.class, "addCount", false, "ADD_COUNT");
    }


    public PackageDetailInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PackageDetailInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite picks one more than the current largest _id when the id is
        // null. A deleted largest id can therefore be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGE_DETAIL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: packageid
                "\"SPECINFO\" TEXT NOT NULL ," + // 1: specinfo
                "\"PACKAGE_ADD_TIME\" INTEGER NOT NULL ," + // 2: packageAddTime
                "\"ADD_COUNT\" INTEGER NOT NULL );"); // 3: addCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGE_DETAIL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageDetailInfo entity) {
        stmt.clearBindings();
 
        Long packageid = entity.getPackageid();
        if (packageid != null) {
            stmt.bindLong(1, packageid);
        }
        // specinfo is bound without a null check into a NOT NULL column, so it must be set before
        // saving.
        stmt.bindString(2, entity.getSpecinfo());
        // packageAddTime and addCount are bound without null checks into slots 3 and 4.
        stmt.bindLong(3, entity.getPackageAddTime());
        stmt.bindLong(4, entity.getAddCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageDetailInfo entity) {
        stmt.clearBindings();
 
        Long packageid = entity.getPackageid();
        if (packageid != null) {
            stmt.bindLong(1, packageid);
        }
        stmt.bindString(2, entity.getSpecinfo());
        stmt.bindLong(3, entity.getPackageAddTime());
        stmt.bindLong(4, entity.getAddCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, so an unset key stays distinct from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public boolean hasKey(PackageDetailInfo entity) {
        return entity.getPackageid() != null;
    }

    /** @inheritdoc */
    @Override
    public PackageDetailInfo readEntity(Cursor cursor, int offset) {
        // Only packageid is null-checked here. The other three columns are NOT NULL, so getString,
        // getLong and getInt read them directly.
        PackageDetailInfo entity = new PackageDetailInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // packageid
            cursor.getString(offset + 1), // specinfo
            cursor.getLong(offset + 2), // packageAddTime
            cursor.getInt(offset + 3) // addCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PackageDetailInfo entity, int offset) {
        // Overwrites every field of the passed entity from the row starting at offset.
        entity.setPackageid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpecinfo(cursor.getString(offset + 1));
        entity.setPackageAddTime(cursor.getLong(offset + 2));
        entity.setAddCount(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PackageDetailInfo entity, long rowId) {
        // Copies the row id back so that a packageid SQLite chose becomes the entity's key.
        entity.setPackageid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PackageDetailInfo entity) {
        if(entity != null) {
            return entity.getPackageid();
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
