/*
 * Game client for the current event: getInstance keeps one instance per event id. Actions enter
 * through dispatchAction and run on the Scheduler executor. There logAction filters them, records
 * them in ActionStore and calls syncGameUserActions, which posts the pending rows;
 * handleSyncResult then marks them synced and refreshes the user stats. fetchSections,
 * getLeaderboard and fetchUserStats each enqueue a request and return at once what is in memory,
 * else what is cached in SharedPrefs, else an empty value. The responses later replace the field,
 * write the pref and post an EventBus event. sectionsByKey, filled by parseSections, is what
 * isActionKnown, isGoalReached and getSection consult.
 */
package app.game;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selbero.azimov.model.CurrentEvent;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.FeatureFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.services.EbApiRequest;

import app.services.Scheduler;

import app.api.ApiEndpoint;

import app.util.EventBus;

import app.db.ActionStore;

import app.util.DateUtils;

import app.util.FeatureChecks;

import util.Logger;

import app.util.Numbers;

import app.config.AppConfig;

import app.callbacks.ResultCallback;

public class GameApi {
    /**
     * Keyed by CurrentEvent.getId(), so each event keeps its own sections, leaderboard and stats
     * until reset clears the map.
     */
    protected static Map<String, GameApi> instances = new HashMap<>();
    private ArrayList<GameSection> sections;
    /**
     * Maps an action key to its GameAction, merged from every GameTabActions section. It stays
     * null until sections are parsed, and isActionKnown and isGoalReached treat null as "nothing
     * known".
     */
    private Map<String, GameAction> sectionsByKey;
    private ArrayList<LeaderboardEntry> leaderboard;
    private UserStats userStats;
    /** The ids of the actions in a request that has not answered yet, which a later sync leaves out. */
    private final Set<Integer> sending = Collections.synchronizedSet( new HashSet<>() );

    protected GameApi() {
    }

    private void saveUserStatsPref( JSONObject userStatsJson ) {
        SharedPrefs
                .getInstance()
                .putString( "PREF_GAME_USER_GLOBAL_STATS", userStatsJson.toString() );
    }

    private void saveLeaderboardPref( JSONArray leaderboardJson ) {
        SharedPrefs
                .getInstance()
                .putString( "PREF_LEADERBOARD_JSON_ARRAY", leaderboardJson.toString() );
    }

    private void saveTabsPref( JSONArray tabJson ) {
        SharedPrefs
                .getInstance()
                .putString( "PREF_GAME_TABS_JSON_ARRAY", tabJson.toString() );
    }

    /**
     * Sends every pending action that no earlier request carries in a single request, and makes no
     * request when there is none.
     * Rows are marked synced only in handleSyncResult after a successful response, so a failed
     * request leaves them pending for the next sync.
     */
    private void syncGameUserActions( final ResultCallback<String> resultCallback ) {
        // Column order read below: 0 row id, 1 action key, 2 data as a JSON string, 3 stored
        // timestamp string.
        Cursor c = ActionStore.queryPending();
        // With nothing pending the callback is never called.
        if( c.getCount() == 0 ) {
            closeCursor( c );
            return;
        }

        JSONArray actions;
        try {
            final List<Integer> ids = new ArrayList<>( c.getCount() );
            actions = new JSONArray();
            while( c.moveToNext() ) {
                int id = c.getInt( 0 );
                // Skips rows that an earlier request still carries, so two syncs started close
                // together do not send the same action twice.
                if( sending.contains( id ) ) {
                    continue;
                }
                String key = c.getString( 1 );
                String data = c.getString( 2 );
                String timestamp = c.getString( 3 );

                JSONObject action = new JSONObject();
                // Lowercased with Locale.US so the key does not depend on the device locale, for
                // example the Turkish dotless i.
                action.put( "key", key.toLowerCase( Locale.US ) );
                if( !TextUtils.isEmpty( data ) ) {
                    // The stored data string is parsed back into an object so it is sent nested
                    // rather than as an escaped string. Invalid JSON throws here, and the whole
                    // batch is dropped for this sync.
                    action.put( "data", new JSONObject( data  ) );
                }
                action.put( "timestamp", DateUtils.toTimestamp( DateUtils.parseDate( timestamp ) ) );

                actions.put( action );
                ids.add( id );
            }

            // Every pending row is already in flight. The finally block still closes the cursor.
            if( ids.isEmpty() ) {
                return;
            }
            // Marked before enqueueing so a sync running in parallel skips these ids;
            // handleSyncResult removes them again whether the request succeeds or fails.
            sending.addAll( ids );
            HashMap<String, String> params = new HashMap<>();
            // Sent as one form parameter holding the JSON array, for example
            // [{"key":"nav_item","data":{"index":2},"timestamp":...}].
            params.put( "actions", actions.toString() );

            EbApiRequest.create( ApiEndpoint.action_add_actions )
                    .withRole()
                    .setParams( params )
                    .setObjectCallback( ( result, apiRequest, response ) -> handleSyncResult( ids, resultCallback, result, apiRequest, response ) )
                    .enqueue();
        } catch( JSONException e ) {
            Logger.error( "com.selbero.azimov.game.GameApi", "Error when building the game actions JSON payload", e );
        } finally {
            // Runs on every path, including the early return for an all-in-flight batch.
            closeCursor( c );
        }
    }

