/*
 * Turns in-app links into screens. A static registry filled by init maps each route path, after
 * one step of alias lookup, to a screen class name and an optional factory, and each Nav instance
 * is one navigation request made of a path plus a map of string parameters. A Nav is built from a
 * path, an Event or a link Uri; the Uri constructor splits the path into route and trailing
 * wildcard serial, renames query keys through the parameter aliases, and may turn the request into
 * an interstitial or tab screen before it merges NavHelper's extra parameters. Every typed getter
 * and setter reads and writes that one params map as strings, so flags, numbers and arrays all
 * share one encoding. buildUrl turns a Nav back into a link, createFragment builds its screen,
 * resolveModel finds the Event it points at, and toPendingIntent wraps it for a notification. init
 * must run before any lookup, because the route and alias maps start empty.
 */
package app.favorites;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import account.CreateAccountFragment;
import app.aroundme.AroundMeFragment;
import nortevel.NorteVelFragment;
import app.beacon.debug.BeaconDebugFragment;
import beacon.BeaconDebugStatusFragment;

import com.pritelor.core.fragment.DebugFragment;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Loader;
import com.selbero.azimov.model.AppInfo;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.VenueModel;

import app.config.AppConfig;

import game.GameActionFragment;
import app.game.GameFragment;
import game.GameRulesFragment;
import game.LeaderboardFragment;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import location.LocationParser;

import logout.LogoutDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qrcode.QrCodeDialog;
import qrcode.QrCodeFragment;

import app.resources.StringIds;

import search.SearchFactory;

import app.search.EventSearchFragment;
import app.search.SearchFragmentFactory;

import app.services.SyncUserStore;

import tags.TagsFragment;

import app.ui.AboutFragment;
import app.ui.AlertOptionsFragment;
import app.ui.ActionListFragment;
import app.ui.AppSettingsFragment;
import app.ui.AttendeeTabsFragment;
import app.ui.BadgeScannerFragment;
import app.ui.BannerFragment;
import app.ui.CategoryListFragment;
import app.ui.ContainerFragment;
import app.ui.DetailMenuFragment;
import app.ui.DiscoverFragment;
import app.ui.EventFragment;
import app.ui.EventListFragment;
import app.ui.EmptyTextFragment;
import app.ui.EventTypeFragment;
import app.ui.FeedbackViewPagerFragment;
import ui.InboxFragment;
import app.ui.IndexListFragment;
import app.ui.InterstitialFragment;
import app.ui.LivePollsFragment;
import app.ui.LocationToggleFragment;
import app.ui.MainTabsFragment;
import app.ui.MapFragment;
import app.ui.MasterListFragment;
import app.ui.MessageFragment;
import app.ui.MessagesFragment;
import app.ui.MyProfileFragment;
import app.ui.PagerHostFragment;
import app.ui.PickerFragment;
import app.ui.PostMessageFragment;
import app.ui.RolesListFragment;
import app.ui.ScanResultFragment;
import app.ui.SearchFragment;
import app.ui.SearchResultsFragment;
import app.ui.SendMessageFragment;
import app.ui.ServiceStartFragment;
import app.ui.TabsFragment;
import app.ui.NotesTabsFragment;
import app.ui.VenueFragment;
import app.ui.VideoFragment;
import app.ui.VideoPlayerFragment;
import app.ui.WebFragment;
import app.ui.ZoomImageFragment;

import util.AppUtils;
import util.ArrayUtils;
import util.JsonUtils;
import util.LocationUtils;
import util.Logger;
import util.ModelLookup;
import util.RouteArgs;

/**
 * Each instance is a mutable request. The templates held in the static maps are never handed out
 * directly: forPath and forClassName return copies, so changing a returned Nav leaves the registry
 * as it was.
 */
public final class Nav implements Serializable {
    /**
     * Builds the screen for a route from the request. When it returns null, createFragment falls
     * back to instantiating the route's class by reflection.
     */
    public static interface FragmentFactory {
        Fragment create(Nav nav);
    }

    /**
     * Keyed by the path after alias lookup at registration time. Each value is a template holding
     * only path, class name and factory, with no params.
     */
    private static HashMap<String, Nav> routesByPath = new HashMap<>();
    /**
     * Keyed by class name. A class registered under several paths keeps only the last one:
     * AttendeeTabsFragment is mapped to "/attendee_category" first and then to "/attendees", so
     * forClass returns the "/attendees" route.
     */
    private static HashMap<String, Nav> routesByClass = new HashMap<>();
    /**
     * Alias path to target path. resolveAlias follows one step only, so an alias whose target is
     * itself an alias is not followed further.
     */
    private static HashMap<String, String> pathAliases = new HashMap<>();
    /**
     * Only keys read from link query strings and from mergeJson pass through this map. The put*
     * setters write their keys as given.
     */
    private static HashMap<String, String> paramAliases = new HashMap<>();
    // Read from resources in init(); used as the URL scheme when building full URLs.
    private static String appTitle = "";
    /**
     * Filled only by the Uri constructor; every other constructor leaves it "". buildUrl writes it
     * right after the scheme.
     */
    private String host = "";
    private String path;
    /**
     * Holds all request state as strings. buildUrl keeps "pid" out of the link and writes
     * "wildcard_serial" as the last path segment instead of as a query parameter.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Set when the link path starts with "/custom". The prefix is dropped from path and put back
     * by buildUrl.
     */
    private boolean custom;
    private String className;
    private FragmentFactory factory;
    /**
     * True for navs parsed from a Uri that carries a scheme, false for every other constructor.
     * copyFrom carries it over.
     */
    private boolean external;
    /**
     * Null until isActivityTarget first computes it. copyFrom does not copy it, so each copy
     * computes it again.
     */
    private Boolean isActivity = null;

    /**
     * Used only by registerFactoryRoute. The path is resolved through the aliases known at the
     * moment of registration.
     */
    private Nav(String path, String className, HashMap<String, String> params, FragmentFactory factory, boolean external) {
        this.path = resolveAlias(path);
        this.className = className;
        this.factory = factory;
        // A null map keeps the empty map from the field initializer, so params is never null.
        if(params != null) {
            this.params = params;
        }

        this.external = external;
    }

    private void putInt(String key, int value) {
        this.params.put(key, Integer.toString(value));
    }

    /**
     * Looks the model up by path and serial first. Only if that finds nothing and the nav has an
     * object type does it try ModelLookup by id, and then Event.findByRef. Only the first of
     * several obj_types is used.
     */
    private Event findModel(long serial) {
        String[] objTypes = this.getObjTypes();
        String objType = objTypes != null && objTypes.length != 0?objTypes[0]:null;
        Event model = Event.findByPath(this.path, serial);
        if(model == null && !TextUtils.isEmpty(objType)) {
            model = ModelLookup.findById(objType, serial);
            if(model == null) {
                model = Event.findByRef(objType, serial);
            }
        }

        return model;
    }

    /**
     * Exact key lookup with no alias step, so callers pass a path that is already resolved. An
     * unknown path gives null.
     */
    private static FragmentFactory factoryForPath(String path) {
        Nav nav = routesByPath.get(path);
        return nav == null?null:nav.factory;
    }

