/*
 * Builds a developer settings screen entirely in code: a scrolling vertical list of switches that
 * write flags on the DebugSettings singleton, buttons for deep-link navigation, resetting the
 * stored database version and forcing a crash, then read-only text sections for configuration,
 * permissions, roles, sync data and user info. onCreateView builds every section synchronously in
 * a fixed order, reading from AppRegistry services and per-user SyncUserStore preferences keyed by
 * the account's event code. Outside a debug build onViewCreated hides the finished view and shows
 * UnlockDialogFragment aimed at this fragment. A matching password makes the dialog call
 * onActivityResult with result code 21342, which shows the view again.
 */
package com.pritelor.core.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.model.AccountInfo;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.model.DebugSettings;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.CacheFolders;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.ImageResources;

import app.data.UserSession;

import java.time.Duration;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import app.favorites.Nav;

import event.EventDto;

import app.resources.StringIds;
import app.resources.ResourceIds;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import app.services.SyncUserStore;

import com.selbero.azimov.model.Database;
import util.Logger;
import util.AppUtils;
import util.Environment;
import app.util.EventBus;

import app.ui.BaseLifecycleFragment;

import app.notify.ToastBuilder;
import app.notify.Message;

import push.PushTokenProvider;

import com.selbero.azimov.services.SyncService;

import jobs.JobScheduler;

import app.roles.RoleRequest;
import app.user.RoleInfo;

/**
 * The labels are literal English strings passed to setText, so lint's SetTextI18n warning is
 * silenced for the whole class.
 */
@SuppressLint("SetTextI18n")
public class DebugFragment extends BaseLifecycleFragment {

    /**
     * Assigned in onViewCreated before the unlock dialog is shown, so it is already set when
     * onActivityResult makes it visible.
     */
    private View rootView;