    /**
     * Checks run in this order: game enabled, logged in, known key, goal not yet reached. Test
     * mode bypasses every check except the first. Passing actions are recorded locally before any
     * sync, so they survive a failed request.
     */
    private void logAction( @NonNull String type, @Nullable Map<String, Object> data, final ResultCallback<String> resultCallback ) {
        if( !AppConfig.isGameEnabled() ) {
            return;
        }

        if( !AppServices.getInstance().isLoggedIn() && !AppConfig.isTestMode() ) {
            return;
        }

        if( !isActionKnown( type ) && !AppConfig.isTestMode() ) {
            return;
        }

        if( isGoalReached( type ) && !AppConfig.isTestMode() ) {
            return;
        }

        if( AnalyticsEvent.NAV_ITEM.toString().equals( type ) ) {
            SharedPrefs sharedPrefs = SharedPrefs.getInstance();

            // For NAV_ITEM the data must hold an "index" entry, and null data throws here. The
            // pref name for index 3 is "PREF_MENU_ITEM_CLICKED3", so each menu index is logged
            // once for as long as the pref exists.
            String prefName = "PREF_MENU_ITEM_CLICKED" + data.get( "index" );
            if( sharedPrefs.contains( prefName ) ) {
                return;
            } else {
                sharedPrefs.putBoolean( prefName, true );
            }
        }

        // log the action to database
        ActionStore.record( type, data );

        // now sync game actions to remote
        if( !AnalyticsEvent.APP_OPEN.toString().equals( type ) && FeatureChecks.isSyncEnabled() ) {
            syncGameUserActions( resultCallback );
        }
    }

    /**
     * Errors from close are logged and swallowed, so they cannot escape the finally block in
     * syncGameUserActions.
     */
    private void closeCursor( @NonNull Cursor c ) {
        try {
            c.close();
        } catch( Exception e ) {
            Logger.error( "com.selbero.azimov.game.GameApi", "syncGameUserActions close", e );
        }
    }

    /**
     * Lazily creates the instance for the current event id, so a change of event gets a fresh
     * instance with empty fields.
     */
    public static GameApi getInstance() {
        String eventId = CurrentEvent.getId();
        if( !instances.containsKey( eventId ) ) {
            instances.put( eventId, new GameApi() );
        }

        return instances.get( eventId );
    }

    /** Drops the instances and what they hold in memory; the next getInstance reads the prefs again. */
    public static void reset() {
        instances.clear();
    }

    private boolean isConnectionsEnabled() {
        return AppConfig.isGameEnabled()
                && FeatureFlags.getInstance().isEnabled( FeatureFlags.Feature.action_connections );
    }