    /**
     * Returns -1 both for a missing or empty value and for text that is not a number, such as
     * "12a"; only the second case is logged.
     */
    private long parseLongParam(String longParam) {
        if(!TextUtils.isEmpty(longParam)) {
            try {
                return Long.parseLong(longParam);
            } catch (NumberFormatException e) {
                Logger.error("com.selbero.azimov.Nav", "invalid param to long", e);
            }
        }

        return -1L;
    }

    /**
     * A true flag is stored as "1". A false flag removes the key, so a reader with a default of
     * true still sees true; putBoolean keeps the key instead.
     */
    private void setFlag(String flag, boolean value) {
        if(value) {
            this.params.put(flag, "1");
        } else {
            this.params.remove(flag);
        }

    }

    private boolean isFlagSet(String flag) {
        return this.getFlag(flag);
    }

    /**
     * A null or empty value removes the key rather than storing "", which keeps hasTabs and the
     * null checks on params truthful.
     */
    private void putString(String key, String value) {
        if(TextUtils.isEmpty(value)) {
            this.params.remove(key);
        } else {
            this.params.put(key, value);
        }

    }

    /**
     * Stores "true" or "false" and always keeps the key. getBooleanOr reads "false" as false even
     * when its default is true, as canGoBack does.
     */
    private void putBoolean(String key, boolean value) {
        this.params.put(key, String.valueOf(value));
    }

    /**
     * Joins with commas: {"event","venue"} is stored as "event,venue". A null or empty array
     * removes the key. A value that itself holds a comma comes back as two entries.
     */
    private void putStrings(String key, String[] values) {
        if(values != null && values.length != 0) {
            String value = TextUtils.join(",", values);
            this.params.put(key, value);
        } else {
            this.params.remove(key);
        }

    }

    private String[] getArrayParam(String param) {
        String arrayText = this.params.get(param);
        // "event,venue" comes back as {"event","venue"}. A missing or empty value gives null, not
        // an empty array.
        return arrayText != null && arrayText.length() != 0?arrayText.split(","):null;
    }

    /**
     * Never returns null; a missing key reads as "".
     */
    public String getStringParam(String param) {
        String result = this.params.get(param);
        return result == null?"":result;
    }

    /**
     * A missing parameter parses the empty string, so callers get an empty Uri rather than null.
     */
    private Uri getUriParam(String param) {
        String url = this.getStringParam(param);
        return Uri.parse(url);
    }

    public boolean getFlag(String key) {
        return this.getBooleanOr(key, false);
    }

    /**
     * putAll overwrites, so extras from NavHelper replace link parameters that have the same key.
     */
    private void mergeExtras() {
        Map extras = NavHelper.instance().paramsFor(this);
        if(extras != null) {
            this.params.putAll(extras);
        }

    }

    /**
     * One lookup only. A null path or a path with no alias is returned unchanged.
     */
    private static String resolveAlias(String path) {
        String alias = path == null?null:pathAliases.get(path);
        return alias != null?alias:path;
    }

    private static String mapKey(String paramName) {
        // replace removes every "android_" in the name, not only a leading one, and the alias is
        // applied afterwards: "android_nav_title" becomes "nav_title" and then "title".
        paramName = paramName == null?null:paramName.replace("android_", "");
        String mapped = paramName == null?null:paramAliases.get(paramName);
        return mapped != null?mapped:paramName;
    }

    /**
     * The params map is copied, so later changes to the copy do not reach the source. host and
     * custom keep their field defaults ("" and false), and isActivity stays uncomputed.
     */
    private void copyFrom(Nav other) {
        this.path = other.path;
        this.className = other.className;
        this.params = new HashMap(other.params);
        this.factory = other.factory;
        this.external = other.external;
    }

    public static String getAppTitle() {
        return appTitle;
    }

    /**
     * Applies to lookups made after the call. A route registered earlier under the alias path
     * keeps the key it was given.
     */
    public static void registerAlias(String alias, String path) {
        pathAliases.put(alias, path);
    }

    /**
     * Exact lookup with no alias step; null for unknown paths and for routes registered with a
     * null class.
     */
    public static String classNameForPath(String path) {
        Nav nav = routesByPath.get(path);
        return nav == null?null:nav.className;
    }

