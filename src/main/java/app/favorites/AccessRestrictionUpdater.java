package app.favorites;

import android.database.Cursor;

import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.SharedPrefs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import com.selbero.azimov.model.Database;
import util.Logger;

import contracts.AccessEvaluator;

import flow.ParallelFlow;

import schedulers.ExecutorSchedulers;

/**
 * Builds the Allowed table from the access restrictions of the events
 */
public class AccessRestrictionUpdater {
    /**
     * The entries list
     */
    private List<AccessEntry> restrictions;

    /**
     * Constructor
     */
    public AccessRestrictionUpdater() {
        // The table is created here only when a database exists. update drops and recreates it in
        // any case.
        if (isDatabaseAvailable()) {
            createAllowedTable();
        }
    }

    /**
     * Indicates the database is available
     * @return true if available, false otherwise
     */
    private boolean isDatabaseAvailable() {
        return getDatabase() != null;
    }

    /**
     * Creates the allowed table if needed
     */
    private void createAllowedTable() {
        // id holds the event serial, allowed holds the evaluator result, and type comes from the
        // entry. Both lookup columns are indexed.
        if (!Database.tableExists(getDatabase(),"Allowed")) {
            Database db=getDatabase();
            try {
                db.beginTransaction();
                db.execute(
                "CREATE TABLE Allowed( "+
                    "id TEXT PRIMARY KEY, "+
                    "allowed INTEGER, "+
                    "type TEXT "+
                " )");
                db.execute("CREATE INDEX IF NOT EXISTS \"Allowed_type\" ON Allowed (type);");
                db.execute("CREATE INDEX IF NOT EXISTS \"Allowed_allowed\" ON Allowed (allowed);");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Loads the event entries
     */
    private void loadEvents(){
        // Reads every event row into memory before any evaluation.
        Cursor cursor=getDatabase().rawQuery(
                "SELECT serial, access_effect, access_restriction FROM event");
        restrictions = new ArrayList<>();
        while(cursor.moveToNext()) {
            long serial=cursor.getLong(0);
            String accessEffect=cursor.getString(1);
            String accessRestriction=cursor.getString(2);
            // The constructor takes the restriction before the effect, which is the reverse of the
            // SELECT column order.
            restrictions.add(new AccessEntry(serial,accessRestriction,accessEffect));
        }
        cursor.close();
    }

    /**
     * Indicates if the database is locked
     * @return true if locked, false otherwise
     */
    private boolean isDatabaseLocked(){
        Database databaseWrapper=getDatabase();
        if ( databaseWrapper == null ){
            return true;
        }
        SQLiteDatabase db=databaseWrapper.getSQLiteDatabase();
        // A missing wrapper, a missing or closed database, or a lock held by another thread all
        // count as locked, so update returns without doing anything.
        return db == null || !db.isOpen() || db.isDbLockedByOtherThreads();
    }

    /**
     * Drops the allowed table
     */
    private void dropAllowedTable(){
        getDatabase().execute("DROP TABLE IF EXISTS Allowed");
    }

    /**
     * Indicates if the event table exists
     * @return boolean status
     */
    private boolean hasEventTable(){
        return Database.tableExists(getDatabase(),"event");
    }

    /**
     * Fills the access entry for parallel flow processing
     * @param evaluator the evaluator
     * @param restriction the access restriction
     * @return the updated access entry
     * @throws Exception if an unexpected error happens
     */
    private static AccessEntry fillAccess(AccessEvaluator evaluator, AccessEntry restriction) throws Exception {
        // Mutates and returns the same entry so it can serve as a map step.
        restriction.setAllowed(evaluator.evaluate(restriction));
        return restriction;
    }

    /**
     * Inserts the entries in the allowed table
     */
    private void insertAllowed(){
        Database db=getDatabase();
        SQLiteStatement statement=db.compileStatement(
                "INSERT INTO Allowed(id,allowed,type) VALUES (?,?,?)");
        try {
            // All rows go in one transaction. On SQLException the error is logged and
            // setTransactionSuccessful is skipped, so none of the rows are kept.
            db.beginTransaction();
            for(AccessEntry entry:restrictions){
                // The serial is bound as a long. The TEXT column's affinity stores it as text.
                statement.bindLong(1,entry.getSerial());
                statement.bindLong(2,entry.getAllowed());
                statement.bindString(3,entry.getType());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        }
        catch (SQLException e){
            Logger.warn("AccessRestrictionUpdater","Error inserting into the allowed table",e);
        }
        finally {
            db.endTransaction();
            statement.close();
        }
    }

    /**
     * Computes the access for a set of entries
     */
    private void computeAccess(){
        AccessEvaluator evaluator =AppRegistry.getInstance().getAccessEvaluator();
        // Above 2500 entries, evaluation runs in parallel on the io scheduler. Otherwise it runs
        // inline on the calling thread. The evaluator must therefore tolerate concurrent calls.
        if ( restrictions.size() > 2500 ) {
            this.restrictions = (List) ParallelFlow.fromList(new LinkedList<>(restrictions)).parallel().
                    on(ExecutorSchedulers.io()).
                    map(restriction -> fillAccess(evaluator, restriction)).
                    sequential().
                    first().
                    get();
        }
        else{
            for(AccessEntry restriction:restrictions){
                restriction.setAllowed(evaluator.evaluate(restriction));
            }
        }
    }

    /**
     * Refresh
     */
    private void refresh(){
        if ( isDatabaseAvailable() ) {
            loadEvents();
            // With no events nothing is computed or inserted, so the recreated table stays empty.
            if ( restrictions.size() > 0 ) {
                computeAccess();
                insertAllowed();
            }
        }
    }

    /**
     * Gets the database
     *
     * @return the database
     */
    public Database getDatabase() {
        return DatabaseHelper.getDatabase();
    }

    public void update(boolean forceUpdate) {
        // The preference makes the full run happen once. forceUpdate bypasses that check.
        if ( !forceUpdate && SharedPrefs.getInstance().getBoolean("pref_has_run_restrictions_full",false) ) {
            return ;
        }
        if ( isDatabaseLocked() ){
            return ;
        }
        if ( !isDatabaseAvailable() || !hasEventTable() ){
            return ;
        }

        Logger.info("AccessRestrictionUpdater","Setting up the allowed table");

        // drop and recreate the table
        Database db=getDatabase();
        try {
            // Drop and recreate run inside one transaction, and createAllowedTable's own
            // transaction nests within it.
            db.beginTransaction();
            dropAllowedTable();
            createAllowedTable();
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }

        // refresh the table
        refresh();

        // Set after refresh even if no rows were inserted or the insert was rolled back.
        SharedPrefs.getInstance().putBoolean("pref_has_run_restrictions_full",true);
    }
}
