package com.veldadex.mobimarketsim.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldadex.mobimarketsim.bean.GuessInfo;

import o.a.a.i_2;
import o.a.a.l.c;

/**
 * DAO for table "GUESS_INFO".
*/
public class GuessInfoDao extends o.a.a.a<GuessInfo, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, which repeat it as a literal.
     */
    public static final String TABLENAME = "GUESS_INFO";

    /**
     * Properties of entity GuessInfo.
    */
    public static class Properties {
        /**
         * The leading number equals the column's position in createTable. Reads use offset plus
         * that number, and binds use that number plus one.
         */
        public final static i_2 Id = new i_2(0, Long.class, "id", true, "_id");
        public final static i_2 Key = new i_2(1, String.class, "key", false, "KEY");
        public final static i_2 LanguageType = new i_2(2, int.class, "languageType", false, "LANGUAGE_TYPE");
        public final static i_2 Curpage = new i_2(3, int.class, "curpage", false, "CURPAGE");
        public final static i_2 Scene = new i_2(4, String.class, "scene", false, "SCENE");
        public final static i_2 Content = new i_2(5, String.class, "content", false, "CONTENT");
    }


    public GuessInfoDao(o.a.a.n.a config) {
        super(config);
    }
    
    public GuessInfoDao(o.a.a.n.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(o.a.a.l.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the bind indices and cursor indices used below. Reordering a
        // column means changing both bind methods and both read methods.
        db.execSQL("CREATE TABLE " + constraint + "\"GUESS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"LANGUAGE_TYPE\" INTEGER NOT NULL ," + // 2: languageType
                "\"CURPAGE\" INTEGER NOT NULL ," + // 3: curpage
                "\"SCENE\" TEXT NOT NULL ," + // 4: scene
                "\"CONTENT\" TEXT NOT NULL );"); // 5: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(o.a.a.l.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUESS_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void a(c stmt, GuessInfo entity) {
        // Clearing stops a null id or key from keeping the previous entity's binding on this
        // reused statement.
        stmt.clearBindings();
 
        // A null id binds as NULL, letting AUTOINCREMENT choose a new id that is never reused.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // Bind indices are 1-based, one above the property position. For example, languageType at
        // position 2 binds at index 3.
        stmt.bindLong(3, entity.getLanguageType());
        stmt.bindLong(4, entity.getCurpage());
        // SCENE and CONTENT are NOT NULL and are bound unchecked, so both must be set before
        // insert.
        stmt.bindString(5, entity.getScene());
        stmt.bindString(6, entity.getContent());
    }

    @Override
    protected final void a(SQLiteStatement stmt, GuessInfo entity) {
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
    public Long b(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public boolean g(GuessInfo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public GuessInfo a(Cursor cursor, int offset) {
        // With offset 0, content is read from column 5. A nonzero offset shifts all six reads by
        // the same amount.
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
    public void a(Cursor cursor, GuessInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguageType(cursor.getInt(offset + 2));
        entity.setCurpage(cursor.getInt(offset + 3));
        entity.setScene(cursor.getString(offset + 4));
        entity.setContent(cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long a(GuessInfo entity, long rowId) {
        // Stores the row id from the insert in the entity, so later updates and deletes can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long e(GuessInfo entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean n() {
        return true;
    }
    
}
