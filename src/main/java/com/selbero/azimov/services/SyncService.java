package com.selbero.azimov.services;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.DatabaseHelper;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiEndpoint;
import app.services.EbApiRequest;
import app.favorites.AccessRestrictionUpdater;
import app.callbacks.DownloadCallback;
import app.util.EventBus;
import util.Logger;

/**
 * Brings the event's content from the platform into the content database. The platform sends
 * the tables whole, or only its version when the database already holds that version.
 */
public class SyncService {

    private static final String TAG = "SyncService";

    public static SyncService getInstance() {
        return AppRegistry.getInstance().get(SyncService.class);
    }

    public void refresh() {
        refresh(null);
    }

    /** Downloads the content; the callback and a DbDownloadEvent tell whether it succeeded. */
    public void refresh(final DownloadCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", DatabaseHelper.getVersion());
        ApiRequest.create(Controller.getAppContext(), ApiEndpoint.content_download.getUrl())
                .setGet()
                .setParams(params)
                .setObjectCallback((success, request, json) -> {
                    boolean stored = success && json != null && store(json);
                    EventBus.post(new AppServices.DbDownloadEvent(stored));
                    if (callback != null) {
                        callback.onResult(stored);
                    }
                })
                .enqueue();
    }

    public SyncTask getSyncTask() {
        return new SyncTask();
    }

    public SyncScheduler getSyncScheduler() {
        return new SyncScheduler();
    }

    /** Makes jobs that download the content and wait for it. */
    public class SyncTask {

        /** A job whose result is the content version stored; none when the download failed. */
        public Callable<Optional<Integer>> create() {
            return () -> {
                CompletableFuture<Boolean> stored = new CompletableFuture<>();
                refresh(stored::complete);
                return stored.get() ? Optional.of(DatabaseHelper.getVersion()) : Optional.empty();
            };
        }
    }

    /** Downloads the content later, on the main thread. */
    public class SyncScheduler {

        public void scheduleIn(Duration delay) {
            new Handler(Looper.getMainLooper()).postDelayed(SyncService.this::refresh, delay.toMillis());
        }
    }

    /** Whether the platform has not heard of some of the user's favorite changes. */
    public boolean needsSync() {
        try (android.database.Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT 1 FROM favorite_change LIMIT 1")) {
            return row.moveToFirst();
        }
    }

    /**
     * Sends the user's favorite changes to the platform; those it took are no longer pending. The
     * callback, when given, tells whether it took them.
     */
    public void sync(final DownloadCallback callback) {
        JSONArray changes = new JSONArray();
        try (android.database.Cursor rows = DatabaseHelper.getDatabase().rawQuery("SELECT type, serial, code FROM favorite_change")) {
            while (rows.moveToNext()) {
                changes.put(new JSONObject().put("type", rows.getString(0)).put("serial", rows.getLong(1))
                        .put("code", rows.getInt(2)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        EbApiRequest.create(ApiEndpoint.favorites_sync)
                .setJsonArrayBody(changes)
                .setObjectCallback((success, request, json) -> {
                    if (success) {
                        for (int i = 0; i < changes.length(); i++) {
                            JSONObject change = changes.optJSONObject(i);
                            DatabaseHelper.getDatabase().execute("DELETE FROM favorite_change WHERE type = ? AND serial = ? AND code = ?",
                                    change.optString("type"), change.optLong("serial"), change.optInt("code"));
                        }
                    }
                    if (callback != null) {
                        callback.onResult(success);
                    }
                })
                .enqueue();
    }

    /**
     * Replaces the tables that the content holds, in one transaction, then the table of the
     * events that the user may see.
     */
    boolean store(JSONObject content) {
        JSONObject tables = content.optJSONObject("tables");
        if (tables == null) {
            Logger.i(TAG, "content version " + content.optString("version") + " is up to date");
            return true;
        }
        Database db = DatabaseHelper.getDatabase();
        db.beginTransaction();
        try {
            for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
                String table = names.next();
                List<String> columns = db.columns(table);
                if (columns.isEmpty()) {
                    Logger.w(TAG, "no table " + table + " in the schema");
                    continue;
                }
                JSONArray rows = tables.getJSONArray(table);
                db.execute("DELETE FROM " + table);
                for (int i = 0; i < rows.length(); i++) {
                    insert(db, table, columns, rows.getJSONObject(i));
                }
                Logger.i(TAG, rows.length() + " rows in " + table);
            }
            db.execute("DELETE FROM info");
            db.execute("INSERT INTO info (db_version) VALUES (?)", content.getInt("version"));
            db.setTransactionSuccessful();
            Logger.i(TAG, "content version " + content.getInt("version") + " stored");
        } catch (JSONException e) {
            Logger.error(TAG, "content not stored", e);
            return false;
        } finally {
            db.endTransaction();
        }
        // the events' access rules may have changed with the content
        new AccessRestrictionUpdater().update(true);
        return true;
    }

    /** Inserts the row's values of the columns that the table has. */
    private static void insert(Database db, String table, List<String> columns, JSONObject row) {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (columns.contains(key)) {
                names.add(key);
                values.add(row.isNull(key) ? null : row.opt(key));
            }
        }
        if (names.isEmpty()) {
            return;
        }
        db.execute("INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
                + String.join(", ", Collections.nCopies(names.size(), "?")) + ")", values.toArray());
    }
}