    /**
     * Shows a single text field. On OK it compares the text with a fixed string and, on a match,
     * calls onActivityResult on the target fragment directly with request code 0 and result code
     * 21342. A wrong password just closes the dialog and the debug screen stays hidden. Static
     * nesting lets the fragment manager recreate the dialog without an outer instance.
     */
    public static final class UnlockDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            EditText input = new EditText(getContext());
            input.setTextColor(Color.BLACK);
            return new AlertDialog.Builder(getActivity())
                    .setView(input)
                    .setPositiveButton(
                            StringIds.ok,
                            (dialog, which) -> {
                                String password = input.getText().toString();
                                if (password.equals("<debug-unlock-password>")) {
                                    // Null when the dialog was shown without setTargetFragment;
                                    // the match is then silently ignored. The request code 0
                                    // differs from the 1 given to setTargetFragment, which is
                                    // harmless because the receiver checks only the result code.
                                    Fragment fragment = this.getTargetFragment();
                                    if (fragment != null) {
                                        fragment.onActivityResult(0, 21342, null);
                                    }
                                }
                            })
                    .setNegativeButton(
                            android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create();
        }
    }

    /**
     * Last URL confirmed in the deep-link dialog, used to prefill the next one. It starts empty
     * and lasts only as long as this fragment instance.
     */
    private String deepLinkUrl = "";

    /**
     * Predicate used by clearDbVersion's filter: it keeps only the sync job's empty Optional
     * results and drops present ones.
     */
    private static boolean isAbsent(Optional<?> t) throws Exception {
        return !t.isPresent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so it runs once per fragment instance, before any view is built.
        enableEventBus();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle onSaveInstanceState) {

        FragmentActivity context = getActivity();

        ScrollView scrollView = new ScrollView(context);

        // 8 dp converted to pixels for the current screen density, used on all four sides of the
        // scroll view.
        int padding = AppUtils.dpToPx(8);

        scrollView.setPadding(padding, padding, padding, padding);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // A ScrollView holds a single direct child, so every row goes into this vertical
        // LinearLayout instead.
        scrollView.addView(root);

        // One instance is shared by most rows. Changing it later would change all of them.
        LinearLayout.LayoutParams addLp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // Boxed so it can be null. Every builder checks it and keeps the default text color when
        // it is null.
        Integer tintColor =
                ImageResources.ColorLookup.of(context).withResId(ResourceIds.debug_text_color).resolve();

        // The call order sets the top-to-bottom order on screen. The two plain buttons after the
        // deep-link button are added without layout params.
        addDebugModeSwitch(root, context, tintColor, addLp);
        addComingSoonSwitch(root, context, tintColor, addLp);
        addSslPinningSwitch(root, context, tintColor, addLp);
        addMinBuildVersionSwitch(root, context, tintColor, addLp);
        addHiddenFeedbackSwitch(root, context, tintColor, addLp);
        addInstantSyncSwitch(root, context, tintColor, addLp);
        addDeepLinkButton(root);
        addClearDbButton(root);
        addCrashButton(root);
        addConfigurationInfo(root, context, tintColor, addLp);
        addUserPermissionsView(root, context, tintColor, addLp);
        addUserRolesView(root, context, tintColor, addLp);
        addSyncDataView(root, context, tintColor, addLp);
        addUserInfoView(root, context, tintColor, addLp);

        return scrollView;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        rootView = root;
        // The full view, including every data section, is still built before being hidden here.
        // Only the dialog's result can make it visible again.
        if (!Environment.isDebugBuild()) {
            root.setVisibility(View.GONE);
            UnlockDialogFragment unlockDialog = new UnlockDialogFragment();
            // Request code 1 is never checked; onActivityResult reacts to the result code alone.
            unlockDialog.setTargetFragment(this, 1);
            unlockDialog.show(getParentFragmentManager(), null);
        }
    }

    private void addInstantSyncSwitch(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {
        SwitchCompat instantSyncSwitch = new SwitchCompat(context);
        instantSyncSwitch.setText("Enable instant sync to Analytics");
        if (tintColor != null) {
            instantSyncSwitch.setTextColor(tintColor);
        }

        DebugSettings debugSettings = DebugSettings.getInstance();
        // The switch starts from the current flag value. Toggling it writes the flag at once, with
        // no confirmation step.
        instantSyncSwitch.setChecked(debugSettings.isInstantSyncEnabled());

        instantSyncSwitch.setOnCheckedChangeListener(
                DebugFragment::setInstantSyncEnabled);

        root.addView(instantSyncSwitch, addLp);
    }

    /**
     * The button parameter is unused; it exists only so the method matches
     * OnCheckedChangeListener.
     */
    private static void setInstantSyncEnabled(CompoundButton button, boolean checked) {
        DebugSettings.getInstance().setInstantSyncEnabled(checked);
    }

    @SuppressLint("CheckResult")
    private void addClearDbButton(LinearLayout root) {
        Button clearDbVersionButton = new Button(root.getContext());
        clearDbVersionButton.setOnClickListener(
                DebugFragment::clearDbVersion);

        clearDbVersionButton.setText("Clear DB Version");

        root.addView(clearDbVersionButton);
    }

    /**
     * Sets db_version to 1 in the info table when a connection and database exist. It then runs
     * one sync task with the event code temporarily cleared. Afterwards it restores the code and
     * schedules the regular sync to run immediately. The saved code is put back only after
     * blockingSubscribe returns.
     */
    private static void clearDbVersion(View view) {
        ContentValues cv = new ContentValues();
        cv.put("db_version", 1);

        Database dbHelper = DatabaseHelper.getConnection();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getDatabase();

            if (db != null) {
                // With a null where clause and null arguments, update changes every row of the
                // info table, not only one.
                db.update("info", cv, null, null);
            }
        }

        SyncService syncService = AppRegistry.getInstance().get(SyncService.class);
        AppInfoProvider appInfoProvider = AppRegistry.getInstance().get(AppInfoProvider.class);
        // Saved before being cleared so the exact same code can be restored after the sync job has
        // run.
        String savedUserKey = appInfoProvider.getAccountInfo().getEventCode();
        appInfoProvider.setEventCode(null);

        JobScheduler.start(syncService.getSyncTask().create())
                .filter(
                        DebugFragment::isAbsent)
                .blockingSubscribe();
        appInfoProvider.setEventCode(savedUserKey);
        // Duration.ZERO asks the scheduler for the next sync without any delay.
        syncService.getSyncScheduler().scheduleIn(Duration.ZERO);
    }

    private void addComingSoonSwitch(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {
        SwitchCompat comingSoonSwitch = new SwitchCompat(context);
        comingSoonSwitch.setText("Show Coming Soon Events");
        if (tintColor != null) {
            comingSoonSwitch.setTextColor(tintColor);
        }

        DebugSettings debugSettings = DebugSettings.getInstance();
        // Mirrors the stored flag, so reopening the screen shows the last choice.
        comingSoonSwitch.setChecked(debugSettings.isComingSoonShown());

        comingSoonSwitch.setOnCheckedChangeListener(
                DebugFragment::setComingSoonEnabled);

        root.addView(comingSoonSwitch, addLp);
    }

    /**
     * Writes straight to the singleton; the value applies to any code that reads DebugSettings
     * later.
     */
    private static void setComingSoonEnabled(CompoundButton button, boolean checked) {
        DebugSettings.getInstance().setComingSoonShown(checked);
    }

    private void addCrashButton(LinearLayout root) {
        Button crashButton = new Button(root.getContext());
        crashButton.setOnClickListener(DebugFragment::throwTestCrash);

        crashButton.setText("Crash!");

        root.addView(crashButton);
    }

    /**
     * Throwing from a click listener leaves the exception uncaught on the main thread, which ends
     * the app process.
     */
    private static void throwTestCrash(View x) {
        throw new IllegalStateException("Crashed!");
    }

    /**
     * Builds one text block with tab-indented "Label: value" lines for device, OS and account
     * fields. The push token and cache folder are added only when non-empty. A Modules list
     * follows, then an App Info section parsed from the account's toString, then an Event Info
     * section when an event object exists.
     */
    private void addConfigurationInfo(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {

        TextView title = new TextView(context);
        title.setText("Configuration");
        if (tintColor != null) {
            title.setTextColor(tintColor);
        }

        root.addView(title, addLp);

        TextView info = new TextView(context);
        AccountInfo act = AppRegistry.getInstance()
                .get(AppInfoProvider.class)
                .getAccountInfo();

        StringBuilder sb = new StringBuilder();

        sb.append("\t").append("Device: ").append(act.getDeviceManufacturer()).append(" ").append(act.getDeviceModel()).append(" ").append(act.getDeviceProduct()).append("\n");
        sb.append("\t").append("OS: ").append(act.getOsVersion()).append("\n");
        sb.append("\t").append("Event Code: ").append(act.getEventCode()).append("\n");
        sb.append("\t").append("App Code: ").append(act.getAppCode()).append("\n");
        sb.append("\t").append("Cluster Group: ").append(act.getClusterGroup()).append("\n");
        sb.append("\t").append("Eventbase Product Version: ").append(act.getProductVersion()).append("\n");
        sb.append("\t").append("App Version: ").append(act.getAppVersion()).append("\n");
        // The schedule version is an int turned into text. The attendee version below is already a
        // String and is skipped when empty.
        String st = Integer.toString(act.getScheduleDbVersion());
        if (AppUtils.isNotEmpty(st)) {
            sb.append("\t").append("Schedule DB Version: ").append(st).append("\n");
        }
        st = act.getAttendeeDbVersion();
        if (AppUtils.isNotEmpty(st)) {
            sb.append("\t").append("Attendee DB Version: ").append(st).append("\n");
        }

        // The token line is left out when the token is null or empty, so its absence means no
        // registration token was reported.
        String pushToken = AppRegistry.getInstance().get(PushTokenProvider.class).getPushRegistration().getToken();
        if (pushToken != null && pushToken.length() > 0) {
            sb.append("\t").append("Push Token: ").append(pushToken).append("\n");
        }
        String cacheFolder = CacheFolders.getCacheFolder(context);
        if (cacheFolder != null && cacheFolder.length() > 0) {
            sb.append("\t").append("Cache folder: ").append(cacheFolder).append("\n");
        }

        sb.append("\n");
        sb.append("Modules").append("\n");

        // Each entry prints as "name (value)". The order is whatever order the registry's map
        // returns.
        for (Map.Entry<String, String> moduleInfo : AppRegistry.getInstance().getModules().entrySet()) {
            sb.append("\t").append(moduleInfo.getKey()).append(" (").append(moduleInfo.getValue()).append(")").append("\n");
        }

        // Turns the "AppInfo(key=value, ...)" text of toString() into one line per field
        String appInfoString = act.toString().split("event=EventDTO")[0].replace("AppInfo(", "").replaceAll("\\)$", "");
        // For a toString such as AppInfo(appCode=abc, osVersion=13, event=EventDTO(...)), the
        // prior step leaves "appCode=abc, osVersion=13, ". This split gives ["appCode=abc",
        // "osVersion=13"]; String.split drops the trailing empty piece. A value containing ", " is
        // cut into extra pieces.
        String[] appInfoData = appInfoString.split(", ");
        sb.append("\n");
        sb.append("App Info").append("\n");

        for (String current : appInfoData) {
            // Limit 2 splits only at the first '=', so "url=a=b" gives key "url" and value "a=b".
            // A piece with no '=' gives a one-element array, and its value becomes null.
            String[] data = current.split("=", 2);
            String key = data[0];
            // Only the first character is upper-cased, so appCode becomes AppCode and the rest is
            // unchanged.
            String camelCaseKey = key.substring(0, 1).toUpperCase() + key.substring(1);
            String value = data.length == 2 ? data[1] : null;
            sb.append("\t").append(camelCaseKey).append(": ");
            // A missing value, an empty one or the text "null" prints the label with nothing after
            // it.
            if (AppUtils.isNotEmpty(value) && !value.equals("null")) {
                sb.append(value);
            }
            sb.append("\n");
        }

        EventDto eventDto = act.getEvent();
        // The Event Info section exists only when the account holds an event object. Its fields
        // were cut out of the App Info text above.
        if (eventDto != null) {
            sb.append("\n");
            sb.append("Event Info").append("\n");

            // Strips only the leading "EventDTO(" and one trailing ')', so parentheses inside
            // field values stay.
            String eventInfoString = eventDto.toString().replace("EventDTO(", "").replaceAll("\\)$", "");
            String[] eventInfoData = eventInfoString.split(", ");

            for (String current : eventInfoData) {
                String[] data = current.split("=", 2);
                String key = data[0];
                String camelCaseKey = key.substring(0, 1).toUpperCase() + key.substring(1);
                String value = data.length == 2 ? data[1] : null;
                sb.append("\t").append(camelCaseKey).append(": ");
                if (AppUtils.isNotEmpty(value) && !value.equals("null")) {
                    sb.append(value);
                }
                sb.append("\n");
            }
        }

        info.setText(sb.toString());
        if (tintColor != null) {
            info.setTextColor(tintColor);
        }

        // 4 dp inner padding, the same inset used by every info text block in this screen.
        int basePadding = AppUtils.dpToPx(4);
        info.setPadding(basePadding, basePadding, basePadding, basePadding);

        root.addView(info, addLp);
    }

    private void addMinBuildVersionSwitch(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {
        SwitchCompat sslPinningSwitch = new SwitchCompat(context);
        sslPinningSwitch.setText("Disable \"Minimum Android Build Version\" restriction");
        if (tintColor != null) {
            sslPinningSwitch.setTextColor(tintColor);
        }

        DebugSettings debugSettings = DebugSettings.getInstance();
        // Shows the current value of the minimum-build-version override so the switch starts in
        // the stored state.
        sslPinningSwitch.setChecked(debugSettings.isMinBuildVersionDisabled());

        sslPinningSwitch.setOnCheckedChangeListener(
                DebugFragment::setMinBuildCheckDisabled);

        root.addView(sslPinningSwitch, addLp);
    }

    private static void setMinBuildCheckDisabled(CompoundButton button, boolean checked) {
        DebugSettings debugSettings = DebugSettings.getInstance();
        debugSettings.setMinBuildVersionDisabled(checked);
    }

    private void addSslPinningSwitch(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {
        SwitchCompat sslPinningSwitch = new SwitchCompat(context);
        sslPinningSwitch.setText("Disable SSL Pinning");
        if (tintColor != null) {
            sslPinningSwitch.setTextColor(tintColor);
        }

        DebugSettings debugSettings = DebugSettings.getInstance();
        // The switch is checked when pinning is currently disabled, so checked means "pinning
        // off".
        sslPinningSwitch.setChecked(debugSettings.isSslPinningDisabled());

        sslPinningSwitch.setOnCheckedChangeListener(
                DebugFragment::setSslPinningDisabled);

        root.addView(sslPinningSwitch, addLp);
    }

    private static void setSslPinningDisabled(CompoundButton button, boolean checked) {
        DebugSettings debugSettings = DebugSettings.getInstance();
        debugSettings.setSslPinningDisabled(checked);
    }

    private void addHiddenFeedbackSwitch(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {
        SwitchCompat hideFeedbackSwitch = new SwitchCompat(context);
        hideFeedbackSwitch.setText("Show hidden feedback");
        if (tintColor != null) {
            hideFeedbackSwitch.setTextColor(tintColor);
        }

        DebugSettings debugSettings = DebugSettings.getInstance();
        // Starts from the stored flag, and each toggle afterwards writes the new value straight
        // back.
        hideFeedbackSwitch.setChecked(debugSettings.isHiddenFeedbackShown());

        hideFeedbackSwitch.setOnCheckedChangeListener(
                DebugFragment::setHiddenFeedbackEnabled);

        root.addView(hideFeedbackSwitch, addLp);
    }

    private static void setHiddenFeedbackEnabled(CompoundButton button, boolean checked) {
        DebugSettings debugSettings = DebugSettings.getInstance();

        debugSettings.setHiddenFeedbackShown(checked);
    }

    private void addDeepLinkButton(
            LinearLayout root) {
        Button deepLinkButton = new Button(root.getContext());

        deepLinkButton.setText(StringIds.debug_deep_link);

        // An instance method reference, because the dialog reads and updates this fragment's
        // deepLinkUrl field.
        deepLinkButton.setOnClickListener(this::showDeepLinkDialog);
        root.addView(
                deepLinkButton,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A fresh dialog is built on each click, prefilled with the last confirmed URL, or empty the
     * first time.
     */
    private void showDeepLinkDialog(View t) {
        EditText input = new EditText(getContext());
        input.setTextColor(Color.BLACK);
        input.setText(deepLinkUrl);
        AlertDialog d =
                new AlertDialog.Builder(getActivity())
                        .setView(input)
                        .setPositiveButton(
                                StringIds.ok,
                                (dialog, which) -> onDeepLinkConfirmed(input, dialog, which))
                        .setNegativeButton(
                                android.R.string.cancel,
                                DebugFragment::onDeepLinkCancelled)
                        .create();
        d.show();
    }

    private void onDeepLinkConfirmed(EditText input, DialogInterface d, int which) {
        // Stored before parsing, so even text that does not form a useful URI is offered again
        // next time.
        deepLinkUrl = String.valueOf(input.getText());
        // Uri.parse does not validate its input, so any text, including an empty string, is posted
        // as a Nav event on the event bus.
        Uri uri = Uri.parse(deepLinkUrl);

        EventBus.post(new Nav(uri));
    }

    private static void onDeepLinkCancelled(DialogInterface d, int w) {
        d.dismiss();
    }

    private void addDebugModeSwitch(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {
        SwitchCompat debugModeSwitch = new SwitchCompat(context);
        debugModeSwitch.setText("Debug Mode");
        if (tintColor != null) {
            debugModeSwitch.setTextColor(tintColor);
        }

        DebugSettings debugSettings = DebugSettings.getInstance();
        debugModeSwitch.setChecked(debugSettings.isDebugModeEnabled());

        // Unlike the other switches, this one uses an instance method because turning it off calls
        // restartApp.
        debugModeSwitch.setOnCheckedChangeListener(
                this::onDebugModeChanged);

        root.addView(debugModeSwitch, addLp);
    }

    private void onDebugModeChanged(CompoundButton button, boolean checked) {
        DebugSettings.getInstance().setDebugModeEnabled(checked);

        // Only switching off restarts the app; switching on just stores the flag.
        if(!checked) {
            restartApp();
        }
    }

    /**
     * Shows a toast and sets all five other debug flags to false, so the relaunched app starts
     * with every override off. The relaunch runs 1000 ms later on the main looper.
     */
    private void restartApp() {
        ToastBuilder.builder()
                .setMessage("Restarting App")
                .setDuration(Message.Duration.SHORT)
                .show();
        DebugSettings.getInstance().setComingSoonShown(false);
        DebugSettings.getInstance().setSslPinningDisabled(false);
        DebugSettings.getInstance().setMinBuildVersionDisabled(false);
        DebugSettings.getInstance().setHiddenFeedbackShown(false);
        DebugSettings.getInstance().setInstantSyncEnabled(false);

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                DebugFragment::relaunchProcess,
                1000);
    }

    /**
     * Runs later from a static method, so it takes its context from Controller rather than from
     * this fragment.
     */
    private static void relaunchProcess() {
        final Context context = Controller.getAppContext();
        ProcessPhoenix.triggerRebirth(context, buildLauncherIntent(context));
    }

    /**
     * Builds a MAIN/LAUNCHER intent and asks the package manager for matching activities. It makes
     * the intent explicit for the first one in this app's own package. When no activity of this
     * package matches, it throws IllegalStateException.
     */
    private static Intent buildLauncherIntent(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addFlags(268468224);
        intent.addCategory("android.intent.category.LAUNCHER");
        String basePackage = context.getPackageName();

        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(intent, 0)) {
            ActivityInfo ai = ri.activityInfo;
            if (ai.packageName.equals(basePackage)) {
                intent.setComponent(new ComponentName(basePackage, ai.name));
                return intent;
            }
        }

        throw new IllegalStateException(
                "Unable to determine default activity for " + basePackage
                        + ". Does an activity specify the DEFAULT category in its intent filter?");
    }

    /**
     * Reads four values from the user's sync preferences for the current event code. A missing
     * string key shows as empty text and a missing expiry as 0. The expiry is shown as the raw
     * stored number.
     */
    private void addUserInfoView(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {

        String userKey = AppRegistry.getInstance()
                .get(AppInfoProvider.class)
                .getAccountInfo().getEventCode();
        String username = SyncUserStore.getPrefsFor(userKey).getString("Sync_username", ""),
                token = SyncUserStore.getPrefsFor(userKey).getString("Sync_token", ""),
                refreshToken =
                        SyncUserStore.getPrefsFor(userKey).getString("Sync_refresh_token", "");
        long tokenExpires =
                SyncUserStore.getPrefsFor(userKey).getLong("Sync_token_expires", 0L);

        TextView title = new TextView(getContext());
        title.setText("User Info:");
        if (tintColor != null) {
            title.setTextColor(tintColor);
        }

        // The title is added before the values, so this section always appears, even when every
        // preference is missing.
        root.addView(title, addLp);

        TextView info = new TextView(context);
        info.setText(
                "Username: "
                        + username
                        + "\n"
                        + "Access Token: "
                        + token
                        + "\n"
                        + "Refresh Token: "
                        + refreshToken
                        + "\n"
                        + "Token Expiry: "
                        + tokenExpires);
        int basePadding = AppUtils.dpToPx(4);
        info.setPadding(basePadding, basePadding, basePadding, basePadding);
        if (tintColor != null) {
            info.setTextColor(tintColor);
        }

        root.addView(info, addLp);
    }

    private void addUserPermissionsView(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {

        try {
            String userKey = AppRegistry.getInstance()
                    .get(AppInfoProvider.class)
                    .getAccountInfo().getEventCode();
            // With no stored value the default "{}" parses to an empty object and prints as {}.
            String permissions =
                    SyncUserStore.getPrefsFor(userKey).getString("Sync_user_permissions", "{}");

            // A malformed stored string throws JSONException before the title is added. The catch
            // then logs it, and the whole section is left out.
            JSONObject json = new JSONObject(permissions);

            TextView title = new TextView(getContext());
            title.setText("User Permissions:");
            if (tintColor != null) {
                title.setTextColor(tintColor);
            }

            root.addView(title, addLp);

            TextView info = new TextView(context);
            // toString(4) pretty-prints with a four-space indent per nesting level.
            info.setText("Permissions: \n" + json.toString(4));
            int basePadding = AppUtils.dpToPx(4);
            info.setPadding(basePadding, basePadding, basePadding, basePadding);
            if (tintColor != null) {
                info.setTextColor(tintColor);
            }

            root.addView(info, addLp);
        } catch (JSONException e) {
            Logger.log("DebugFragment", e.getMessage());
        }
    }

    /**
     * Fetches the current user's roles, formats each as "name: value", collects them into a list
     * and joins it with newlines. blockingGet waits for that result before any view is added. For
     * roles admin=true and editor=false the text is "admin: true\neditor: false"; an empty list
     * gives an empty string.
     */
    private void addUserRolesView(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {

        try {
            String rolesString =
                    (String)
                            new RoleRequest(UserSession.get().getUserId())
                                    .fetch()
                                    .map(DebugFragment::formatRole)
                                            .toList()
                                            .map(DebugFragment::joinLines)
                                    .blockingGet();

            TextView title = new TextView(getContext());
            title.setText("User Roles:");
            if (tintColor != null) {
                title.setTextColor(tintColor);
            }

            root.addView(title, addLp);

            TextView info = new TextView(context);
            info.setText(rolesString);
            int basePadding = AppUtils.dpToPx(4);
            info.setPadding(basePadding, basePadding, basePadding, basePadding);
            if (tintColor != null) {
                info.setTextColor(tintColor);
            }

            root.addView(info, addLp);
        } catch (Throwable e) {
            // The roles section is left out when the roles cannot be loaded
        }
    }

    /**
     * Mapping step applied to each fetched role in addUserRolesView.
     */
    private static String formatRole(RoleInfo r) throws Exception {
        return r.getName() + ": " + r.getValue();
    }

    /**
     * Joins the formatted role lines with '\n' and no trailing separator.
     */
    private static String joinLines(List<String> lines) throws Exception {
        return TextUtils.join("\n", lines);
    }

    private void addSyncDataView(
            LinearLayout root,
            Context context,
            Integer tintColor,
            LinearLayout.LayoutParams addLp) {

        try {
            String userKey = AppRegistry.getInstance()
                    .get(AppInfoProvider.class)
                    .getAccountInfo().getEventCode();
            // Same default and failure handling as the permissions section: "{}" when nothing is
            // stored, and the section is omitted on a parse error.
            String data = SyncUserStore.getPrefsFor(userKey).getString("Sync_user_full_data", "{}");
            JSONObject json = new JSONObject(data);

            TextView title = new TextView(getContext());
            title.setText("Data:");
            if (tintColor != null) {
                title.setTextColor(tintColor);
            }

            root.addView(title, addLp);

            TextView info = new TextView(context);
            // Printed with a four-space indent and no label line.
            info.setText(json.toString(4));
            int basePadding = AppUtils.dpToPx(4);
            info.setPadding(basePadding, basePadding, basePadding, basePadding);
            if (tintColor != null) {
                info.setTextColor(tintColor);
            }

            root.addView(info, addLp);
        } catch (JSONException e) {
            Logger.log("DebugFragment", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code sent by the unlock dialog once the password matched
        if (resultCode == 21342) {
            // No request code or data check is made; any caller passing this result code unhides
            // the screen.
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
