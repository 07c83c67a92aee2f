// Stand-in for GreenDaoUpgradeHelper (com.github.yuweiguocn.library.greendao, not served here): written from this app's calls.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Schema upgrade that keeps data: the rows of every given DAO's table are copied into a temporary
 * table, all tables are dropped and created again (through the listener, or each DAO's
 * dropTable/createTable when there is none), and then the rows are copied back for the columns the
 * old and the new table share. New NOT NULL columns without a default get 0, '' or an empty blob.
 */
public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    public interface ReCreateAllTableListener {

        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        migrate(new StandardDatabase(db), listener, daoClasses);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Map<String, String> saved = new LinkedHashMap<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, table)) {
                continue;
            }
            String temp = table + TEMP_SUFFIX;
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            db.execSQL("CREATE TEMPORARY TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
            saved.put(table, temp);
        }

        if (listener != null) {
            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);
        } else {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                invokeStatic(daoClass, "dropTable", db, true);
                invokeStatic(daoClass, "createTable", db, false);
            }
        }

        for (Map.Entry<String, String> entry : saved.entrySet()) {
            restore(db, entry.getKey(), entry.getValue());
        }
    }

    private static void restore(Database db, String table, String temp) {
        List<Column> newColumns = columns(db, table);
        List<String> oldNames = new ArrayList<>();
        for (Column c : columns(db, temp)) {
            oldNames.add(c.name);
        }
        List<String> targets = new ArrayList<>();
        List<String> sources = new ArrayList<>();
        for (Column c : newColumns) {
            if (oldNames.contains(c.name)) {
                targets.add(quote(c.name));
                sources.add(quote(c.name));
            } else if (c.notNull && c.defaultValue == null && !c.primaryKey) {
                targets.add(quote(c.name));
                sources.add(emptyValueFor(c.type));
            }
        }
        if (!oldNames.isEmpty() && !targets.isEmpty()) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + TextUtils.join(",", targets) + ") SELECT "
                    + TextUtils.join(",", sources) + " FROM " + quote(temp));
        }
        db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<Column> columns(Database db, String table) {
        List<Column> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            int nameIdx = cursor.getColumnIndex("name");
            int typeIdx = cursor.getColumnIndex("type");
            int notNullIdx = cursor.getColumnIndex("notnull");
            int defaultIdx = cursor.getColumnIndex("dflt_value");
            int pkIdx = cursor.getColumnIndex("pk");
            while (cursor.moveToNext()) {
                Column c = new Column();
                c.name = cursor.getString(nameIdx);
                c.type = cursor.getString(typeIdx);
                c.notNull = cursor.getInt(notNullIdx) != 0;
                c.defaultValue = cursor.isNull(defaultIdx) ? null : cursor.getString(defaultIdx);
                c.primaryKey = cursor.getInt(pkIdx) != 0;
                result.add(c);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static String emptyValueFor(String type) {
        String t = type == null ? "" : type.toUpperCase(Locale.ROOT);
        if (t.contains("INT") || t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB")
                || t.contains("NUM") || t.contains("BOOL")) {
            return "0";
        }
        if (t.contains("BLOB")) {
            return "X''";
        }
        return "''";
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static void invokeStatic(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (Exception e) {
            throw new IllegalStateException("cannot call " + daoClass.getName() + "." + name, e);
        }
    }

    private static final class Column {
        String name;
        String type;
        boolean notNull;
        String defaultValue;
        boolean primaryKey;
    }
}