    /**
     * True only for a known action with a positive goal whose progress count has reached it. For
     * example, goal 5 with count 5 gives true and logAction drops the action, while goal 0 never
     * counts as reached. Before sections load it gives false.
     */
    private boolean isGoalReached( @NonNull String actionKey ) {
        if( actionKey == null || sectionsByKey == null ) {
            return false;
        }

        GameAction action = sectionsByKey.get( actionKey.toLowerCase() );
        if( action != null
                && action.getGoal() != null
                && action.getProgress() != null
                && action.getProgress().getCount() >= action.getGoal()
                && action.getGoal() > 0 ) {
            return true;
        }

        return false;
    }

    /**
     * CODE passes even before sections are loaded. Other keys must be in sectionsByKey, looked up
     * in lowercase.
     */
    private boolean isActionKnown( @NonNull String actionKey ) {
        if( AnalyticsEvent.CODE.toString().equals( actionKey ) ) {
            return true;
        }

        return sectionsByKey != null && actionKey != null && sectionsByKey.containsKey( actionKey.toLowerCase() );
    }

    private boolean isLoggedIn() {
        return AppServices.getInstance().isLoggedIn();
    }

    private void handleLeaderboardResult( boolean result, ApiRequest apiRequest, JSONArray response ) {
        // A failed or empty response keeps the previous leaderboard in memory and in prefs.
        if( !result || response == null ) {
            return;
        }

        saveLeaderboardPref( response );
        leaderboard = parseLeaderboard( response );
        EventBus.post( new LeaderboardUpdatedEvent( leaderboard ) );
    }

    private void handleTabsResult( boolean result, ApiRequest apiRequest, JSONArray response ) {
        // An empty array is ignored, so the tabs already held and cached stay in place.
        if( !result || response == null || response.length() == 0 ) {
            return;
        }

        saveTabsPref( response );
        // post is true here, so subscribers get a SectionUpdatedEvent per section and then
        // SectionsLoadedEvent.
        sections = parseSections( response, true );
    }

    private void handleRankResult( boolean result, ApiRequest apiRequest, JSONObject response ) {
        if( !result || response == null ) {
            return;
        }

        updateUserStats( response );
    }

    /**
     * The callback's outcome comes from the last element of the response's "request" array:
     * success when it has no "error" key, with its "info" text, or an empty string when "info" is
     * absent. Without that array the callback gets (null, null), and on failure it is not called
     * at all.
     */
    private void handleSyncResult( List<Integer> ids, ResultCallback resultCallback, boolean result, ApiRequest apiRequest, JSONObject response ) {
        // Removed before the result check so failed rows become eligible for the next sync.
        sending.removeAll( ids );
        if( !result || response == null ) {
            return;
        }

        ActionStore.markSynced( ids );

        if( response.has( "rank" ) ) {
            updateUserStats( response.optJSONObject( "rank" ) );
        }

        if( resultCallback != null ) {
            JSONArray requests = response.optJSONArray( "request" );
            if( requests != null && requests.length() >= 1 ) {
                JSONObject request = requests.optJSONObject( requests.length() - 1 );
                resultCallback.onResult( !request.has( "error" ), request.optString( "info" ) );
            } else {
                resultCallback.onResult( null, null );
            }
        }
    }

    private void doTrack( final String type, final Map<String, Object> data, final ResultCallback<String> resultCallback ) {
        logAction( type, data, resultCallback );
    }

    /**
     * Unparsable stored stats give null, and fetchUserStats then falls back to an empty UserStats.
     */
    private UserStats loadUserStats() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        if( sharedPrefs.contains( "PREF_GAME_USER_GLOBAL_STATS" ) ) {
            try {
                return new UserStats( new JSONObject( sharedPrefs.getString( "PREF_GAME_USER_GLOBAL_STATS", "{}" ) ) );
            } catch( JSONException e ) {
                // do nothing, stats not valid
            }
        }

