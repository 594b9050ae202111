/*
 * Builds a settings screen in code and connects each row to the app's stored settings.
 * onCreateView creates only the headers, switches, attendance rows and clear cache button whose
 * config and capability checks pass, and leaves the other fields null. onViewCreated then binds
 * each view through ToggleBuilder, and every bind returns early for a view that was not created.
 * Toggle listeners write profile, session or preference state or request permissions, whose
 * results come back through onRequestPermissionsResult. Others start asynchronous media and sync
 * updates behind a dialog, with results applied on the main thread.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.model.ViewBackgrounds;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.DeviceFeatures;
import com.selbero.azimov.services.FeatureRegistry;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.PlainRow;
import com.selbero.azimov.view.SectionHeaderView;
import com.selbero.azimov.view.SwitchRow;

import app.resources.ColorAndViewIds;
import app.resources.TextAppearanceIds;
import app.resources.AppDrawables;
import app.resources.StringIds;

import app.search.AnalyticsModule;

import app.preferences.SettingChange;
import app.preferences.PreferenceToggle;

import app.session.SessionStore;

import app.profile.ProfileStore;

import util.AppUtils;
import app.util.LogoutHelper;

import app.permissions.PermissionGroup;

import app.config.AppConfig;
import app.config.NavigationConfig;

import app.util.EventBus;
import app.dialogs.DialogFactory;
import app.notify.ToastBuilder;
import app.events.EventPublisher;
import app.events.ScreenEvent;
import app.callbacks.DownloadCallback;
import app.services.SyncUserStore;

public class AppSettingsFragment extends BaseLifecycleFragment {

    /**
     * The in-person and at-home rows; both exist only when attendance rows are enabled, and
     * bindDeliveryOptions keeps exactly one of them checked.
     */
    private PlainRow onSwitch;
    private PlainRow offSwitch;

    /**
     * Each view field stays null unless onCreateView's matching condition held; the bind methods
     * check for null, which is how rows that are not shown are skipped.
     */
    private Button clearCacheButton;
    private SwitchRow analyticsToggle;
    private SwitchRow notificationsToggle;
    private SwitchRow mobileDataToggle;
    private SwitchRow backgroundToggle;
    private SwitchRow locationToggle;
    private SwitchRow autoSyncToggle;
    private SwitchRow downloadPhotosToggle;
    private SwitchRow downloadVideosToggle;

    /**
     * Fetched once from AppRegistry in onCreate; the toggles read and write user state through
     * them.
     */
    private AnalyticsModule analyticsModule;
    private ProfileStore profileStore;
    private SessionStore sessionStore;

    /**
     * Permission groups behind the background toggle and the location toggle; requestFor is called
     * when a toggle is turned on, and handleResult's outcome is copied back onto the toggle in
     * onRequestPermissionsResult.
     */
    private PermissionGroup staffPermissions;
    private PermissionGroup attendeePermissions;

    /*
     * Lifecycle Methods
     */

    @Override
    public void onCreate(Bundle savedState) {

        // Super
        super.onCreate(savedState);

        // Get the user settings reference
        analyticsModule = AppRegistry.getInstance().get(AnalyticsModule.class);

        // Get the profile store
        profileStore = AppRegistry.getInstance().get(ProfileStore.class);

        // Grab the session store
        sessionStore = AppRegistry.getInstance().get(SessionStore.class);

        // Create permission group one
        staffPermissions = new PermissionGroup(
                1010,
                getString(StringIds.staffLabelOne),
                getString(StringIds.staffLabelTwo),
                getString(StringIds.staffLabelThree),
                getString(StringIds.staffLabelFour)
        );

        // Create permission group two
        attendeePermissions = new PermissionGroup(
                1011,
                getString(StringIds.attendeeLabelOne),
                getString(StringIds.attendeeLabelTwo),
                getString(StringIds.attendeeLabelThree),
                getString(StringIds.attendeeLabelFour)
        );
    }

    /**
     * Each view is created only when its condition holds, which also decides which fields stay
     * null; each header is added only when at least one row beneath it is.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Get activity
        final Context context = requireActivity();

        // Create the scroll view
        ScrollView scrollView = new ScrollView(context);

        // Create the root linear layout
        LinearLayout linearLayout = new LinearLayout(context);
        // Vertical orientation stacks headers and rows in the order they are added below; the
        // ScrollView holds this single child.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);

        // Layout for the section headers
        LinearLayout.LayoutParams fillWrap = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Layout for the switch rows
        RelativeLayout.LayoutParams rowFillWrap = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Show the attendee list toggles
        if (showsSyncHeader()) {
            // Create the section header
            SectionHeaderView sectionHeader = new SectionHeaderView(requireActivity());
            // Title and subtitle come from navigation config rather than string resources.
            sectionHeader.setTitle(NavigationConfig.syncSectionTitle());
            sectionHeader.setSubtitle(NavigationConfig.syncSectionSubtitle());

            // Add the section header to the layout
            linearLayout.addView(sectionHeader, fillWrap);
        }

        // Show auto-sync toggle
        if (isAttendeeListEnabled()) {
            // Created blank here; title, checked state and listener are applied in
            // bindAutoSyncToggle once the view exists.
            autoSyncToggle = new SwitchRow(requireActivity());
            linearLayout.addView(autoSyncToggle, rowFillWrap);
        }

        // Show the photo download toggle
        if (hasPhotoDownloadToggle(getAppContext())) {
            // The photo row needs DeviceFeatures.isPhone and the video row below needs
            // DeviceFeatures.isTablet, each on top of its own config flag.
            downloadPhotosToggle = new SwitchRow(requireActivity());
            linearLayout.addView(downloadPhotosToggle, rowFillWrap);
        }

        // Show the video download toggle
        if (hasVideoDownloadToggle(getAppContext())) {
            downloadVideosToggle = new SwitchRow(requireActivity());
            linearLayout.addView(downloadVideosToggle, rowFillWrap);
        }

        // Feature Section
        if (showsFeatureHeader()) {
            // Shown when any of the analytics, background sync or location rows follows.
            SectionHeaderView featureHead = new SectionHeaderView(requireActivity());
            featureHead.setTitle(NavigationConfig.featureSectionTitle());
            featureHead.setSubtitle(NavigationConfig.featureSectionSubtitle());
            linearLayout.addView(featureHead, fillWrap);
        }

        // Show the analytics toggle
        if (hasAnalyticsToggle()) {
            analyticsToggle = new SwitchRow(requireActivity());
            linearLayout.addView(analyticsToggle, rowFillWrap);
        }

        // Show the background sync
        if (hasSessionSync()) {
            backgroundToggle = new SwitchRow(requireActivity());
            linearLayout.addView(backgroundToggle, rowFillWrap);
        }

        // Show the location toggle
        if (hasLocationToggle()) {
            locationToggle = new SwitchRow(requireActivity());
            linearLayout.addView(locationToggle, rowFillWrap);
        }

        // Should show the preferences section header
        if (showsPreferencesHeader()) {

            // Build the section header
            SectionHeaderView sectionHeader = new SectionHeaderView(requireActivity());
            // This header gets a title only, unlike the sync and feature headers.
            sectionHeader.setTitle(NavigationConfig.preferencesSectionTitle());

            linearLayout.addView(sectionHeader, fillWrap);
        }

        // Show notifications toggle
        if (hasNotificationsToggle()) {
            notificationsToggle = new SwitchRow(requireActivity());
            linearLayout.addView(notificationsToggle, rowFillWrap);
        }

        // Show mobile data toggle
        if (hasMobileDataToggle()) {
            mobileDataToggle = new SwitchRow(requireActivity());
            linearLayout.addView(mobileDataToggle, rowFillWrap);
        }

        // Show the label section
        if (AppConfig.showsLabelText()) {

            // Title view
            SectionHeaderView header = new SectionHeaderView(requireActivity());
            // The label section is a header and a small description text, padded 17dp on the left;
            // it has no toggle and nothing to bind later.
            header.setTitle(getString(StringIds.sectionTitle));
            linearLayout.addView(header, fillWrap);

            // Details view
            TextView descriptionView = new AzimovTextView(requireActivity());
            descriptionView.setTextAppearance(TextAppearanceIds.textAppearanceSmall);
            descriptionView.setText(NavigationConfig.labelDescription());
            descriptionView.setPadding(AppUtils.dpToPx(17), 0, 0, 0);
            linearLayout.addView(descriptionView, rowFillWrap);
        }

        // Show the attendance section
        if (hasAttendanceRows()) {
            // Build the section header
            SectionHeaderView attendanceHeader = new SectionHeaderView(requireActivity());
            attendanceHeader.setTitle(NavigationConfig.attendanceSectionTitle());

            linearLayout.addView(attendanceHeader, fillWrap);

            // Add the in-person row
            onSwitch = new PlainRow(requireActivity());
            // These are PlainRow views, not SwitchRow, so they are bound with applyToRow.
            linearLayout.addView(onSwitch, rowFillWrap);

            // Add the at-home row
            offSwitch = new PlainRow(requireActivity());
            linearLayout.addView(offSwitch, rowFillWrap);
        }

        // Create the clear cache button when enabled
        if (AppServices.getInstance().hasSettingsButtons() && AppConfig.showsClearCacheButton()) {
            // Needs both the services flag and the config flag.
            clearCacheButton = new AzimovButton(requireActivity());
            clearCacheButton.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            // Remove the listener
                            clearCacheButton
                                    .getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);

                            // Resize the button
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clearCacheButton.getLayoutParams();
                            // After the first layout pass the listener removes itself, so the
                            // margins are set once: 8dp left, top and right, none at the bottom.
                            // The cast holds because the button is added with
                            // LinearLayout.LayoutParams below.
                            int margin = AppUtils.dpToPx(8);
                            params.setMargins(margin, margin, margin, 0);
                        }
                    });

            // Add to the layout
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(clearCacheButton, params);
        }

        return scrollView;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // Every result goes to both permission groups; a non-null Boolean from either becomes the
        // checked state of its toggle, while null leaves that toggle untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Get the result from the staff permission group
        Boolean staffResult = staffPermissions.handleResult(this, requestCode, grantResults);
        if (staffResult != null) {
            backgroundToggle.setChecked(staffResult);
        }

        // Get the result from the attendee permission group
        Boolean attendeeResult = attendeePermissions.handleResult(this, requestCode, grantResults);
        if (attendeeResult != null) {
            locationToggle.setChecked(attendeeResult);
        }
    }

    /**
     * Performs a screen view update
     */
    protected void reportScreenView() {
        // Publishes only while attached to an activity and a context.
        if (getActivity() != null && getContext() != null) {
            EventPublisher.publish(new ScreenEvent(getActivity()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, so returning to the screen reports a view again.
        reportScreenView();
    }

    @Override
    public void onViewCreated(View v, Bundle savedState) {
        // Runs after onCreateView has created the views, so each bind sees the final field values;
        // a bind that finds its field null does nothing.
        super.onViewCreated(v, savedState);

        // Bind the auto-sync toggle
        bindAutoSyncToggle();

        // Bind the photo sync toggle
        bindPhotoToggle();

        // Bind the video sync toggle
        bindVideoToggle();

        // Bind the analytics toggle
        bindAnalyticsToggle();

        // Bind the notifications toggle
        bindNotificationsToggle();

        // Bind the mobile data toggle
        bindMobileDataToggle();

        // Bind the location toggle
        bindLocationToggle();

        // Bind the background toggle
        bindBackgroundToggle();

        // Bind the on/off switches
        bindDeliveryOptions();

        // Bind the clear cache button
        bindClearCacheButton();
    }

    /*
     * Helper Methods
     */

    private void setCheckedSafely(final CompoundButton button, final boolean checked) {
        // The value is not set on the button here: it is passed to the session's setSessionSync
        // with button::setChecked as the callback, so the switch is updated through that callback.
        sessionStore.getSession().setSessionSync(requireActivity(), checked, button::setChecked);
    }

    /**
     * Reapplied by refreshSections after the auto-sync dialog, so its offline check is evaluated
     * again.
     */
    private void bindPhotoToggle() {
        if (downloadPhotosToggle == null) {
            return;
        }

        // Grab labels
        String title = NavigationConfig.photoToggleTitle();
        String detail = NavigationConfig.photoToggleSubtitle();

        // Bind the photo toggle
        ToggleBuilder builder = new ToggleBuilder(downloadPhotosToggle).setTitle(title).setSubtitle(detail);

        // Set up according to download status
        if (AppServices.getInstance().isOffline()) {
            // While offline the row is disabled, stays unchecked by the builder default and gets
            // no click listener.
            builder.setEnabled(false);
        } else {
            builder.setChecked(DeviceFeatures.isPhotoSyncAllowed());
            // A click listener drives the change; choosePhotoDownload reads the row's checked
            // state and may set it back on failure.
            builder.setClickListener((v) -> choosePhotoDownload(title, v));
        }

        builder.applyToSwitch();
    }

    private void bindVideoToggle() {
        if (downloadVideosToggle == null) {
            return;
        }

        // Grab labels
        String title = NavigationConfig.videoToggleTitle();
        String detail = NavigationConfig.videoToggleSubtitle();

        // Bind the video toggle
        ToggleBuilder builder = new ToggleBuilder(downloadVideosToggle).setTitle(title).setSubtitle(detail);

        // Set up according to download status
        if (AppServices.getInstance().isOffline()) {
            builder.setEnabled(false);
        } else {
            // Unlike the photo check, the video check takes the application context.
            builder.setChecked(DeviceFeatures.isVideoSyncAllowed(getAppContext()));
            builder.setClickListener((v) -> chooseVideoDownload(title, v));
        }

        // Apply to view
        builder.applyToSwitch();
    }

    /**
     * The initial state and the static check listener both use the profile from AppRegistry, so
     * the switch writes straight back to where it read.
     */
    private void bindAnalyticsToggle() {
        if (analyticsToggle == null) {
            return;
        }

        // Bind the analytics toggle
        new ToggleBuilder(analyticsToggle).setTitle(NavigationConfig.analyticsToggleTitle())
                .setSubtitle(NavigationConfig.analyticsToggleSubtitle())
                .setChecked(AppRegistry.getInstance().get(ProfileStore.class).getProfile().isAnalyticsEnabled())
                .setCheckListener(AppSettingsFragment::onAnalyticsToggled)
                .applyToSwitch();
    }

    /**
     * Shows as on only when the staff permission is granted and the session has background sync
     * on; either one alone leaves the switch off.
     */
    private void bindBackgroundToggle() {
        if (backgroundToggle == null) {
            return;
        }

        // Determine if switch is enabled
        boolean isOn = staffPermissions.isGranted() && sessionStore.getSession().isBackgroundSyncOn();

        // Bind the background toggle
        new ToggleBuilder(backgroundToggle).setTitle(NavigationConfig.backgroundToggleTitle())
                .setSubtitle(NavigationConfig.backgroundToggleSubtitle())
                .setChecked(isOn)
                .setCheckListener(this::onBackgroundToggled)
                .applyToSwitch();
    }

    /**
     * Shows as on only when the attendee permission is granted and the profile has location
     * enabled.
     */
    private void bindLocationToggle() {
        if (locationToggle == null) {
            return;
        }

        // Determine if switch is enabled
        boolean isOn = attendeePermissions.isGranted() && profileStore.getProfile().isLocationEnabled();

        // Bind the location toggle
        new ToggleBuilder(locationToggle).setTitle(NavigationConfig.locationToggleTitle())
                .setSubtitle(NavigationConfig.locationToggleSubtitle())
                .setChecked(isOn)
                .setCheckListener(this::onLocationToggled)
                .applyToSwitch();
    }

    private void bindClearCacheButton() {
        if (clearCacheButton == null) {
            return;
        }

        // Bind the clear cache button
        Context context = requireContext();

        // Set up the button
        Drawable buttonDrawable = ContextCompat
                .getDrawable(context, AppDrawables.buttonBackground);
        // The margins set below repeat the 8dp ones from the layout listener in onCreateView.
        ViewBackgrounds.setBackground(clearCacheButton, buttonDrawable);

        // Resize the button
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clearCacheButton.getLayoutParams();
        int margin = AppUtils.dpToPx(8);
        params.setMargins(margin, margin, margin, 0);

        // Set button title and color
        clearCacheButton.setText(StringIds.clearCacheTitle);
        Integer titleColor = ImageResources.ColorLookup.of(getContext())
                .withResId(ColorAndViewIds.buttonTextColor)
                .resolve();
        // A null colour leaves the button's default text colour.
        if (titleColor != null) {
            clearCacheButton.setTextColor(titleColor);
        }

        // Set up the listener
        clearCacheButton.setOnClickListener(this::showClearCacheDialog);
    }

    private void bindDeliveryOptions() {

        if (onSwitch == null || offSwitch == null) {
            return;
        }

        // Determine which is checked
        boolean atHomeValue = SyncUserStore.isHybridAtHome();

        // Switch values for on/off
        boolean onValue = !atHomeValue;
        // Exactly one row is checked: if the store says at home, onValue is false and offValue
        // true, and the reverse otherwise. Each selection handler calls this method again, so both
        // rows redraw from the stored value.
        boolean offValue = atHomeValue;

        // Bind the at home/in person toggle
        new ToggleBuilder(onSwitch).setTitle(NavigationConfig.inPersonTitle()).setChecked(onValue)
                .setClickListener(this::onInPersonSelected)
                .applyToRow();

        // Bind the at home/in person toggle
        new ToggleBuilder(offSwitch).setTitle(NavigationConfig.atHomeTitle()).setChecked(offValue)
                .setClickListener(this::onAtHomeSelected)
                .applyToRow();
    }

    private void bindNotificationsToggle() {
        if (notificationsToggle == null) {
            return;
        }

        // Bind the notifications toggle
        new ToggleBuilder(notificationsToggle).setTitle(NavigationConfig.notificationsToggleTitle())
                .setChecked(analyticsModule.getPreference().isEnabled())
                .setCheckListener((v, checked) -> {
                    // This listener sets the preference's enabled state and the mobile data row's
                    // enabled state; it does not touch the off flag.
                    setMobileDataEnabled(v, checked);
                })
                .applyToSwitch();
    }

    /**
     * The row shows as checked unless the preference is off, and is disabled whenever the
     * preference is not enabled; its listener goes through setNotificationsEnabled, which sets the
     * off flag and submits a request.
     */
    private void bindMobileDataToggle() {

        if (mobileDataToggle == null) {
            return;
        }

        // Grab the preference
        PreferenceToggle preference = analyticsModule.getPreference();

        // Bind the mobile data toggle
        new ToggleBuilder(mobileDataToggle).setTitle(NavigationConfig.mobileDataToggleTitle())
                .setChecked(!preference.isOff()).setEnabled(preference.isEnabled())
                .setCheckListener((v, checked) -> {
                    onNotificationsToggled(v, checked);
                })
                .applyToSwitch();
    }


    /**
     * Checked state mirrors whether the services are online; toggling shows the sync dialog and
     * afterwards rebinds the photo and video rows, whose state also depends on isOffline.
     */
    private void bindAutoSyncToggle() {
        if (autoSyncToggle == null) {
            return;
        }

        // Bind the auto-sync toggle
        new ToggleBuilder(autoSyncToggle).setTitle(NavigationConfig.autoSyncToggleTitle())
                .setSubtitle(NavigationConfig.autoSyncToggleSubtitle())
                .setChecked(!AppServices.getInstance().isOffline())
                .setCheckListener((v, checked) -> {
                    onAutoSyncToggled(v, checked);
                })
                .applyToSwitch();
    }

    /**
     * Enables or disables the analytics preference from the toggle's new state.
     */
    private void setMobileDataEnabled(final CompoundButton toggle, final boolean checked) {
        PreferenceToggle preference = analyticsModule.getPreference();
        if (checked) {
            preference.enable();
        } else {
            preference.disable();
        }
        if (mobileDataToggle != null) {
            // Keeps the mobile data row's enabled state in step with the preference, as
            // bindMobileDataToggle sets it up.
            mobileDataToggle.setEnabled(checked);
        }
    }

    private void setNotificationsEnabled(final boolean enabled) {
        // The old enabled state is read before anything changes, so the request carries both old
        // and new values; the off flag is then set to the inverse, so enabling stores off=false,
        // and the search session gets the current user.
        boolean wasEnabled = analyticsModule.getPreference().isEnabled();
        analyticsModule.getRequests().submit(new ToggleRequest(wasEnabled, enabled), AppSettingsFragment::identityNotify);
        analyticsModule.getPreference().setOff(!enabled);
        analyticsModule.getSearchSession().setUser(AppRegistry.getInstance().get(UserManager.class).getCurrentUser());
    }

    /**
     * The callback always runs, whatever isAdded returns.
     */
    private static void runAfterDialog(
            final DialogFragment dialog, final Runnable callback
    ) {
        // Dismisses only if the dialog is attached; dismissAllowingStateLoss also works after the
        // host's state has been saved.
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        callback.run();
    }

    private static void handleRestartResult(
            final boolean enabled,
            final DialogFragment dialog, final Runnable callback, final Boolean success
    ) {
        // When successful, store the preference change
        if (success != null && success) {
            // A null success counts as failure, so the stored value changes only on an explicit
            // true: enabling stores opt-out false, disabling stores true. The dialog is then
            // closed and the callback run on the main thread whatever the outcome, and the
            // settings event is published on the calling thread for every result.
            SyncUserStore.setAttendeeListOptOut(!enabled);
        }

        // Now run the callback with dialog finished on main thread
        AppUtils.runOnMain(() -> runAfterDialog(dialog, callback));

        // Publish the event for any additional handling
        EventBus.publish(new AppServices.SettingsChangedEvent());
    }

    private static void postVideoChange(
            final View v, final boolean checked,
            final DialogFragment dialog, final Boolean success
    ) {
        // The switch and dialog are touched only inside the block posted through
        // AppUtils.runOnMain.
        AppUtils.runOnMain(() -> finishVideoChange(success, v, checked, dialog));
    }

    private static void finishVideoChange(
            final Boolean success,
            final View v, final boolean checked, final DialogFragment dialog
    ) {
        // Null and false both count as failure: the error toast shows and the switch goes back to
        // its prior state, so a failed enable leaves it unchecked. The dialog is dismissed either
        // way.
        if (success == null || !success) {
            ToastBuilder.builder().setMessage(StringIds.errorToast).show();
            ((SwitchRow) v).setChecked(!checked);
        }
        dialog.dismissAllowingStateLoss();
    }

    /**
     * The dialog text depends on direction: the disabling message when the row is now unchecked,
     * the row title when it is checked.
     */
    private static void chooseVideoDownload(final String title, final View v) {
        // Get the checked value
        boolean checked = ((SwitchRow) v).isChecked();

        // Show the processing dialog
        final DialogFragment dialog = DialogFactory
                .createDialog(!checked ? NavigationConfig.videoDisablingMessage() : title, 0);

        // Perform the update
        DeviceFeatures.getMediaPreferences().updateVideoDownload(checked, success -> postVideoChange(v, checked, dialog, success));
    }

    /**
     * Same flow as chooseVideoDownload, with the photo message and photo update.
     */
    private static void choosePhotoDownload(final String title, final View v) {
        // Get the checked value
        boolean checked = ((SwitchRow) v).isChecked();

        // Show the processing dialog
        final DialogFragment dialog = DialogFactory
                .createDialog(!checked ? NavigationConfig.photoDisablingMessage() : title, 0);

        // Perform the update
        DeviceFeatures.getMediaPreferences().updatePhotoDownload(checked, success -> postPhotoChange(v, checked, dialog, success));
    }

    private static void postPhotoChange(
            final View v, final boolean checked,
            final DialogFragment dialog, final Boolean success
    ) {
        // Posts the result handling through AppUtils.runOnMain, as postVideoChange does.
        AppUtils.runOnMain(() -> finishPhotoChange(success, v, checked, dialog));
    }

    private static void finishPhotoChange(
            final Boolean success,
            final View v, final boolean checked, final DialogFragment dialog
    ) {
        // Same failure handling as finishVideoChange: toast, revert to !checked, and always
        // dismiss.
        if (success == null || !success) {
            ToastBuilder.builder().setMessage(StringIds.errorToast).show();
            ((SwitchRow) v).setChecked(!checked);
        }
        dialog.dismissAllowingStateLoss();
    }

    /**
     * These predicates are shared by onCreateView, the header checks and anyFeatureEnabled, so
     * changing one changes where a row, its header and that overall check agree.
     */
    private static boolean hasNotificationsToggle() {
        return AppConfig.showsNotificationsSetting();
    }

    private static boolean hasMobileDataToggle() {
        return AppConfig.showsMobileDataSetting();
    }

    private static boolean hasAttendanceRows() {
        return AppConfig.showsAttendanceSetting();
    }

    private static boolean isAttendeeListEnabled() {
        // Needs both the config entry and the attendee_list feature flag.
        return AppConfig.isAttendeeListConfigured() && FeatureRegistry.get().isEnabled(FeatureRegistry.Feature.attendee_list);
    }

    private static boolean hasPhotoDownloadToggle(Context context) {
        return AppConfig.showsPhotoDownloadSetting() && DeviceFeatures.isPhone(context);
    }

    private static boolean hasVideoDownloadToggle(Context context) {
        return AppConfig.showsVideoDownloadSetting() && DeviceFeatures.isTablet(context);
    }

    /**
     * True when any of the three sync-section rows would be shown.
     */
    private boolean showsSyncHeader() {
        return isAttendeeListEnabled()
                || hasPhotoDownloadToggle(getAppContext()) || hasVideoDownloadToggle(getAppContext());
    }

    private static boolean hasLocationToggle() {
        return AppConfig.showsLocationSetting()
                && AppRegistry.getInstance().get(ProfileStore.class).getFeatures().isLocationAvailable();
    }

    private boolean showsPreferencesHeader() {
        return hasNotificationsToggle() || hasMobileDataToggle();
    }

    private static boolean hasSessionSync() {
        return AppConfig.showsBackgroundSyncSetting()
                && AppRegistry.getInstance().get(SessionStore.class).getSession().isSyncAvailable();
    }

    private static boolean hasAnalyticsToggle() {
        return AppConfig.showsAnalyticsSetting()
                && AppRegistry.getInstance().get(ProfileStore.class).getFeatures().isAnalyticsAvailable();
    }

    private boolean showsFeatureHeader() {
        return hasAnalyticsToggle()
                || hasSessionSync()
                || hasLocationToggle();
    }

    /**
     * Public check across every optional row predicate; false only when none of these rows would
     * appear. The label section and clear cache button are not part of it.
     */
    public static boolean anyFeatureEnabled(final Context context) {
        return isAttendeeListEnabled()
                || hasPhotoDownloadToggle(context) || hasVideoDownloadToggle(context)
                || hasAnalyticsToggle()
                || hasNotificationsToggle() || hasMobileDataToggle()
                || hasLocationToggle()
                || hasSessionSync()
                || hasAttendanceRows();
    }

    /*
     * Event Callbacks/Listeners
     */

    private void onAutoSyncToggled(final CompoundButton button, final boolean checked) {
        // The button itself is not used; showToggleDialog registers a sync callback, and
        // refreshSections runs once its result arrives.
        showToggleDialog(checked, this::refreshSections);
    }

    private void onBackgroundToggled(final CompoundButton button, final boolean checked) {
        if (checked) {
            // Turning on requests the staff permission and passes requestFor's return value to
            // setCheckedSafely; a permission result that arrives later reaches backgroundToggle
            // through onRequestPermissionsResult.
            setCheckedSafely(button, staffPermissions.requestFor(this));
        } else {
            setCheckedSafely(button, false);
        }
    }

    private void onLocationToggled(final CompoundButton button, final boolean checked) {
        if (checked) {
            // Stores requestFor's return value as the profile's location setting; turning off
            // stores false without touching permissions.
            profileStore.getProfile().setLocationEnabled(attendeePermissions.requestFor(this));
        } else {
            profileStore.getProfile().setLocationEnabled(false);
        }
    }

    private static void onAnalyticsToggled(final CompoundButton button, final boolean checked) {
        // Static, so it reaches the profile through AppRegistry instead of the profileStore field.
        AppRegistry.getInstance().get(ProfileStore.class).getProfile().setAnalyticsEnabled(checked);
    }

    private void onNotificationsToggled(final CompoundButton button, final boolean checked) {
        setNotificationsEnabled(checked);
    }

    private void onInPersonSelected(final View ignored) {
        // Stores the choice first so bindDeliveryOptions redraws both rows from it, then submits
        // an attendance request tagged inPerson.
        SyncUserStore.setHybridAtHome(false);
        bindDeliveryOptions();
        analyticsModule.getRequests().submit(new AttendanceRequest("inPerson"), AppSettingsFragment::identityInPerson);
    }

    private void onAtHomeSelected(final View ignored) {
        // Same order as onInPersonSelected, tagged atHome.
        SyncUserStore.setHybridAtHome(true);
        bindDeliveryOptions();
        analyticsModule.getRequests().submit(new AttendanceRequest("atHome"), AppSettingsFragment::identityAtHome);
    }

    private void onClearConfirmed(final DialogInterface unused, final int which) {
        // Clears the cache first, then the session through LogoutHelper.
        AppServices.getInstance().clearCache();
        LogoutHelper.clearSession(requireActivity());
    }

    private void showClearCacheDialog(final View v) {
        // Only OK runs onClearConfirmed; Cancel has no listener and simply closes the dialog.
        new AlertDialog.Builder(requireActivity())
                .setTitle(StringIds.clearCacheTitle)
                .setMessage(StringIds.clearCacheMessage)
                .setPositiveButton(android.R.string.ok, this::onClearConfirmed)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    private void refreshSections() {
        // Rebinds both media rows so their enabled state and listeners follow the current
        // isOffline value.
        bindPhotoToggle();
        bindVideoToggle();
    }

    /**
     * Passed to submit together with the request and returns its argument unchanged; the three
     * identity methods differ only in name.
     */
    private static SettingChange identityInPerson(final SettingChange event) {
        return event;
    }

    private static SettingChange identityAtHome(final SettingChange event) {
        return event;
    }

    private static SettingChange identityNotify(final SettingChange event) {
        return event;
    }

    /*
     * Popup
     */

    public static void showToggleDialog(final boolean enabled, final Runnable callback) {

        // Create the dialog
        DialogFragment dialog = DialogFactory.createDialog(
                enabled ? NavigationConfig.autoSyncToggleTitle() : NavigationConfig.autoSyncDisablingMessage(),
                0);

        // Make the dialog not cancelable
        dialog.setCancelable(false);

        // Create the callback
        DownloadCallback cb = (success) ->
                handleRestartResult(enabled, dialog, callback, success);

        // Get the app services
        AppServices services = AppServices.getInstance();

        // Add the callback
        if (enabled) {
            // Enabling registers on the sync callback list, disabling on the other one; in both
            // cases handleRestartResult gets the result, stores it and dismisses the dialog, which
            // the back button cannot cancel.
            services.addSyncCallback(cb);
        } else {
            services.addOtherSyncCallback(cb);
        }
    }

    /*
     * Helper Classes
     */

    private static class ToggleBuilder {

        /**
         * Only one of these is set, by whichever constructor was used: applyToSwitch needs the
         * SwitchRow constructor and applyToRow the PlainRow one.
         */
        private PlainRow rowView;
        private SwitchRow switchView;

        /**
         * Defaults are no title or subtitle, unchecked, enabled and no listeners; unset values are
         * still applied, so a null listener replaces one set earlier.
         */
        private String subtitle = null;
        private String title = null;
        private boolean checked = false;
        private boolean enabled = true;

        private CompoundButton.OnCheckedChangeListener checkListener = null;
        private View.OnClickListener clickListener = null;

        ToggleBuilder(PlainRow rowView) {
            this.rowView = rowView;
        }

        ToggleBuilder(SwitchRow switchView) {
            this.switchView = switchView;
        }

        public ToggleBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public ToggleBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ToggleBuilder setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkListener = listener;
            return this;
        }

        public ToggleBuilder setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public ToggleBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ToggleBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Writes every field, listeners last, so the switch ends up with exactly what this builder
         * holds.
         */
        public void applyToSwitch() {
            switchView.setTitle(title);
            switchView.setSubtitle(subtitle);
            switchView.setEnabled(enabled);
            switchView.setChecked(checked);
            switchView.setOnCheckedChangeListener(checkListener);
            switchView.setOnClickListener(clickListener);
        }

        /**
         * Rows get no enabled state here: the enabled field is ignored.
         */
        public void applyToRow() {
            rowView.setTitle(title);
            rowView.setSubtitle(subtitle);
            rowView.setChecked(checked);
            rowView.setOnCheckedChangeListener(checkListener);
            rowView.setOnClickListener(clickListener);
        }
    }
}