    public static void init(Context context) {
        // Read first, because buildUrl prefixes links with this value and leaves the scheme out
        // while it is "".
        appTitle = context.getResources().getString(StringIds.app_scheme);
        registerRoute("/about", AboutFragment.class.getName());
        registerAlias("/info", "/about");
        // A route with no class: it can be found by path but not by class, and createFragment
        // returns null for it.
        registerRoute("/action_link", (String)null);
        registerRoute("/action_links", ActionListFragment.class.getName());
        registerAlias("/action_tiles", "/action_links");
        registerRoute("/around_me", AroundMeFragment.class.getName());
        registerAlias("/attendee_around_me", "/around_me");
        registerRoute("/attendee_list", CategoryListFragment.class.getName());
        registerAlias("/attendee_table", "/attendee_list");
        registerRoute("/attendee_category", AttendeeTabsFragment.class.getName());
        registerAlias("/attendee_message", "/inbox");
        // Replaces the class mapping made for "/attendee_category" just above.
        registerRoute("/attendees", AttendeeTabsFragment.class.getName());
        registerRoute("/barcode_viewer", QrCodeFragment.class.getName());
        // the user's code in a dialog (QrCodeDialog), of the link's barcode_format, width and height
        registerFactoryRoute("/barcode_dialog", QrCodeDialog.class.getName(), nav -> dialogOf(new QrCodeDialog(), nav));
        registerRoute("/barcode_scanner", ScanResultFragment.class.getName());
        registerRoute("/beacon_debug", BeaconDebugFragment.class.getName());
        registerRoute("/beacon_debug_status", BeaconDebugStatusFragment.class.getName());
        registerRoute("/create_account", CreateAccountFragment.class.getName());
        registerRoute("/data_sets", "PidPickerVC");
        registerAlias("/data_set_categories", "/data_sets");
        registerRoute("/debug", DebugFragment.class.getName());
        registerAlias("/xomo_debug", "/debug");
        registerRoute("/discover", DiscoverFragment.class.getName());
        registerRoute("/event_category", EventFragment.class.getName());
        registerAlias("/event_categories", "/event_category");
        // Its target route is registered further down. Aliases are looked up when a Nav is built,
        // so for navs created after init the order within init does not matter.
        registerAlias("/data_set_category", "/event_guide");
        registerRoute("/events", EventListFragment.class.getName());
        registerAlias("/events_az", "/events");
        registerAlias("/events_list", "/events");
        registerRoute("/sessions_with_polls", LivePollsFragment.class.getName());
        registerRoute("/favorites", MainTabsFragment.class.getName());
        registerRoute("/feedback", FeedbackViewPagerFragment.class.getName());
        registerAlias("/incomplete_feedback", "/feedback");
        registerAlias("/feedback_favorites", "/feedback");
        registerAlias("/session_evaluation", "/feedback");
        registerRoute("/game", GameFragment.class.getName());
        registerRoute("/game_action", GameActionFragment.class.getName());
        registerRoute("/game_rules", GameRulesFragment.class.getName());
        registerRoute("/leaderboard", LeaderboardFragment.class.getName());
        registerRoute("/psn_message", MessageFragment.class.getName());
        registerRoute("/html", WebFragment.class.getName());
        registerAlias("/web", "/html");
        registerRoute("/inbox", InboxFragment.class.getName());
        registerAlias("/event_type", "/index");
        registerRoute("/index_category", EventTypeFragment.class.getName());
        registerAlias("/event_type_category", "/index_category");
        registerAlias("/event_type_categories", "/index_category");
        registerAlias("/index_categories", "/index_category");
        registerRoute("/indexes", IndexListFragment.class.getName());
        registerAlias("/event_types", "/indexes");
        registerRoute("/interstitial_video", VideoFragment.class.getName());
        registerRoute("/interstitial_image", InterstitialFragment.class.getName());
        registerRoute("/intro", "IntroVC");
        registerRoute("/login", NorteVelFragment.class.getName());
        registerRoute("/logout", ServiceStartFragment.class.getName());
        registerRoute("/logout_dialog", LogoutDialogFragment.class.getName());
        registerRoute("/map", ContainerFragment.class.getName());
        registerRoute("/internal_map_detail", MapFragment.class.getName());
        registerRoute("/messages", MessagesFragment.class.getName());
        registerRoute("/my_profile", MyProfileFragment.class.getName());
        registerAlias("/my_attendee", "/my_profile");
        registerRoute("/notes", NotesTabsFragment.class.getName());
        registerAlias("/passwordless_login", "/login");
        registerAlias("/magic-link", "/login");
        registerRoute("/psn_post", PostMessageFragment.class.getName());
        registerRoute("/psn", MasterListFragment.class.getName());
        registerRoute("/roles", RolesListFragment.class.getName());
        registerRoute("/scanner", BadgeScannerFragment.class.getName());
        registerFactoryRoute("/search", PagerHostFragment.class.getName(), new SearchFactory());
        registerFactoryRoute("/search_results", EventSearchFragment.class.getName(), new SearchFragmentFactory());
        registerRoute("/session_live_stream_compose", SendMessageFragment.class.getName());
        registerRoute("/settings", AppSettingsFragment.class.getName());
        registerAlias("/preferences", "/settings");
        registerRoute("/tabs", TabsFragment.class.getName());
        registerRoute("/tags", TagsFragment.class.getName());
        registerRoute("/tags_list", SearchResultsFragment.class.getName());
        registerRoute("/tags_selection", SearchFragment.class.getName());
        registerRoute("/venue_category", VenueFragment.class.getName());
        registerAlias("/venue_categories", "/venue_category");
        registerRoute("/venues", DetailMenuFragment.class.getName());
        registerRoute("/video", VideoPlayerFragment.class.getName());
        registerRoute("/view_image", BannerFragment.class.getName());
        registerRoute("/zoom_image", ZoomImageFragment.class.getName());
        // the screens that name their own path: the filters of a list, the schedule by day
        registerRoute("/filters", app.filters.FilterFragment.class.getName());
        // The path is built from the schedule tab's URL type, with a leading slash added.
        registerRoute("/" + app.schedule.ScheduleType.ScheduleTab.SCHEDULE.getUrlType(),
                com.pritelor.library.feature.schedule.view.ScheduleFragment.class.getName());
        // the event guide that "/data_set_category" leads to: the events of a multi-event app
        registerRoute("/event_guide", com.pritelor.multievent.view.list.MEGEventListFragment.class.getName());
        // the surveys of the object that the link names ("obj_types", "id"), or of the current event
        registerRoute("/survey", app.survey.SurveyFragment.class.getName());
        // a session's reminder options (AlertOptionsFragment): the link's reminder_serial, else its event_serial
        registerFactoryRoute("/alert_options", AlertOptionsFragment.class.getName(), nav -> {
            Bundle args = new Bundle();
            // reminder_serial "15" with no event_serial puts only reminder_serial = 15 into the
            // arguments; both are added when both are present.
            for (String serial : new String[] {"reminder_serial", "event_serial"}) {
                if (!nav.getStringParam(serial).isEmpty()) {
                    // A value that is not a number throws NumberFormatException out of
                    // createFragment, because nothing here catches it.
                    args.putLong(serial, Long.parseLong(nav.getStringParam(serial)));
                }
            }
            Fragment options = new AlertOptionsFragment();
            options.setArguments(args);
            return dialogOf(options, nav);
        });
        // the venues of the sessions in range, with the switch of the session tracker (LocationToggleFragment)
        registerRoute("/location_toggle", LocationToggleFragment.class.getName());
        // a screen of one text, the link's text (EmptyTextFragment)
        registerFactoryRoute("/empty_text", EmptyTextFragment.class.getName(), nav -> {
            Bundle args = new Bundle();
            RouteArgs.putArgs(nav, args);
            // Written after putArgs, so this key holds the link's text, or "" when the link has
            // none.
            args.putString("ARG_EMPTY_TEXT", nav.getStringParam("text"));
            Fragment text = new EmptyTextFragment();
            text.setArguments(args);
            return text;
        });
        // the events to choose from (PickerFragment)
        registerFactoryRoute("/picker", PickerFragment.class.getName(), nav -> dialogOf(new PickerFragment(), nav));
        // the sessions of the source that the link names ("parent", "category", "date"), under its "title"
        registerRoute("/session_schedule", com.pritelor.library.feature.schedule.view.SessionScheduleFragment.class.getName());
        // Example: "nav_title=Agenda" is stored as title = "Agenda", and "type=event" as obj_types
        // = "event".
        paramAliases.put("default_search_term", "search_query");
        paramAliases.put("obj_type", "obj_types");
        paramAliases.put("type", "obj_types");
        paramAliases.put("url", "target_url");
        paramAliases.put("home_url", "target_url");
        paramAliases.put("bundle_filename", "target_url");
        paramAliases.put("nav_title", "title");
        paramAliases.put("show_browser_controls", "web_custom_buttons");
    }

    /**
     * Returns a copy of the template, or null with a warning when the class has no route.
     */
    public static Nav forClassName(String className) {
        Logger.log("com.selbero.azimov.Nav", "Getting Nav for " + className);
        Nav nav = routesByClass.get(className);
        if(nav == null) {
            Logger.warn("com.selbero.azimov.Nav", "ClassName " + className + " is not recognized as a valid Nav class");
            return null;
        } else {
            return new Nav(nav);
        }
    }

    public static Nav forClass(Class cls) {
        return forClassName(cls.getName());
    }

    /**
     * Exact path lookup with no alias step, unlike the Nav(String) constructor. Unknown paths give
     * null.
     */
    public static Nav forPath(String path) {
        Nav p2Nav = routesByPath.get(path);
        return p2Nav == null?null:new Nav(p2Nav);
    }

    public static void registerRoute(String path, String className) {
        registerFactoryRoute(path, className, (FragmentFactory)null);
    }

    /**
     * The key is the path after alias lookup, so registering an alias path stores the route under
     * its target.
     */
    private static void registerFactoryRoute(String path, String className, FragmentFactory factory) {
        Nav nav = new Nav(path, className, (HashMap)null, factory, false);
        routesByPath.put(nav.getPath(), nav);
        // Routes with no class stay out of the class map.
        if(className != null) {
            routesByClass.put(className, nav);
        }

    }

