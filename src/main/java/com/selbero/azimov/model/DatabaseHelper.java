/*
 * Keeps one process-wide Database, opened lazily by the first getDatabase call and encrypted with
 * the device token as its password. After each open every statement of the raw schema resource
 * runs again, so those statements must be safe to rerun on an existing file. reset closes the
 * handle so that the next call reopens it, and both methods are synchronized on the class.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds the content database: opened on first use, with the tables of res/raw/schema.sql.
 */
public class DatabaseHelper {

    private static final String NAME = "content.db";

    private static Database database;

    public static synchronized Database getDatabase() {
        if (database == null) {
            Context context = Controller.getAppContext();
            File file = context.getDatabasePath(NAME);
            // On a fresh install the parent folder may not exist yet; mkdirs creates it and does
            // nothing when it is already there.
            file.getParentFile().mkdirs();
            String password = AppRegistry.getInstance().get(AppInfoProvider.class).appInfo().deviceToken();
            database = new Database(SQLiteDatabase.openOrCreateDatabase(file, password, null));
            // Splits on every semicolon, so the schema must not hold a semicolon inside a string
            // literal or trigger body.
            for (String statement : readSchema(context).split(";")) {
                if (!statement.trim().isEmpty()) {
                    database.execute(statement);
                }
            }
        }
        return database;
    }

    /** Closes the database; the next use opens it again. */
    public static synchronized void reset() {
        if (database != null) {
            database.getDatabase().close();
            database = null;
        }
    }

    public static Database getConnection() {
        return getDatabase();
    }

    /** The version of the content in the database; 0 before the first download. */
    public static int getVersion() {
        // Reads only the first row of info; an empty table gives 0.
        try (Cursor cursor = getDatabase().rawQuery("SELECT db_version FROM info")) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private static String readSchema(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.schema)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("schema.sql", e);
        }
    }
}
