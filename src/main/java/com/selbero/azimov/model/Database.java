/*
 * Wraps one open SQLCipher handle and adds helpers over it. Transaction calls forward straight to
 * the handle, queryInt reads a single number, and columns reads a table's schema, which
 * tableExists and hasColumn build on. getInstance goes through DatabaseHelper, which opens the
 * shared handle on first use.
 */
package com.selbero.azimov.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * The open content database.
 */
public class Database {

    private final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * Calls follow the handle's protocol: begin, mark successful, then end in a finally; ending
     * without the mark rolls the work back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /** The app's content database. */
    public static Database getInstance() {
        return DatabaseHelper.getDatabase();
    }

    /** The number in the column of the first row that the query finds; the default when it finds none. */
    public int queryInt(String table, String column, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, int defaultValue) {
        // The limit "1" keeps at most one row; e.g. column "code" on table "favorite" builds
        // SELECT code FROM favorite WHERE ... LIMIT 1.
        String sql = SQLiteQueryBuilder.buildQueryString(false, table, new String[]{column},
                selection, groupBy, having, orderBy, "1");
        try (Cursor row = db.rawQuery(sql, selectionArgs)) {
            // A NULL value counts as no row, so both give defaultValue rather than the 0 that
            // getInt would return.
            return row.moveToFirst() && !row.isNull(0) ? row.getInt(0) : defaultValue;
        }
    }

    public void execute(String sql) {
        db.execSQL(sql);
    }

    public void execute(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    public Cursor rawQuery(String sql, String... args) {
        return db.rawQuery(sql, args);
    }

    public SQLiteStatement compileStatement(String sql) {
        return db.compileStatement(sql);
    }

    /** The names of the table's columns; none when there is no such table. */
    public List<String> columns(String table) {
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[]{table})) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(0));
            }
        }
        return columns;
    }

    /** The first column of the rows, which it closes. */
    public static String[] names(Cursor rows) {
        // Expects a fresh cursor: reading starts at its current position, while the array is sized
        // by getCount.
        try (Cursor cursor = rows) {
            String[] names = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                names[i] = cursor.getString(0);
            }
            return names;
        }
    }

    public static boolean tableExists(Database db, String table) {
        return db != null && !db.columns(table).isEmpty();
    }

    public static boolean hasColumn(Database db, String table, String column) {
        return db != null && db.columns(table).contains(column);
    }
}
