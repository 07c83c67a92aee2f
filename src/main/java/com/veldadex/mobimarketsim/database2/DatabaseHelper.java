/*
 * Keeps the app's local SQLite data: viewed-goods history, goods and promotion-goods lists, search
 * keywords, a cache table, named integer flags, seckill JSON entries and string key-value pairs.
 * Each table is described by a string array whose index 0 is the table name and whose later
 * entries are column names, so the create statements, queries and inserts all index into the same
 * arrays and must stay in step with them. One shared instance comes from getInstance, and every
 * method that opens the database for writing is synchronized on the helper and closes the database
 * when done. The query helpers hand back open cursors, which the list and map readers walk and
 * turn into Java collections. onCreate builds every table at once, and onUpgrade brings an older
 * file up to the same schema by checking which tables and columns actually exist.
 */
package com.veldadex.mobimarketsim.database2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.veldadex.mobimarketsim.common.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Log tag used when columnExists catches an exception.
     */
    private final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * File name handed to SQLiteOpenHelper by every constructor, whatever name argument they
     * receive.
     */
    public static final String DATABASE_NAME = "bazirim_wy.db";

    /**
     * Goods history layout, as onCreate and insertGoodsHistory use it: 0 table, 1 autoincrement
     * id, 2 unique goods id, 3 goods_name, 4 image name, 5 goods_price, 6 and 7 the two enable
     * strings. onUpgrade treats a table without column 7 as outdated.
     */
    public static final String[] goodsHistoryTable = {"","","","","","","",""};

    /**
     * Goods layout: 0 table, 1 autoincrement id, 2 unique goods id, 3 goods_name, 4 image name, 5
     * goods_price; deleteUploaded removes rows here after a favorites_add url.
     */
    public static final String[] goodsTable = {"","","","","",""};

    /**
     * Promotion goods layout: 0 table, 1 autoincrement id, 2 unique goods id, 3 goods_name, 4
     * image name, 5 goods_promotion_price, 6 the integer flag, 7 goods_storage, 8 upper_limit.
     * Column 7 decides in onUpgrade whether the table is rebuilt.
     */
    public static final String[] promotionGoodsTable = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    /**
     * Keyword layout: 0 table, 1 autoincrement id, 2 the keyword, unique so a repeated keyword
     * replaces its row instead of adding one.
     */
    public static final String[] keywordTable = {"","",""};

    /**
     * Cache layout: 0 table, 1 autoincrement id, 2 a unique non-null text value.
     */
    public static final String[] cacheTable = {"","",""};

    /**
     * Flag layout: 0 table, 1 flag name as text primary key, 2 its integer value.
     */
    private static final String[] flagTable = {"","",""};

    /**
     * Seckill layout: 0 table, 1 unique id as text primary key, 2 the JSON "type" field, 3 the raw
     * JSON text.
     */
    private static final String[] seckillTable = {"","","",""};

    /**
     * Key-value layout: 0 table, 1 text primary key, 2 unique non-null key, 3 value;
     * insertKeyValue and getKeyValue fill and read only columns 2 and 3.
     */
    public static final String[] keyValueTable = {"","","",""};

    /**
     * Shared helper, created lazily by getInstance.
     */
    private static DatabaseHelper instance;

    /**
     * Builds the helper on the first call from the application context and returns that same
     * object afterwards; the database file itself is opened only when a read or write asks for it.
     */
    public static DatabaseHelper getInstance() {
        if (null == instance)
            instance = new DatabaseHelper(MyApplication.getAppContext());
        return instance;
    }

    /**
     * Version 10 is what makes SQLiteOpenHelper call onUpgrade when it opens a file stored with a
     * lower version.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 10);
    }

    /**
     * Uses DATABASE_NAME and version 10 in place of the name and version arguments, so every
     * constructor opens the same file at the same schema version.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, 10);
    }

    /**
     * The NewApi suppression covers the SQLiteOpenHelper constructor that takes a
     * DatabaseErrorHandler; name and version are again replaced by DATABASE_NAME and 10.
     */
    @SuppressLint("NewApi")
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, DATABASE_NAME, factory, 10, errorHandler);
    }

    /**
     * Runs once, when the file has no tables yet. All eight CREATE statements share one
     * transaction: if any of them throws, endTransaction runs without setTransactionSuccessful and
     * rolls back the earlier ones, so no half-built schema is left and the exception reaches the
     * caller.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Column 2 is UNIQUE NOT NULL, which is what lets the replace calls below overwrite
            // the row for an existing goods id instead of adding a second one.
            db.execSQL("CREATE TABLE " + goodsHistoryTable[0] + "( " + goodsHistoryTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                    + "," + goodsHistoryTable[2] +" TEXT UNIQUE NOT NULL " + "," + goodsHistoryTable[3] +" TEXT " + ","
                    + goodsHistoryTable[4] +" TEXT " + "," + goodsHistoryTable[5] +" TEXT " + "," + goodsHistoryTable[6] +" TEXT " + ","
                    + goodsHistoryTable[7] + " TEXT " + ") ");

            /**
             * Promotion Goods Table
             */
            db.execSQL("CREATE TABLE " + promotionGoodsTable[0] + "( " + promotionGoodsTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                    + "," + promotionGoodsTable[2] + " TEXT UNIQUE NOT NULL " + ","
                    + promotionGoodsTable[3] + " TEXT " + ","
                    + promotionGoodsTable[4] + " TEXT " + ","
                    + promotionGoodsTable[5] + " TEXT " + ","
                    + promotionGoodsTable[6] + " INTEGER " + ", "
                    + promotionGoodsTable[7] + " TEXT "
                    + "," + promotionGoodsTable[8] + " TEXT"
                    + ")");

            db.execSQL("CREATE TABLE " + goodsTable[0] + "( " + goodsTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                    + "," + goodsTable[2] +" TEXT UNIQUE NOT NULL " + "," + goodsTable[3] +" TEXT " + ","
                    + goodsTable[4] +" TEXT " + "," + goodsTable[5] +" TEXT " + ") ");
            db.execSQL("CREATE TABLE " + keywordTable[0] + "( " + keywordTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                    + "," + keywordTable[2] +" TEXT UNIQUE NOT NULL " + ") ");
            db.execSQL("CREATE TABLE " + cacheTable[0] + "( " + cacheTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                    + "," + cacheTable[2] +" TEXT UNIQUE NOT NULL " + ") ");

            // Flag and seckill tables are keyed by a text primary key rather than an autoincrement
            // id, so the flag name or seckill id itself is the row identity.
            db.execSQL("CREATE TABLE " + flagTable[0] + "("
                    + flagTable[1] + " TEXT PRIMARY KEY,"
                    + flagTable[2] + " INTEGER " + ")");

            db.execSQL("CREATE TABLE " + seckillTable[0] + "("
                    + seckillTable[1] + " TEXT PRIMARY KEY,"
                    + seckillTable[2] + " TEXT,"
                    + seckillTable[3] + " TEXT " + ")");

            // The key-value table has both a text primary key and a separate unique key column;
            // the inserts in this class fill only the unique key and the value.
            db.execSQL("CREATE TABLE " + keyValueTable[0] + "(" + keyValueTable[1]
                    + " TEXT PRIMARY KEY," + keyValueTable[2] + " TEXT UNIQUE NOT NULL," + keyValueTable[3]
                    + " TEXT " + ")");

            // Must run before endTransaction in the finally block, or every table created above is
            // discarded.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Ignores oldVersion and newVersion and inspects the live schema instead, so the same steps
     * bring a file from any older version up to date. Each missing table is created in its own
     * transaction, so a failure in one block does not undo tables made by earlier blocks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a file that already has every table except the key-value one skips each block
        // here until the last one, which creates it.
        if(!tableExists(goodsHistoryTable[0], db)){
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + goodsHistoryTable[0] + "( " + goodsHistoryTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + "," + goodsHistoryTable[2] +" TEXT UNIQUE NOT NULL " + "," + goodsHistoryTable[3] +" TEXT " + ","
                        + goodsHistoryTable[4] +" TEXT " + "," + goodsHistoryTable[5] +" TEXT " + ","
                        +  goodsHistoryTable[6] +" TEXT " + ","
                        + goodsHistoryTable[7] + " TEXT " + ") ");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        if(!tableExists(goodsTable[0], db)){
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + goodsTable[0] + "( " + goodsTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + "," + goodsTable[2] +" TEXT UNIQUE NOT NULL " + "," + goodsTable[3] +" TEXT " + ","
                        + goodsTable[4] +" TEXT " + "," + goodsTable[5] +" TEXT " + ") ");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        if(!tableExists(promotionGoodsTable[0], db)){
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + promotionGoodsTable[0] + "( " + promotionGoodsTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + "," + promotionGoodsTable[2] + " TEXT UNIQUE NOT NULL " + ","
                        + promotionGoodsTable[3] + " TEXT " + ","
                        + promotionGoodsTable[4] + " TEXT " + ","
                        + promotionGoodsTable[5] + " TEXT " + ","
                        + promotionGoodsTable[6] + " INTEGER " + ", "
                        + promotionGoodsTable[7] + " TEXT "
                        + "," + promotionGoodsTable[8] + " TEXT"
                        + ")");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        if(!tableExists(keywordTable[0], db)){
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + keywordTable[0] + "( " + keywordTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + "," + keywordTable[2] +" TEXT UNIQUE NOT NULL " + ") ");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if(!tableExists(cacheTable[0], db)){
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + cacheTable[0] + "( " + cacheTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                        + "," + cacheTable[2] +" TEXT UNIQUE NOT NULL " + ") ");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        if (!tableExists(flagTable[0],db)) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + flagTable[0] + "("
                        + flagTable[1] + " TEXT PRIMARY KEY,"
                        + flagTable[2] + " INTEGER " + ")");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        if (!tableExists(seckillTable[0],db)) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + seckillTable[0] + "("
                        + seckillTable[1] + " TEXT PRIMARY KEY,"
                        + seckillTable[2] + " TEXT,"
                        + seckillTable[3] + " TEXT " + ")");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // This check runs after the create-if-missing blocks, so a table they just created already
        // has column 7 and is left alone; only a table kept from an older schema is rebuilt.
        if (tableExists(promotionGoodsTable[0],db)) {
            if (!columnExists(db, promotionGoodsTable[0], promotionGoodsTable[7])) {// table exists but lacks the newer column: drop and recreate it
                db.beginTransaction();
                try {
                    // Dropping discards every stored promotion row; nothing is copied into the new
                    // table.
                    db.execSQL("DROP TABLE " + promotionGoodsTable[0]);
                    db.execSQL("CREATE TABLE " + promotionGoodsTable[0] + "( " + promotionGoodsTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                            + "," + promotionGoodsTable[2] + " TEXT UNIQUE NOT NULL " + ","
                            + promotionGoodsTable[3] + " TEXT " + ","
                            + promotionGoodsTable[4] + " TEXT " + ","
                            + promotionGoodsTable[5] + " TEXT " + ","
                            + promotionGoodsTable[6] + " INTEGER " + ", "
                            + promotionGoodsTable[7] + " TEXT "
                            + "," + promotionGoodsTable[8] + " TEXT"
                            + ")");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }

        // Same rebuild for goods history, decided by column 7; its old rows are lost as well.
        if (tableExists(goodsHistoryTable[0],db)) {
            if (!columnExists(db, goodsHistoryTable[0], goodsHistoryTable[7])) {// table exists but lacks the newer column: drop and recreate it
                db.beginTransaction();
                try {
                    db.execSQL("DROP TABLE " + goodsHistoryTable[0]);
                    db.execSQL("CREATE TABLE " + goodsHistoryTable[0] + "( " + goodsHistoryTable[1] + " INTEGER PRIMARY KEY AUTOINCREMENT "
                            + "," + goodsHistoryTable[2] + " TEXT UNIQUE NOT NULL " + "," + goodsHistoryTable[3] + " TEXT " + ","
                            + goodsHistoryTable[4] + " TEXT " + "," + goodsHistoryTable[5] + " TEXT " + ","
                            + goodsHistoryTable[6] + " TEXT " + ","
                            + goodsHistoryTable[7] + " TEXT " + ") ");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }

        // Created last; a file that has it already skips the block.
        if (!tableExists(keyValueTable[0],db)) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + keyValueTable[0] + "(" + keyValueTable[1]
                        + " TEXT PRIMARY KEY," + keyValueTable[2] + " TEXT UNIQUE NOT NULL," + keyValueTable[3]
                        + " TEXT " + ")");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * True when the query on the flag table returns at least one row; insertFlag inserts only when
     * this is false and updateFlagValue updates only when it is true.
     */
    private boolean hasFlagRecord(String key){
        Cursor cursor = queryTable(flagTable[0], new String[]{},  flagTable[1] + "", new String[]{});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Counts sqlite_master rows of type table with the trimmed name, bound as a query parameter; a
     * null name returns false without a query. It takes the database as an argument because
     * onUpgrade works on the database being opened and cannot reopen it through the helper.
     */
    public boolean tableExists(String tableName, SQLiteDatabase db) {
        boolean flag = false;
        if(tableName == null)
            return flag;
        String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * SELECT with LIMIT 0 reads no rows, but the cursor still carries the table's column names,
     * and getColumnIndex returns -1 for a name it lacks. Any exception, such as a table that does
     * not exist, is logged and gives false.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName,
                                 String columnName) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                flag = true;
            }
        } catch (Exception e) {
            Log.e(TAG,"checkColumnExists1..." + e.getMessage());
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return flag;
    }

// Start Query
    public Cursor queryTableFull(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
        // Runs on the readable database and returns an open cursor that the caller must close.
        // Callers here pass an empty column array, which the Android query builder turns into
        // selecting all columns.
        return this.getReadableDatabase().query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy);
    }

    public Cursor queryTable(String tableName, String[] columns, String selection, String[] selectionArgs){
        // No grouping, having or ordering, so rows come back in whatever order SQLite returns
        // them.
        return queryTableFull(tableName,columns,selection,selectionArgs,null,null,null);
    }

    /**
     * Uses replace: because the key column is UNIQUE, an existing row with the same key is removed
     * and the new one inserted, so each key holds a single value. Returns the new row id, or -1 if
     * the insert failed.
     */
    public synchronized long insertKeyValue(String key, String value){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(keyValueTable[2], key);
        values.put(keyValueTable[3], value);
        long result = db.replace(keyValueTable[0], "NULL", values);
        db.close();
        return result;
    }

    public synchronized String getKeyValue(String key){
        // Stays "" when no row matches; otherwise the value of the last matching row is returned.
        String value = "";
        Cursor cursor = queryTable(keyValueTable[0], new String[]{},  keyValueTable[2] + " = ?", new String[]{key});
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToLast();
            value = cursor.getString(cursor.getColumnIndex(keyValueTable[3]));
            cursor.close();
        }
        return value;
    }

    /**
     * This function queries the Goods History table, newest row first
     */
    public List<Map<String, Object>> queryGoodsHistory(){
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = queryTable(goodsHistoryTable[0], new String[]{},  null, null);

        if(null!=cursor) {
            if(cursor.getCount()>0) {
                // Starts at the last row and walks back with moveToPrevious, so the list is the
                // cursor order reversed: rows A, B, C come back as C, B, A. An empty table gives
                // an empty list.
                cursor.moveToLast();
                do {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Each map is keyed by column name; the id is read as an int and every other
                    // column as a string.
                    map.put(goodsHistoryTable[1], cursor.getInt(cursor.getColumnIndex(goodsHistoryTable[1])));
                    map.put(goodsHistoryTable[2], cursor.getString(cursor.getColumnIndex(goodsHistoryTable[2])));
                    map.put(goodsHistoryTable[3], cursor.getString(cursor.getColumnIndex(goodsHistoryTable[3])));
                    map.put(goodsHistoryTable[4], cursor.getString(cursor.getColumnIndex(goodsHistoryTable[4])));
                    map.put(goodsHistoryTable[5], cursor.getString(cursor.getColumnIndex(goodsHistoryTable[5])));
                    map.put(goodsHistoryTable[6], cursor.getString(cursor.getColumnIndex(goodsHistoryTable[6])));
                    map.put(goodsHistoryTable[7], cursor.getString(cursor.getColumnIndex(goodsHistoryTable[7])));
                    list.add(map);
                } while (cursor.moveToPrevious());
            }
        }

        if(cursor != null) {
            cursor.close();
        }
        return list;
    }

	/**
     * This function queries the PromotionGoods table, marking each row as buyable
     */
    public List<Map<String, Object>> queryPromotionGoods(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = queryTable(promotionGoodsTable[0], new String[]{},  null, null);

        // Each map carries all promotion columns under their names plus "isBuy" set to true;
        // column 6, declared INTEGER, is read back as a string.
        if(null!=cursor&&cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(promotionGoodsTable[1], cursor.getInt(cursor.getColumnIndex(promotionGoodsTable[1])));
                map.put(promotionGoodsTable[2], cursor.getString(cursor.getColumnIndex(promotionGoodsTable[2])));
                map.put(promotionGoodsTable[3], cursor.getString(cursor.getColumnIndex(promotionGoodsTable[3])));
                map.put(promotionGoodsTable[4], cursor.getString(cursor.getColumnIndex(promotionGoodsTable[4])));
                map.put(promotionGoodsTable[5], cursor.getString(cursor.getColumnIndex(promotionGoodsTable[5])));
                map.put(promotionGoodsTable[6], cursor.getString(cursor.getColumnIndex(promotionGoodsTable[6])));
                map.put(promotionGoodsTable[7], cursor.getString(cursor.getColumnIndex(promotionGoodsTable[7])));
                map.put(promotionGoodsTable[8], cursor.getString(cursor.getColumnIndex(promotionGoodsTable[8])));

                map.put("isBuy", true);
                list.add(map);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * This function delete data in the Goods History table by goodsID
     */
    public synchronized  int deleteGoodsHistory(String goodsID){
        // Returns the number of rows removed, 0 when no row has that goods id.
        return deleteRow(goodsHistoryTable[0],goodsHistoryTable[2] + " = ?",new String[]{goodsID});
    }

    /**
     * This function query data in the Goods table
     */
    public List<Map<String, Object>> queryGoodsList(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = queryTable(goodsTable[0], new String[]{},  null, null);
        // Rows stay in cursor order here, unlike the reversed list from queryGoodsHistory.
        if(cursor!=null&&cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(goodsTable[1], cursor.getInt(cursor.getColumnIndex(goodsTable[1])));
                map.put(goodsTable[2], cursor.getString(cursor.getColumnIndex(goodsTable[2])));
                map.put(goodsTable[3], cursor.getString(cursor.getColumnIndex(goodsTable[3])));
                map.put(goodsTable[4], cursor.getString(cursor.getColumnIndex(goodsTable[4])));
                map.put(goodsTable[5], cursor.getString(cursor.getColumnIndex(goodsTable[5])));
                list.add(map);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * This function delete data in the Goods table by goodsID
     */
    public synchronized int deleteGoods(String goodsID){
        return deleteRow(goodsTable[0],goodsTable[2] + " = ?",new String[]{goodsID});
    }

    /**
     * This function delete data in the PromotionGoods table by goodsID
     */
    public synchronized int deletePromotionGoods(String goodsID){
        return deleteRow(promotionGoodsTable[0],promotionGoodsTable[2] + " = ?",new String[]{goodsID});
    }

    /**
     * Deletes the local cart or favourite row that a cart_add or favorites_add request has
     * uploaded; any other url deletes nothing.
     */
    public void deleteUploaded(String url, String goodsID){
        // Only the url's ending is tested: ".../cart_add" clears the promotion goods row and
        // ".../favorites_add" the goods row, while a url such as ".../cart_add?x=1" matches
        // neither branch.
        if (url.endsWith("cart_add")) {
            deletePromotionGoods(goodsID);
        } else if (url.endsWith("favorites_add")) {
            deleteGoods(goodsID);
        }
    }

    /**
     * This function query data in the Keyword table
     */
    public List<Map<String, Object>> queryKeywords(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = queryTable(keywordTable[0], new String[]{},  null, null);
        if(cursor!=null&&cursor.getCount()>0) {
            // Each map holds the autoincrement id and the keyword text.
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(keywordTable[1], cursor.getInt(cursor.getColumnIndex(keywordTable[1])));
                map.put(keywordTable[2], cursor.getString(cursor.getColumnIndex(keywordTable[2])));
                list.add(map);
            }
        }
        cursor.close();
        return list;
    }


//Start Write Helpers
    public synchronized long replaceRow(String table, String nullColumnHack, ContentValues values){
        // Generic replace for callers outside this class; like every writer here it is
        // synchronized, so writes from different threads run one at a time on the helper. The
        // database is closed after each call and reopened by the next getWritableDatabase.
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.replace(table, nullColumnHack, values);
        db.close();
        return result;
    }

    /**
     * Returns the number of rows changed, 0 when the selection matches none.
     */
    public synchronized int updateRow(String table, ContentValues values, String selection, String[] selectionArgs){
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.update(table, values, selection, selectionArgs);
        db.close();
        return result;
    }

    /**
     * A null whereClause deletes every row of the table; the return value is the number of rows
     * removed.
     */
    public synchronized int deleteRow(String table, String whereClause, String[] whereArgs){
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(table, whereClause, whereArgs);
        db.close();
        return result;
    }

// Start Insert Table
    public synchronized long insertGoodsHistory(String goodsID, Map<String, Object> maps, String ImageName, String EnableSelling,String EnableBuyingWithoutLogin){
        // maps must hold goods_name and goods_price; a missing key makes toString throw
        // NullPointerException before anything is written. Replace on the unique goods id removes
        // an earlier row for the same goods and inserts a new one with a fresh autoincrement id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(goodsHistoryTable[2], goodsID);
        values.put(goodsHistoryTable[3], maps.get("goods_name").toString());
        values.put(goodsHistoryTable[4], ImageName);
        values.put(goodsHistoryTable[5], maps.get("goods_price").toString());
        values.put(goodsHistoryTable[6], EnableSelling);
        values.put(goodsHistoryTable[7], EnableBuyingWithoutLogin);
        // The "NULL" column hack only matters for an empty ContentValues, which cannot happen here
        // because the goods id is always put.
        long result = db.replace(goodsHistoryTable[0], "NULL", values);
        db.close();
        return result;
    }

    /**
     * This function insert data in the Goods table
     */
    public synchronized long insertGoods(String goodsID, Map<String, Object> maps, String ImageName){
        // Same map requirement as insertGoodsHistory: goods_name and goods_price must be present,
        // and an existing row for the goods id is replaced.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(goodsTable[2], goodsID);
        values.put(goodsTable[3], maps.get("goods_name").toString());
        values.put(goodsTable[4], ImageName);
        values.put(goodsTable[5], maps.get("goods_price").toString());
        long result = db.replace(goodsTable[0], "NULL", values);
        db.close();
        return result;
    }

    /**
     * This function insert data in the PromotionGoods table
     */
    public synchronized long insertPromotionGoods(String goodsID, Map<String, Object> maps, String ImageName, int flag){
        // Needs goods_name, goods_promotion_price, goods_storage and upper_limit in maps; flag
        // goes into the INTEGER column 6 as given.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(promotionGoodsTable[2], goodsID);
        values.put(promotionGoodsTable[3], maps.get("goods_name").toString());
        values.put(promotionGoodsTable[4], ImageName);
        values.put(promotionGoodsTable[5], maps.get("goods_promotion_price").toString());
        values.put(promotionGoodsTable[6],flag);
        values.put(promotionGoodsTable[7], maps.get("goods_storage").toString());
        values.put(promotionGoodsTable[8], maps.get("upper_limit").toString());
        long result = db.replace(promotionGoodsTable[0], "NULL", values);
        db.close();
        return result;
    }

// Start Update Table
    /**
     * This function update data in the PromotionGoods table
     */
    public synchronized void updatePromotionGoods(ContentValues values){
        // values must contain the goods id under column 2; it selects the row to update and is
        // also written back unchanged. updateRow is synchronized too, and the lock is re-entered
        // because both belong to the same helper.
        updateRow(promotionGoodsTable[0], values, promotionGoodsTable[2] + " = ?", new String[]{values.getAsString(promotionGoodsTable[2])});
    }

//Start Delete Table
    /**
     * This function delete data in the Keywords table
     */
    public synchronized int deleteAllKeywords(){
        // Passing a null where clause clears the whole keyword table; returns the count removed.
        return deleteRow(keywordTable[0],null,null);
    }

    /**
     * This function insert data in the Keyword table
     */
    public synchronized long insertKeyword(String Keyword){
        // Replace on the unique keyword column: saving a keyword that already exists deletes its
        // old row and adds it again with a new id, so no duplicate appears.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(keywordTable[2], Keyword);
        long result = db.replace(keywordTable[0], "NULL", values);
        db.close();
        return result;
    }

    public synchronized int deleteKeyValue(String key){
        // Returns 0 when no row has that key.
        return deleteRow(keyValueTable[0],keyValueTable[2] + " = ?",new String[]{key});
    }
//Start Flag
    public synchronized void insertFlag(String flagName){
        // A newly recorded flag starts with value 3; when a record is already found nothing is
        // written.
        if(!hasFlagRecord(flagName)) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(flagTable[1],flagName);
            values.put(flagTable[2],3);
            db.replace(flagTable[0],"NULL",values);
            db.close();
        }
    }

    public synchronized void updateFlagValue(String flag, int flagValue) {
        // Writes only when hasFlagRecord finds a row, so with no flag record the call changes
        // nothing and insertFlag has to run first.
        if(hasFlagRecord(flag)) {
            ContentValues values = new ContentValues();
            values.put(flagTable[2],flagValue);
            updateRow(flagTable[0], values, flagTable[1] + "", new String[]{});
        }
    }

    public int getFlagValue(String flag) {
        // -1 means the query returned no row; otherwise the value from the first row is returned.
        int value = -1;
        Cursor cursor = queryTable(flagTable[0], new String[]{},  flagTable[1] + "", new String[]{});
        if (cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                value = cursor.getInt(cursor.getColumnIndex(flagTable[2]));
            }
            cursor.close();
        }
        return value;
    }

    public Map<String, Integer> queryFlagMap(){
        Map<String, Integer> maps = new HashMap<String, Integer>();
        Cursor cursor = queryTable(flagTable[0], new String[]{},  null, null);
        if(cursor!=null){
            if (cursor.getCount()>0) {
                // moveToPosition returns false once i passes the last row, which ends the loop;
                // flag names are the primary key, so no map entry is overwritten.
                for (int i = 0; cursor.moveToPosition(i); i++) {
                    maps.put(cursor.getString(cursor.getColumnIndex(flagTable[1])),cursor.getInt(cursor.getColumnIndex(flagTable[2])));
                }
            }
            cursor.close();
        }
        return maps;
    }
//Flag End

//Start Seckill

    /**
     * Inserts seckill JSON data under the given id, without checking the params further
     * @return "success", or a message describing why the data was not inserted
     */
    public synchronized String insertSeckill(String uniqueId, String JsonString){
        // Checks run in order: empty id, empty JSON, id already stored, then the JSON content; the
        // first that fails returns its message and nothing is written.
        if(uniqueId.equals("")){
            return "Didn't get data unique id, can't insert data";
        }
        if(JsonString.equals("")){
            return "Didn't get data value, can't insert data";
        }
        // getSeckillContent returns "" when nothing is found, so any non-empty content means the
        // id is taken.
        String existingContent = getSeckillContent(uniqueId);
        if(!existingContent.equals("")){
            return "The id already Existed, you can change id to try again, or delete the row and try again";
        }

        JSONObject json;
        String timestamp = "";
        String type = "";
        try {
            json  = new JSONObject(JsonString);
            type = json.optString("type","");
            // Only the "seckill" type gets the timestamp check. optString gives "" for a missing
            // key, so parseLong fails then as well: {"type":"seckill"} without startTimestamp
            // returns the format message, while {"type":"seckill","startTimestamp":"12345"}
            // passes.
            if(type.equals("seckill")){ // don't check other type
                timestamp = json.optString("startTimestamp");
                if (null != timestamp) {
                    try {
                        Long.parseLong(json.optString("startTimestamp", ""));
                    } catch (NumberFormatException e) {
                        return "Didn't get startTimestamp, timestamp format error";
                    }
                }
            }
        } catch (JSONException e) {
        }

        // Also reached when the text is not valid JSON: type is then "" and the raw string is
        // stored as given.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(seckillTable[1], uniqueId);
        // The type is kept in its own column so rows can be told apart without parsing the stored
        // JSON.
        values.put(seckillTable[2],type);
        values.put(seckillTable[3],JsonString.toString());
        db.replace(seckillTable[0], "NULL", values);
        db.close();
        return "success";
    }

    public synchronized void deleteSeckill(String flag){
        deleteRow(seckillTable[0],seckillTable[1] + "",new String[]{});
    }

    public synchronized void deleteSeckillByStart(){
        // For each row, the stored startTimestamp is compared with System.currentTimeMillis in
        // milliseconds, and rows that start now or later are handed to deleteSeckill by their id.
        // Example: a start of 5000 with a current time of 4000 gives 5000 >= 4000, so that row is
        // handed on; a start of 3000 is kept.
        Cursor cursor = queryTable(seckillTable[0], new String[]{},  seckillTable[2] + "", new String[]{});
        if(cursor!=null) {
            if (cursor.moveToFirst()&&cursor.getCount() > 0) {
                int position = 0;
                // Steps by position until moveToPosition fails past the last row.
                while(cursor.moveToPosition(position)){
                    String uniqueId = cursor.getString(cursor.getColumnIndex(seckillTable[1]));
                    String JsonString = cursor.getString(cursor.getColumnIndex(seckillTable[3]));
                    try {
                        JSONObject seckillObject  = new JSONObject(JsonString);
                        long timestamp = System.currentTimeMillis();
                        if(Long.parseLong(seckillObject.optString("startTimestamp","")) >= timestamp){
                            deleteSeckill(uniqueId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    position++;
                }
            }
            cursor.close();
        }
    }

    public String getSeckillContent(String uniqueId){
        Cursor cursor = queryTable(seckillTable[0], new String[]{},  seckillTable[1] + "", new String[]{});
        // Stays "" when no row is found; insertSeckill relies on that empty value to mean the id
        // is free.
        String value = "";
        if(cursor!=null) {
            if (cursor.moveToFirst()&&cursor.getCount() > 0) {
                value = cursor.getString(cursor.getColumnIndex(seckillTable[3]));
            }
            cursor.close();
        }
        return value;
    }

    public Map<String, JSONObject> querySeckillJsonMap(){
        // Stays null when the query finds no rows, so callers must test for null rather than for
        // an empty map.
        Map<String, JSONObject> maps = null;
        Cursor cursor = queryTable(seckillTable[0], new String[]{},  seckillTable[2] + "", new String[]{});
        if(cursor!=null){
            if (cursor.moveToFirst()&&cursor.getCount() > 0) {
                maps = new HashMap<String, JSONObject>();
                for (int i = 0; cursor.moveToPosition(i); i++) {
                    String uniqueId = cursor.getString(cursor.getColumnIndex(seckillTable[1]));
                    String JsonString = cursor.getString(cursor.getColumnIndex(seckillTable[3]));
                    try {
                        // Each row's text is parsed into a JSONObject keyed by its unique id; text
                        // that fails to parse is logged and left out of the map.
                        maps.put(uniqueId,new JSONObject(JsonString));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
        return maps;
    }
//Seckill End

}
