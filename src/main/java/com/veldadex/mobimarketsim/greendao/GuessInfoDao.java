/*
 * Maps GuessInfo objects to the GUESS_INFO table for greenDAO. The table has six columns in this
 * order: _id, KEY, LANGUAGE_TYPE, CURPAGE, SCENE and CONTENT. The bindValues overloads write an
 * entity into an insert or update statement at slots 1 to 6. The readEntity overloads read a
 * cursor row back at offset plus 0 to 5. Ids are assigned by SQLite through AUTOINCREMENT when the
 * entity has none, and are copied back after insert. Of the value columns, only KEY may be NULL.
 */
package com.veldadex.mobimarketsim.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldadex.mobimarketsim.bean.GuessInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GUESS_INFO".
*/
public class GuessInfoDao extends AbstractDao<GuessInfo, Long> {

    public static final String TABLENAME = "GUESS_INFO";

    /**
     * Properties of entity GuessInfo.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        /**
         * languageType and curpage are primitive ints. They are stored in INTEGER NOT NULL columns
         * and read back with getInt, so a missing value comes back as 0 rather than null.
         */
        public final static Property LanguageType = new Property(2, int.class, "languageType", false, "LANGUAGE_TYPE");
        public final static Property Curpage = new Property(3, int.class, "curpage", false, "CURPAGE");
        public final static Property Scene = new Property(4, String.class, "scene", false, "SCENE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
    }


    public GuessInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also hands the session to the base class.
     */
    public GuessInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUESS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"LANGUAGE_TYPE\" INTEGER NOT NULL ," + // 2: languageType
                "\"CURPAGE\" INTEGER NOT NULL ," + // 3: curpage
                "\"SCENE\" TEXT NOT NULL ," + // 4: scene
                "\"CONTENT\" TEXT NOT NULL );"); // 5: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUESS_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuessInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // Both ints widen to long for bindLong; for example, curpage 3 is stored as INTEGER 3.
        stmt.bindLong(3, entity.getLanguageType());
        stmt.bindLong(4, entity.getCurpage());
        // scene and content are bound without a null check into NOT NULL columns, so both must be
        // set before the entity is saved.
        stmt.bindString(5, entity.getScene());
        stmt.bindString(6, entity.getContent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuessInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getLanguageType());
        stmt.bindLong(4, entity.getCurpage());
        stmt.bindString(5, entity.getScene());
        stmt.bindString(6, entity.getContent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column may be NULL in a cursor row, so null is returned instead of 0. This keeps
        // a 0 key from being mistaken for a real id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public boolean hasKey(GuessInfo entity) {
        // A null id marks an entity that has not been inserted yet. A non-null id means it can be
        // updated or deleted by key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public GuessInfo readEntity(Cursor cursor, int offset) {
        // The argument order must match the GuessInfo constructor and the column order. Only id
        // and key are null-checked, because only those columns may hold NULL.
        GuessInfo entity = new GuessInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getInt(offset + 2), // languageType
            cursor.getInt(offset + 3), // curpage
            cursor.getString(offset + 4), // scene
            cursor.getString(offset + 5) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuessInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguageType(cursor.getInt(offset + 2));
        entity.setCurpage(cursor.getInt(offset + 3));
        entity.setScene(cursor.getString(offset + 4));
        entity.setContent(cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuessInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GuessInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity type.
        return true;
    }
    
}