    /**
     * Goes through Nav(String), so extras and tab rerouting apply before the object type and
     * serials are set, and tabsFor sees no obj_types yet.
     */
    public Nav(Event target) {
        this(resolveAlias(target.getPath()));
        this.setObjTypes(new String[]{target.getObjType()});
        String serial = target.getSerial();
        if(serial != null) {
            this.setSerial(serial);
        } else {
            serial = "";
        }

        String originalSerial = target.getOriginalSerial();
        if(originalSerial != null) {
            this.setOriginalSerial(originalSerial);
            if(TextUtils.isEmpty(serial)) {
                serial = originalSerial;
            }
        }

        // Serial "42" gives wildcard "42". Serial null with original "abc" gives wildcard "abc".
        // With neither, the value is "", which removes the key.
        this.setWildcardSerial(serial);
        // pid is kept in params, but buildUrl never writes it into a link.
        this.setPid(AppInfo.getScheme());
    }

    /**
     * An unknown path leaves both className and factory null. The alias path is replaced by its
     * target, so getPath returns the target.
     */
    public Nav(String path) {
        this.path = resolveAlias(path);
        this.className = classNameForPath(this.path);
        this.factory = factoryForPath(this.path);
        this.external = false;
        // Extras are merged before tabs are resolved, so tabsFor sees them and a "tabs" extra can
        // reroute the nav to "/tabs".
        this.mergeExtras();
        this.resolveTabs();
    }

    /**
     * Reads the route from the link path and the parameters from the query string; tab rerouting
     * and extras run last.
     */
    public Nav(Uri androidUri) {
        if(androidUri == null) {
            // A null Uri leaves an empty nav whose path and className are null.
            return;
        }

        String scheme = androidUri.getScheme();
        if(scheme == null || scheme.contains("/")) {
            // "/events/42", as toString produces it, becomes "<scheme>:///events/42", so its path
            // is read as "/events/42".
            androidUri = Uri.parse(AppInfo.getScheme() + "://" + androidUri.toString());
        }

        this.host = androidUri.getHost();
        String urlPath = androidUri.getPath();
        if(TextUtils.isEmpty(urlPath)) {
            // With no path, only host is kept: no query parameters are read and no extras or tabs
            // are applied.
            return;
        }

        String[] parts = urlPath.split("/");
        // "/custom/events/42" splits to {"", "custom", "events", "42"}. The copy starts at index
        // 1, giving {"custom", "events", "42"}; index 0 is never read afterwards, so the route
        // comes out as "/events".
        if(parts.length > 1 && parts[1].equals("custom")) {
            this.custom = true;
            String[] pathParts = new String[parts.length - 1];
            System.arraycopy(parts, 1, pathParts, 0, parts.length - 1);
            parts = pathParts;
        }

        if(!this.parseOldPinFormat(parts, androidUri)) {
            StringBuilder pathBuilder = new StringBuilder();
            if(parts.length > 1) {
                pathBuilder.append("/");
                pathBuilder.append(parts[1]);
            }

            // The last segment of a deeper path is taken as the wildcard serial.
            if(parts.length > 2) {
                // "/events" gives path "/events" with no serial. "/events/42" gives "/events" and
                // serial "42". "/a/b/c" gives "/a/b" and serial "c". split drops trailing empty
                // segments, so "/events/" acts like "/events".
                for(int i = 2; i < parts.length - 1; ++i) {
                    pathBuilder.append("/");
                    pathBuilder.append(parts[i]);
                }

                this.setWildcardSerial(parts[parts.length - 1]);
            }

            this.path = pathBuilder.toString();
            // A link with the host xomo_debug and no path segments maps to "/xomo_debug", which
            // the alias then turns into "/debug".
            if(this.path != null && this.path.length() == 0 && "xomo_debug".equals(androidUri.getHost())) {
                this.path = "/xomo_debug";
            }

            // The alias is resolved before the route lookup. An unknown path keeps className and
            // factory null.
            this.path = resolveAlias(this.path);
            Nav schemePath = routesByPath.get(this.path);
            if(schemePath != null) {
                this.className = schemePath.className;
                this.factory = schemePath.factory;
            }
        }

        // Stays empty if the query cannot be parsed, so the loop below then adds nothing.
        Set<String> queryParamNames = new HashSet<>();

        try {
            queryParamNames = androidUri.getQueryParameterNames();
        } catch (IllegalArgumentException e) {
            Logger.log("com.selbero.azimov.Nav", e.getMessage());
        }

        Iterator<String> iterator = queryParamNames.iterator();

        while(iterator.hasNext()) {
            String key = iterator.next();
            // The value is read with the key as it appears in the link; only the stored key is
            // renamed.
            String value = androidUri.getQueryParameter(key);
            key = mapKey(key);
            // Keys or values that are empty after renaming are dropped rather than stored as "".
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // May reroute this nav to an interstitial screen. Parameters read after that point
                // are not part of the redirect it records.
                value = this.resolveParamValue(key, value);
                this.params.put(key, value);
            }
        }

        // Any "tabs" parameter turns the nav into a tabs screen. className and factory are updated
        // later by resolveTabs.
        if(!"/tabs".equals(this.path) && this.params.containsKey("tabs")) {
            this.path = "/tabs";
        }

        if("/tabs".equals(this.path)) {
            this.params.put("dont_track_screen", "1");
        }