        return null;
    }

    /**
     * Returns null when the pref is missing or not a JSON array.
     */
    private JSONArray loadLeaderboardJson() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        if( sharedPrefs.contains( "PREF_LEADERBOARD_JSON_ARRAY" ) ) {
            try {
                return new JSONArray( sharedPrefs.getString( "PREF_LEADERBOARD_JSON_ARRAY", null ) );
            } catch( JSONException e ) {
                Logger.error( "com.selbero.azimov.game.GameApi", "Error while parsing leaderboard JSON array from prefs", e );
            }
        }

        return null;
    }

    /**
     * Returns null when the pref is missing or not a JSON array.
     */
    private JSONArray loadTabsJson() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        if( sharedPrefs.contains( "PREF_GAME_TABS_JSON_ARRAY" ) ) {
            try {
                return new JSONArray( sharedPrefs.getString( "PREF_GAME_TABS_JSON_ARRAY", null ) );
            } catch( JSONException e ) {
                Logger.error( "com.selbero.azimov.game.GameApi", "Error while parsing tabs JSON array from prefs", e );
            }
        }

        return null;
    }

    /**
     * Shared by the rank request and by the "rank" object in a sync response. It updates memory
     * and prefs, then notifies subscribers.
     */
    private void updateUserStats( JSONObject statsJson ) {
        userStats = new UserStats( statsJson );
        saveUserStatsPref( statsJson );
        EventBus.post( new UserStatsChangedEvent( userStats ) );
    }

    @Nullable
    private ArrayList<LeaderboardEntry> parseLeaderboard( @NonNull JSONArray response ) {
        ArrayList<LeaderboardEntry> entries = new ArrayList<>( response.length() );
        for( int i = 0; i < response.length(); i++ ) {
            // A non-object element yields null, which is passed to LeaderboardEntry as is.
            JSONObject entryJson = response.optJSONObject( i );
            LeaderboardEntry leaderboardEntry = new LeaderboardEntry( entryJson );
            entries.add( leaderboardEntry );
        }

        return entries;
    }

    @Nullable
    private ArrayList<GameSection> parseSections( @NonNull JSONArray response, boolean post ) {
        ArrayList<GameSection> sections = new ArrayList( response.length() );

        sectionsByKey = new HashMap<>();

        try {
            for( int i = 0; i < response.length(); i++ ) {
                // getJSONObject throws on a non-object element. The sections parsed before it are
                // returned, and SectionsLoadedEvent is not posted.
                GameSection tab = GameSectionFactory.create( response.getJSONObject( i ) );
                // The factory may return null for a section it cannot build, and such sections are
                // skipped.
                if( tab != null ) {
                    if( tab instanceof GameTabActions ) {
                        sectionsByKey.putAll( ( ( GameTabActions ) tab ).getActionsByKey() );
                    }

                    sections.add( tab );
                    if( post ) {
                        EventBus.post( new SectionUpdatedEvent( tab ) );
                    }
                }
            }

            if( post ) {
                EventBus.post( new SectionsLoadedEvent( sections ) );
            }
        } catch( JSONException e ) {
            Logger.error( "com.selbero.azimov.game.GameApi", "error parsing action_get_sections JSON", e );
        }

        return sections;
    }

    /**
     * Refreshes the sections and sends pending actions without a callback. It does nothing unless
     * both the game and the action_connections flag are enabled.
     */
    public void refreshAll() {
        if( !isConnectionsEnabled() ) {
            return;
        }

        try {
            fetchSections();
        } catch( PermissionDeniedException e ) {
            Logger.warn( "com.selbero.azimov.game.GameApi", "No permission to fetch game sections" );
        }

        syncGameUserActions( null );
    }

    /**
     * logAction, the database write and the sync all run on the Scheduler executor rather than on
     * the caller's thread.
     */
    public void dispatchAction( final String action, final Map<String, Object> data, final ResultCallback<String> resultCallback ) {
        Scheduler.getExecutor().execute( () -> doTrack( action, data, resultCallback ) );
    }

    public void sendAction( AnalyticsEvent action ) {
        dispatchAction( action.toString(), null, null );
    }

    public void sendActionWithParams( AnalyticsEvent action, final Map<String, Object> data ) {
        if( action == null ) {
            return;
        }

        dispatchAction( action.toString(), data, null );
    }

    public void sendActionWithCallback( AnalyticsEvent action, final Map<String, Object> data, final ResultCallback<String> resultCallback ) {
        if( action == null ) {
            return;
        }

        dispatchAction( action.toString(), data, resultCallback );
    }

    /**
     * A null or empty code sends nothing. Otherwise only the first 7 characters of the code's hash
     * are sent, never the code itself.
     */
    public void sendHashAction( String action, Event event, String code ) {
        HashMap<String, Object> data;
        if( !TextUtils.isEmpty( code ) ) {
            data = new HashMap<>();
            data.put( "hash", Numbers.hash( code ).substring( 0, 7 ) );

            sendSerialAction( action, event, data, null );
        }
    }

    public void sendHashedAction( AnalyticsEvent action, Event event, String code ) {
        sendHashAction( action.toString(), event, code );
    }

    /**
     * The entries of data are added after "serial" and "type", so a data entry with either key
     * overrides the event's value.
     */
    public void sendSerialAction( String action, Event event, Map<String, Object> data, final ResultCallback<String> resultCallback ) {
        Map<String, Object> actionData = new HashMap<>();
        actionData.put( "serial", event.getSerial() );
        actionData.put( "type", event.getType() );

        if( data != null ) {
            actionData.putAll( data );
        }

        dispatchAction( action, actionData, resultCallback );
    }

    public void sendSerialAction( AnalyticsEvent action, Event event ) {
        sendSerialAction( action.toString(), event, null, null );
    }

    /**
     * When sections were never parsed, fetchSections fills sectionsByKey from the prefs cache if
     * there is one. Without a cache the map becomes empty, so this returns null and later calls do
     * not trigger another fetch from here; the map is filled once handleTabsResult parses a
     * response.
     */
    public GameAction getSection( String key ) {
        if( sectionsByKey == null ) {
            try {
                fetchSections();
            } catch( PermissionDeniedException e ) {
                Logger.warn( "com.selbero.azimov.game.GameApi", "No permission to fetch game sections" );
            }
        }

        if( sectionsByKey == null ) {
            sectionsByKey = new HashMap<>();
        }

        return sectionsByKey.get( key );
    }

    @NonNull
    public ArrayList<LeaderboardEntry> getLeaderboard() {
        HashMap<String, String> params = new HashMap<>();
        params.put( "show_names", "1" );

        EbApiRequest.create( ApiEndpoint.action_leaderboard )
                .withRole()
                .setGet()
                .setParams( params )
                .setArrayCallback( ( result, apiRequest, response ) -> handleLeaderboardResult( result, apiRequest, response ) )
                .enqueue();

        if( leaderboard == null ) {
            JSONArray leaderboardJson = loadLeaderboardJson();
            if( leaderboardJson != null ) {
                leaderboard = parseLeaderboard( leaderboardJson );
            }
        }

        if( leaderboard == null ) {
            leaderboard = new ArrayList<>();
        }

        return leaderboard;
    }

    @NonNull
    public ArrayList<GameSection> fetchSections()
            throws PermissionDeniedException {

        // Thrown only for a logged-in user without connections. A logged-out user still gets the
        // request and the cached sections.
        if( !isConnectionsEnabled() && isLoggedIn() ) {
            throw new PermissionDeniedException();
        }

        EbApiRequest.create( ApiEndpoint.action_get_sections )
                .setGet()
                .setArrayCallback( ( result, apiRequest, response ) -> handleTabsResult( result, apiRequest, response ) )
                .enqueue();

        if( sections == null ) {
            JSONArray tabsJson = loadTabsJson();
            if( tabsJson != null ) {
                sections = parseSections( tabsJson, false );
            }
        }

        if( sections == null ) {
            sections = new ArrayList<>();
        }

        return sections;
    }

    /**
     * Returns the held, cached or empty stats at once. The response replaces them later and posts
     * UserStatsChangedEvent.
     */
    public UserStats fetchUserStats() {
        EbApiRequest.create( ApiEndpoint.action_get_rank )
                        .withRole()
                        .setGet()
                        .setObjectCallback( ( result, apiRequest, response ) -> handleRankResult( result, apiRequest, response ) )
                        .enqueue();

        if( userStats == null ) {
            userStats = loadUserStats();
        }

        if( userStats == null ) {
            userStats = new UserStats();
        }

        return userStats;
    }
}
