/*
 * Maps PackageInfo objects to the PACKAGE_INFO table for greenDAO. It follows the same steps as
 * the other DAOs: bindValues writes an entity to slots 1 to 4, readEntity and readKey read a
 * cursor row from a given offset, and updateKeyAfterInsert stores the row id back on the entity.
 * The columns are _id (packageId), PACKAGE_NAME, PACKAGE_ADD_TIME and ADD_COUNT. _id has no
 * AUTOINCREMENT, so a supplied packageId is kept and a null one is filled in by SQLite.
 * PACKAGE_NAME is the only value column that accepts NULL.
 */
package com.veldadex.mobimarketsim.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldadex.mobimarketsim.bean.PackageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PACKAGE_INFO".
*/
public class PackageInfoDao extends AbstractDao<PackageInfo, Long> {

    public static final String TABLENAME = "PACKAGE_INFO";

    /**
     * Properties of entity PackageInfo.
    */
    public static class Properties {
        /**
         * packageId is both the entity's key and the table's row id, so at most one row exists per
         * packageId.
         */
        public final static Property PackageId = new Property(0, Long.class, "packageId", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * Typed as Long, but the column is NOT NULL and bound through bindLong, so a value is
         * expected on every save.
         */
        public final static Property PackageAddTime = new Property(2, Long.class, "packageAddTime", false, "PACKAGE_ADD_TIME");
        public final static Property AddCount = new Property(3, int.class, "addCount", false, "ADD_COUNT");
    }


    public PackageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PackageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PACKAGE_NAME is the only column besides _id declared without NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: packageId
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"PACKAGE_ADD_TIME\" INTEGER NOT NULL ," + // 2: packageAddTime
                "\"ADD_COUNT\" INTEGER NOT NULL );"); // 3: addCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageInfo entity) {
        // Clears the slots left by the previous entity, so a null packageName really stores NULL
        // in slot 2.
        stmt.clearBindings();
 
        Long packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindLong(1, packageId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        // packageAddTime and addCount are bound without null checks into slots 3 and 4.
        stmt.bindLong(3, entity.getPackageAddTime());
        stmt.bindLong(4, entity.getAddCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageInfo entity) {
        stmt.clearBindings();
 
        Long packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindLong(1, packageId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        stmt.bindLong(3, entity.getPackageAddTime());
        stmt.bindLong(4, entity.getAddCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column, which keeps an unset key apart from an id of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public boolean hasKey(PackageInfo entity) {
        // A non-null packageId is what lets AbstractDao treat the entity as already stored and
        // address it by key.
        return entity.getPackageId() != null;
    }

    /** @inheritdoc */
    @Override
    public PackageInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. packageName is null-checked because its
        // column may be NULL.
        PackageInfo entity = new PackageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // packageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.getLong(offset + 2), // packageAddTime
            cursor.getInt(offset + 3) // addCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PackageInfo entity, int offset) {
        // Refreshes the given object in place from the row at offset, so existing references to it
        // see the new values.
        entity.setPackageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageAddTime(cursor.getLong(offset + 2));
        entity.setAddCount(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PackageInfo entity, long rowId) {
        // Makes a packageId chosen by SQLite visible on the entity after insert.
        entity.setPackageId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PackageInfo entity) {
        if(entity != null) {
            return entity.getPackageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