        // Read from the Uri after any scheme was added above.
        this.external = androidUri.getScheme() != null;
        this.mergeExtras();
        this.resolveTabs();
    }

    // Handles the legacy "lat_lng_message" pin sharing links.
    private boolean parseOldPinFormat(String[] parts, Uri androidUri) {
        String pathWithCoordinates = null;
        // The coordinates come from the last segment of a "/pin/..." path, or from the host when
        // the path has no segments.
        if(parts.length > 1 && "pin".equals(parts[1])) {
            pathWithCoordinates = parts[parts.length - 1];
        } else if(parts.length == 1 && parts[0].length() == 0) {
            pathWithCoordinates = androidUri.getHost();
        }

        if(pathWithCoordinates != null) {
            String[] segments = pathWithCoordinates.split("_");
            if(segments.length > 2) {
                try {
                    double lat = Double.parseDouble(segments[0]);
                    double lng = Double.parseDouble(segments[1]);
                    // This path is not resolved through the aliases, and no factory is taken from
                    // the route. The class is set only when "/share_pin" has been registered.
                    this.path = "/share_pin";
                    Nav share_pinNav = routesByPath.get(this.path);
                    if(share_pinNav != null) {
                        this.className = share_pinNav.className;
                    }

                    this.setFullscreen(true);
                    this.setLocation(LocationUtils.of(lat, lng));
                    if(segments.length > 2) {
                        try {
                            // The message segment is URL-decoded a second time, so "%2B" in the
                            // segment becomes "+".
                            this.setMessage(URLDecoder.decode(segments[2], "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            Logger.error("com.selbero.azimov.Nav", "parseOldPinSharingFormat", e);
                        }
                    }

                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Builds a copy for forPath, forClassName and the interstitial redirect.
     */
    private Nav(Nav p2Nav) {
        this.copyFrom(p2Nav);
    }

    private String resolveParamValue(String name, String value) {
        // The placeholder is replaced by the user's current top filter from SyncUserStore, written
        // as a string.
        if("{:user.top_filter:}".equals(value)) {
            value = "" + SyncUserStore.getTopFilter();
        }

        // An interstitial URL turns this nav into an interstitial screen that redirects to the original target.
        if("interstitial_fg_url".equals(name) && !"/interstitial_image".equals(this.path) && !"/interstitial_video".equals(this.path)) {
            // A snapshot taken before path and params change, so the redirect leads back to the
            // screen the link first named.
            Nav redirectURL = new Nav(this);
            String mediaUrl = null;
            if(!AppUtils.isEmpty(value)) {
                mediaUrl = ImageResources.getResourceUrl(value);
            }

            this.setInterstitialFgUrl(value);
            this.setRedirect(redirectURL.toJavaUri());
            // "intro.MP4", or a resource URL ending in ".mp4", leads to the video screen. Any
            // other value leads to the image screen.
            if(!value.toLowerCase().endsWith(".mp4") && (mediaUrl == null || !mediaUrl.toLowerCase().endsWith(".mp4"))) {
                // Built through Nav(String), so the path has gone through the same alias, extras
                // and tab steps as any other nav.
                this.path = (new Nav("/interstitial_image")).getPath();
            } else {
                this.path = (new Nav("/interstitial_video")).getPath();
            }
            this.className = classNameForPath(this.path);
            this.factory = factoryForPath(this.path);

            // Stored as "true", which getFlag reads as set.
            this.setHideActionbar(true);
        }

        return value;
    }

    /**
     * For "/search", search tabs come from NavHelper only when search is switched off and none are
     * set. For every other path, tabs come from NavHelper when missing, and any tabs reroute the
     * nav to the "/tabs" route with its class and factory.
     */
    private void resolveTabs() {
        if("/search".equals(this.path)) {
            if(!AppConfig.isSearchEnabled() && !this.hasSearchTabs()) {
                this.setSearchTabs(NavHelper.instance().tabsFor(this));
            }
        } else {
            if(!this.hasTabs()) {
                // setTabs ignores an empty array, so hasTabs stays false when NavHelper has none.
                this.setTabs(NavHelper.instance().tabsFor(this));
            }

            if(this.hasTabs()) {
                this.path = "/tabs";
                Nav tabsPath = routesByPath.get(this.path);
                if(tabsPath != null) {
                    this.className = tabsPath.className;
                    this.factory = tabsPath.factory;
                }
            }
        }

    }

    /** The value of the query parameter of the navigation's link; null without one. */
    public String getQueryParameter(String name) {
        return toAndroidUri().getQueryParameter(name);
    }

    public Uri toAndroidUri() {
        // Builds the full link, with the app scheme and host when appTitle is set.
        String urlString = this.buildUrl(true);
        return Uri.parse(urlString);
    }

    public URI toJavaUri() {
        String urlString = this.buildUrl(true);
        return URI.create(urlString);
    }

    public String buildUrl(boolean express) {
        String scheme = "";
        if(express && !getAppTitle().equals("")) {
            scheme = getAppTitle() + "://" + (this.host != null?this.host:"");
        }

        StringBuilder url = new StringBuilder(scheme);
        if(this.custom) {
            url.append("/custom");
        }

        url.append(this.path);
        String wildcardSerial = this.getWildcardSerial();
        if(wildcardSerial != null) {
            url.append("/");
            url.append(wildcardSerial);
        }

        // Parameters come in HashMap order, so the order in the query string is not fixed.
        Set<String> paramKeys = this.params.keySet();
        boolean first = true;
        Iterator<String> iterator = paramKeys.iterator();

        while(iterator.hasNext()) {
            String paramName = iterator.next();
            // pid is never written, and the wildcard serial already went into the path, so a Nav
            // rebuilt from this link has no pid.
            if(!"pid".equals(paramName) && !"wildcard_serial".equals(paramName)) {
                url.append(first?"?":"&");
                url.append(paramName);
                url.append("=");
                String paramValue = this.params.get(paramName);

                try {
                    // Only values are encoded; spaces become "+". The path, the wildcard serial
                    // and the keys are written as they are.
                    paramValue = URLEncoder.encode(paramValue, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.error("com.selbero.azimov.Nav", "urlString", e);
                }

                url.append(paramValue);
                first = false;
            }
        }

        return url.toString();
    }

    public PendingIntent toPendingIntent(int requestCode) {
        // Round-trips through a link without scheme, which drops pid and runs the Uri parsing
        // again, including extras, tabs and interstitial rerouting.
        Nav notificationNav = new Nav(Uri.parse(this.buildUrl(false)));
        // The notification's own alert message is removed from the nav that gets opened.
        notificationNav.setAlertMessage((String)null);
        Context context = Controller.getAppContext();
        Intent resultIntent = new Intent(context, Loader.getLauncherClass());
        // The launcher activity reads the target from this extra. requestCode is also passed on as
        // the notification id.
        resultIntent.putExtra("navigation", notificationNav.toAndroidUri());
        resultIntent.putExtra("com.selbero.azimov.constants.NOTIFICATION_ID", requestCode);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack gets the parent activities of DualPanelActivity, so going back from the
        // launched screen lands there.
        stackBuilder.addParentStack(DualPanelActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // requestCode also keys the PendingIntent, so different codes give separate pending
        // intents.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode, 201326592);
        return resultPendingIntent;
    }

    /**
     * Instantiates the class once through its no-argument constructor and caches whether it is an
     * Activity. A missing class or a failed instantiation caches false.
     */
    public boolean isActivityTarget() {
        if(this.isActivity == null) {
            Class cls = AppUtils.classForName(this.getClassName());
            if(cls != null) {
                Object o = null;

                try {
                    o = cls.newInstance();
                } catch (InstantiationException e) {
                    Logger.log("com.selbero.azimov.Nav", "InstantiationException: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    Logger.log("com.selbero.azimov.Nav", "IllegalAccessException: " + e.getMessage());
                }

                // o stays null when instantiation fails, and null instanceof Activity is false.
                this.isActivity = o instanceof Activity;
            } else {
                this.isActivity = Boolean.FALSE;
            }
        }

        return this.isActivity.booleanValue();
    }

    /**
     * Splits the comma-separated parameter; a missing value gives an empty list. Arrays.asList
     * returns a list of fixed size.
     */
    public List<String> getDetailDisplayTypes() {
        String[] types = new String[0];
        String typesJson = this.getStringParam("detail_display_types");
        types = !TextUtils.isEmpty(typesJson)?typesJson.split(","):types;
        return Arrays.asList(types);
    }

    /** The screen with the navigation in its arguments, shown as a dialog over the screens shown. */
    private static Fragment dialogOf(Fragment screen, Nav nav) {
        // Reuses any arguments the caller already set, such as the serials of "/alert_options",
        // and adds the nav's arguments and the dialog marker to them.
        Bundle args = screen.getArguments() == null ? new Bundle() : screen.getArguments();
        RouteArgs.putArgs(nav, args);
        args.putBoolean(RouteArgs.DIALOG, true);
        screen.setArguments(args);
        return screen;
    }

    /**
     * Returns null when the route has neither a factory result nor a class that can be
     * instantiated as a Fragment.
     */
    public Fragment createFragment() {
        // A factory always runs first. A null result falls through to reflection on className.
        Fragment frag = this.factory == null?null:this.factory.create(this);
        if(frag == null) {
            Class resultsClass = AppUtils.classForName(this.className);
            if(resultsClass != null) {
                try {
                    Object fragmentObject = resultsClass.newInstance();
                    // Class names that do not denote a Fragment, such as activity targets, give
                    // null here.
                    if(fragmentObject instanceof Fragment) {
                        frag = (Fragment)fragmentObject;
                        Bundle args = new Bundle();
                        // Arguments are attached only on this reflective path. Factories set their
                        // own arguments.
                        RouteArgs.putArgs(this, args);
                        frag.setArguments(args);
                    }
                } catch (IllegalAccessException e) {
                    Logger.log("com.selbero.azimov.Nav", "IllegalAccessException: " + e.getMessage());
                } catch (InstantiationException e) {
                    Logger.log("com.selbero.azimov.Nav", "InstantiationException: " + e.getMessage());
                }
            }
        }

        return frag;
    }

    public boolean isInternetRequired() {
        return this.getFlag("internet_required");
    }

    public boolean isAudioCancel() {
        return this.isFlagSet("audio_cancel");
    }

    public boolean hasClassName() {
        return !TextUtils.isEmpty(this.className);
    }

    public String getClassName() {
        return this.className;
    }

    public String getPath() {
        return this.path;
    }

    public void merge(JSONObject json) {
        this.mergeJson(json, false);
    }

    /**
     * Values are read with getString, so JSON numbers and booleans are stored as their text: 3
     * becomes "3".
     */
    public void mergeJson(JSONObject json, boolean emptyOnly) {
        Iterator<String> keys = json.keys();

        while(keys.hasNext()) {
            try {
                String key = keys.next();
                // With emptyOnly, a key already present in params keeps its value. The check uses
                // the key as it appears in the JSON.
                if(emptyOnly && this.params.get(key) != null) {
                    continue;
                }

                // A key whose value cannot be read is logged and skipped; the remaining keys are
                // still merged.
                String value = json.getString(key);
                String mapped = mapKey(key);
                this.params.put(mapped, value);
            } catch (JSONException e) {
                Logger.log("com.selbero.azimov.Nav", e.getMessage());
            }
        }

    }

    /**
     * Counts JSON keys whose value is "*" or shares a comma-separated entry with the parameter of
     * the same name. Example: {"obj_types":"event,venue","tab":"*"} against obj_types "venue" and
     * tab "2" gives 2. Keys are not renamed through the aliases, and "*" still needs the parameter
     * to be present.
     */
    public int countMatches(JSONObject json) {
        Iterator<String> keys = json.keys();
        int matches = 0;

        while(keys.hasNext()) {
            try {
                String key = keys.next();
                String valueStr = json.getString(key);
                String pathValue = this.params.get(key);
                if(valueStr != null && pathValue != null && ("*".equals(valueStr) || ArrayUtils.intersects(valueStr.split(","), pathValue.split(",")))) {
                    matches++;
                }
            } catch (JSONException e) {
                Logger.log("com.selbero.azimov.Nav", e.getMessage());
            }
        }

        return matches;
    }

    public void setWildcardSerial(String wildcardSerial) {
        this.putString("wildcard_serial", wildcardSerial);
    }

    public String getWildcardSerial() {
        return this.params.get("wildcard_serial");
    }

    public void setOriginalSerial(String originalSerial) {
        this.putString("original_serial", originalSerial);
    }

    public String getOriginalSerial() {
        return this.params.get("original_serial");
    }

    public void setSerial(String serial) {
        this.putString("serial", serial);
    }

    public String getSerial() {
        return this.params.get("serial");
    }

    /**
     * Throws NumberFormatException when serial is missing or not a number, and for values beyond
     * the int range.
     */
    public int getSerialAsInt() {
        return Integer.parseInt(this.getSerial());
    }

    public String getCategory() {
        return this.params.get("category");
    }

    public void setCategory(String category) {
        this.putString("category", category);
    }

    public String getGroupId() {
        return this.params.get("group_id");
    }

    /**
     * Tries the wildcard serial, then the original serial, then serial or category. A VenueModel
     * on a current-event nav is swapped for its time filter.
     */
    public Event resolveModel() {
        String wildcardSerial = this.getWildcardSerial();
        if(wildcardSerial != null) {
            Event serialDefault = null;

            try {
                // A wildcard that is not a number is ignored here, and the original serial is
                // tried next.
                serialDefault = this.findModel(Long.parseLong(wildcardSerial));
            } catch (NumberFormatException e) {
                ;
            }

            if(serialDefault == null) {
                String originalSerial = this.getOriginalSerial();
                if(!TextUtils.isEmpty(originalSerial)) {
                    // Event.idFor turns the original serial into a numeric id for this path.
                    serialDefault = this.findModel(Event.idFor(this.path, originalSerial));
                }
            }

            if(serialDefault != null) {
                return serialDefault;
            }
        }

        String serialText = this.getSerial();
        long serial = -1L;
        // Falls back to category when serial is empty. With neither, the id comes from the
        // original serial, and with no original serial either there is no model.
        if(TextUtils.isEmpty(serialText) && TextUtils.isEmpty(serialText = this.getCategory())) {
            String originalSerial = this.getOriginalSerial();
            if(TextUtils.isEmpty(originalSerial)) {
                return null;
            }

            serial = Event.idFor(this.path, originalSerial);
        }

        // When serialText is null, parsing fails and is logged, and serial keeps the id found from
        // the original serial. Text that is not a number leaves serial at -1 unless that fallback
        // set it.
        try {
            serial = Long.parseLong(serialText);
        } catch (NumberFormatException e) {
            Logger.error("com.selbero.azimov.Nav", "invalid serial " + serialText, e);
        }

        Event page = this.findModel(serial);
        if(page instanceof VenueModel && this.isCurrentEvent()) {
            long eventTimeFilterId = ((VenueModel)page).getFilterId();
            // -1 means the venue has no time filter, and the venue itself is returned.
            if(eventTimeFilterId > -1L) {
                page = new EventTimeFilter(eventTimeFilterId);
            }
        }

        return page;
    }

    public VenueModel getPageModel() {
        Event page = this.resolveModel();
        return page instanceof VenueModel ?(VenueModel)page:null;
    }

    /**
     * Same rule as putString, written out: an empty or null pid removes the key.
     */
    public void setPid(String pid) {
        if(pid != null && pid.length() != 0) {
            this.params.put("pid", pid);
        } else {
            this.params.remove("pid");
        }

    }

    public void setSearchQuery(String searchQuery) {
        this.putString("search_query", searchQuery);
    }

    public void setTargetUrl(String targetUrl) {
        this.putString("target_url", targetUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.putString("image_url", imageUrl);
    }

    public String getImageUrl() {
        return this.getStringParam("image_url");
    }

    public int getHeight() {
        return this.getIntParam("height");
    }

    public int getWidth() {
        return this.getIntParam("width");
    }

    public void setHtml(String html) {
        this.putString("html", html);
    }

    public void setObjTypes(String[] objTypes) {
        this.putStrings("obj_types", objTypes);
    }

    /**
     * Uses ad_page when it is set. Otherwise the path without its leading slash is used, so
     * "/events" gives "events".
     */
    public String getPageName() {
        String adPageName = this.params.get("ad_page");
        if(adPageName == null && "/attendee_categories".equals(this.path)) {
            adPageName = "attendee_categories";
        }

        if(adPageName == null && "/attendees".equals(this.path)) {
            adPageName = "attendees";
        }

        return adPageName == null?this.path.substring(1):adPageName;
    }

    public String getHtml() {
        return this.params.get("html");
    }

    public String[] getObjTypes() {
        return this.getArrayParam("obj_types");
    }

    public boolean isEditing() {
        return this.isFlagSet("editing");
    }

    public void setEditing(boolean editingMode) {
        this.setFlag("editing", editingMode);
    }

    public boolean isOpenExternally() {
        return this.getFlag("open_externally");
    }

    public void setOpenExternally(boolean open) {
        this.setFlag("open_externally", open);
    }

    public void setSomeFilters(String someFilters) {
        this.putString("some_filters", someFilters);
    }

    public String getSomeFilters() {
        return this.getStringParam("some_filters");
    }

    public void setFullscreen(boolean fullscreen) {
        this.setFlag("fullscreen", fullscreen);
    }

    public boolean isHideActionbar() {
        return this.getFlag("hide_actionbar");
    }

    public void setHideActionbar(boolean hideActionbar) {
        this.putBoolean("hide_actionbar", hideActionbar);
    }

    public boolean isDontTrackScreen() {
        return this.getFlag("dont_track_screen");
    }

    public int getTopFilter() {
        return this.getIntParam("top_filter");
    }

    public String getBundleFilename() {
        return this.params.get("bundle_filename");
    }

    public String getEmailSubject() {
        return this.params.get("email_subject");
    }

    public String getEmailBody() {
        return this.params.get("email_body");
    }

    public String getEmailRecipient() {
        return this.params.get("email_recipient");
    }

    public String getSource() {
        return this.getStringParam("source");
    }

    public String getLevel() {
        return this.getStringParam("level");
    }

    /**
     * Percent-escapes are decoded before parsing. A missing or malformed value gives an empty
     * array and is logged, never null.
     */
    public JSONArray getTabs() {
        String encodedTabs = this.getStringParam("tabs");
        JSONArray tabs = new JSONArray();

        try {
            String decodedTabs = Uri.decode(encodedTabs);
            tabs = new JSONArray(decodedTabs);
        } catch (JSONException e) {
            Logger.log("com.selbero.azimov.Nav", "Bad tabs json: " + e.getMessage());
        }

        return tabs;
    }

    /**
     * An empty or null array changes nothing, so existing tabs are not cleared by this call.
     */
    public void setTabs(JSONArray tabs) {
        if(!JsonUtils.isEmpty(tabs)) {
            String tabsText = tabs.toString();
            this.putString("tabs", tabsText);
        }

    }

    public JSONArray getSearchTabs() {
        String encodedTabs = this.getStringParam("search_tabs");
        JSONArray tabs = new JSONArray();

        try {
            String decodedTabs = Uri.decode(encodedTabs);
            tabs = new JSONArray(decodedTabs);
        } catch (JSONException e) {
            Logger.log("com.selbero.azimov.Nav", "Bad tabs json: " + e.getMessage());
        }

        return tabs;
    }

    public void setSearchTabs(JSONArray tabs) {
        if(!JsonUtils.isEmpty(tabs)) {
            String tabsText = tabs.toString();
            this.putString("search_tabs", tabsText);
        }

    }

    public boolean hasTabs() {
        return this.params.containsKey("tabs");
    }

    public boolean hasSearchTabs() {
        return this.params.containsKey("search_tabs");
    }

    public String getTab() {
        return this.params.get("tab");
    }

    public String getSection() {
        return this.params.get("section");
    }

    public void setTab(String selectedTab) {
        this.putString("tab", selectedTab);
    }

    public String getTargetUrl() {
        return this.getStringParam("target_url");
    }

    public String getUaTags() {
        return this.getStringParam("ua_tags");
    }

    public boolean isHideCellImage() {
        return this.getFlag("hide_cell_image");
    }

    public boolean isForceLogin() {
        return this.getFlag("force_login");
    }

    public boolean isForceLandscape() {
        return this.getFlag("force_landscape");
    }

    /**
     * Defaults to true when the key is missing. setCanGoBack(false) stores "false", so that
     * default no longer applies.
     */
    public boolean canGoBack() {
        return this.getBooleanOr("can_go_back", true);
    }

    public void setCanGoBack(boolean canGoBack) {
        this.putBoolean("can_go_back", canGoBack);
    }

    public void setDisableLoginCheck(boolean disable) {
        this.putBoolean("disable_login_check", disable);
    }

    public void setForceLogin(boolean forceLogin) {
        this.putBoolean("force_login", forceLogin);
    }

    public void setForceLandscape(boolean forceLandscape) {
        this.putBoolean("force_landscape", forceLandscape);
    }

    public void setTitle(String title) {
        this.putString("title", title);
    }

    public void setMenuText(String menuText) {
        this.putString("menu_text", menuText);
    }

    public String getMenuText() {
        return this.getStringParam("menu_text");
    }

    public void setMenuId(int menuId) {
        this.putInt("menu_id", menuId);
    }

    public int getMenuId() {
        return this.getIntParam("menu_id");
    }

    public void setAlertNav(String alertNav) {
        this.putString("alert_nav", alertNav);
    }

    /**
     * Parses the stored link into a new Nav, going through the same Uri parsing as any incoming
     * link. An empty value gives null.
     */
    public Nav getAlertNav() {
        String alertNav = this.getStringParam("alert_nav");
        if(TextUtils.isEmpty(alertNav)) {
            return null;
        }

        return new Nav(Uri.parse(alertNav));
    }

    public void setAlertMessage(String alertMessage) {
        this.putString("alert_message", alertMessage);
    }

    public String getAlertMessage() {
        return this.getStringParam("alert_message");
    }

    public void setAlertTitle(String alertTitle) {
        this.putString("alert_title", alertTitle);
    }

    public String getAlertCancel() {
        return this.getStringParam("alert_cancel");
    }

    public String getAlertCancelUrl() {
        return this.getStringParam("alert_cancel_url");
    }

    public String getAlertOk() {
        return this.getStringParam("alert_ok");
    }

    public String getAlertOkUrl() {
        return this.getStringParam("alert_ok_url");
    }

    public void setAlertChannelId(String alertChanelId) {
        this.putString("alert_channel_id", alertChanelId);
    }

    public String getAlertChannelId() {
        return this.getStringParam("alert_channel_id");
    }

    public boolean isAllLeaves() {
        return this.getFlag("all_leaves");
    }

    public void setAllLeaves(boolean leaves) {
        this.putBoolean("all_leaves", leaves);
    }

    public void setAlertBackground(boolean alertBackground) {
        this.setFlag("alert_background", alertBackground);
    }

    /**
     * True only for the "/login" path when both token and refresh are non-empty.
     */
    public boolean needsLogin() {
        String token = this.getToken();
        String refresh = this.getRefresh();
        return "/login".equals(this.getPath()) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(refresh);
    }

    public String getAction() {
        return this.params.get("action");
    }

    public String getSessionId() {
        return this.getStringParam("session_id");
    }

    public void setSessionId(String sessionId) {
        this.putString("session_id", sessionId);
    }

    public String getToken() {
        return this.getStringParam("token");
    }

    public String getRefresh() {
        return this.getStringParam("refresh");
    }

    public String getAlertMessageText() {
        return this.params.get("message");
    }

    public void setMessage(String message) {
        this.putString("message", message);
    }

    public void setSkipCleanup(Boolean skipCleanup) {
        this.setFlag("skip_cleanup", skipCleanup);
    }

    public boolean isSkipCleanup() {
        return this.isFlagSet("skip_cleanup");
    }

    /**
     * An empty title falls back to NavHelper's title for this nav.
     */
    public String getTitle() {
        String title = this.getStringParam("title");
        return TextUtils.isEmpty(title)?NavHelper.instance().titleFor(this):title;
    }

    public void setInterstitialFgUrl(String interstitialFgUrl) {
        this.putString("interstitial_fg_url", interstitialFgUrl);
    }

    public String getInterstitialFgUrl() {
        return this.getStringParam("interstitial_fg_url");
    }

    /**
     * Reads the same parameter as getInterstitialFgUrl.
     */
    public String getInterstitialForegroundUrl() {
        return this.getStringParam("interstitial_fg_url");
    }

    public String getInterstitialBgUrl() {
        return this.getStringParam("interstitial_bg_url");
    }

    public int getInterstitialDuration() {
        return this.getIntParam("interstitial_duration");
    }

    public boolean isInterstitialHideSkip() {
        return this.getFlag("interstitial_hide_skip_button");
    }

    public boolean isStartSearch() {
        return this.getFlag("start_search");
    }

    public boolean isCurrentEvent() {
        return this.getFlag("current_event");
    }

    public boolean isShowChildEvents() {
        return this.isFlagSet("show_child_events");
    }

    public String getAlertPictureUrl() {
        return this.getStringParam("alert_picture_url");
    }

    public String getFallbackUrl() {
        return this.getStringParam("fallback_url");
    }

    public String getBarcodeFormat() {
        return this.getStringParam("barcode_format");
    }

    public String getSearchQuery() {
        return this.getStringParam("search_query");
    }

    public String getSearchType() {
        return this.getStringParam("search_type");
    }

    public void setBeaconActionId(String beaconActionId) {
        this.putString("beacon_action_id", beaconActionId);
    }

    public String getBeaconActionId() {
        return this.getStringParam("beacon_action_id");
    }

    public void setBeaconMajor(String beaconMajor) {
        this.putString("beacon_major", beaconMajor);
    }

    /** The uuid of the post whose thread the screen shows. */
    public String getThreadId() {
        return this.getStringParam("thread_id");
    }

    public String getBeaconMajor() {
        return this.getStringParam("beacon_major");
    }

    public int getNavigationPageRef() {
        return this.getIntParam("navigation_page_ref");
    }

    public int getSelectedTab() {
        return this.getIntParam("selected_tab");
    }

    /**
     * Stored as the URI's text and read back as an Android Uri by getRedirect.
     */
    public void setRedirect(URI redirect) {
        this.putString("redirect", redirect.toString());
    }

    public Uri getRedirect() {
        return this.getUriParam("redirect");
    }

    /** The screen's background colour ("#RRGGBB"); "" when it sets none. */
    public String getBackground() {
        return this.getStringParam("background");
    }

    /**
     * Writes latitude and longitude together or removes them together, so getLocation never sees
     * only one of them.
     */
    public void setLocation(Location location) {
        if(location == null) {
            this.params.remove("lat");
            this.params.remove("lng");
        } else {
            this.params.put("lat", Double.toString(location.getLatitude()));
            this.params.put("lng", Double.toString(location.getLongitude()));
        }

    }

    public String getParentRef() {
        String result = this.params.get("parent_ref");
        // A missing or empty parent_ref reads as "0", while getParentId reads it as -1.
        return TextUtils.isEmpty(result)?"0":result;
    }

    /** The parent_ref parameter as a number; -1 when it is missing or not a number. */
    public long getParentId() {
        return this.getIntParam("parent_ref");
    }

    public boolean isShowAll() {
        return this.isFlagSet("show_all");
    }

    /** The types of the tabs that the screen shows ("tab_types", separated by commas); none for all. */
    public String[] getTabTypes() {
        String types = this.getStringParam("tab_types");
        return TextUtils.isEmpty(types) ? new String[0] : types.split(",");
    }

    public Uri toUri() {
        return this.toAndroidUri();
    }

    /** Whether the device is offline, so that the screen shows what needs no network. */
    public boolean isOffline() {
        return !AppUtils.isOnline(Controller.getAppContext());
    }

    public void setParentRef(String parentRef) {
        this.putString("parent_ref", parentRef);
    }

    public Location getLocation() {
        // Parses the two stored strings written by setLocation or by the pin link format.
        return LocationParser.parse(this.params.get("lat"), this.params.get("lng"));
    }

    public int getIntParam(String name) {
        return this.getIntOr(name, -1);
    }

    /**
     * Example: "7" gives 7. "7a" is logged and gives the default, as does a missing key, though
     * only the bad value is logged.
     */
    public int getIntOr(String name, int defaultValue) {
        String intstr = this.params.get(name);
        if(!TextUtils.isEmpty(intstr)) {
            try {
                return Integer.parseInt(intstr);
            } catch (NumberFormatException e) {
                Logger.error("com.selbero.azimov.Nav", "getQueryInt", e);
            }
        }

        return defaultValue;
    }

    public boolean getBooleanOr(String name, boolean defaultValue) {
        String flagStr = this.params.get(name);
        // "1" and any case of "true" count as set, "0" or "yes" count as not set, and a missing or
        // empty value gives the default.
        return TextUtils.isEmpty(flagStr)?defaultValue:("1".equals(flagStr) || Boolean.parseBoolean(flagStr));
    }

    public long getPage() {
        // Returns -1 when page is missing or not a number.
        String pageStr = this.params.get("page");
        return this.parseLongParam(pageStr);
    }

    public long getRegion() {
        String regionStr = this.params.get("region");
        return this.parseLongParam(regionStr);
    }

    public String getPostData() {
        return this.getStringParam("post_data");
    }

    /**
     * Compares only path and params. Navs that differ only in host, custom prefix, class or
     * external are equal.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            Nav nav = (Nav)o;
            if(this.path != null) {
                if(!this.path.equals(nav.path)) {
                    return false;
                }
            } else if(nav.path != null) {
                return false;
            }

            if(this.params != null) {
                if(!this.params.equals(nav.params)) {
                    return false;
                }
            } else if(nav.params != null) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal navs have equal hashes.
        int result = this.path != null?this.path.hashCode():0;
        result = result * 31 + (this.params != null?this.params.hashCode():0);
        return result;
    }

    @Override
    public String toString() {
        // The link without scheme or host, such as "/events/42?title=A+B", which the Uri
        // constructor can parse back.
        return this.buildUrl(false);
    }
}
