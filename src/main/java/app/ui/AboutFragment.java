/*
 * Builds the about screen as a list of rows whose kinds and order come from a JSON layout string
 * read through AppConfig, with a built-in default of header image, action rows and info text.
 * setupContent walks the layout entries and calls the matching add*Row method. Each of those
 * builds a row with ViewUtils.RowBuilder and wires its tap to a handler that sends email, dials,
 * opens a URL, shares, rates or posts a settings navigation event. The showIcons field is set at
 * the start of setupContent, before any builder reads it. The loader callbacks are empty, and all
 * rows are assembled synchronously in setupContent.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.model.AccountInfo;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.model.EventTextFormatter;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.view.AzimovImageView;
import com.selbero.azimov.view.AzimovTextView;

import java.util.UUID;

import app.favorites.Nav;

import app.resources.BoolRes;
import app.resources.DimenRes;
import resourceids.DrawableIds;
import app.resources.StringIds;
import app.resources.UrlEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.NetworkChecker;

import util.AppUtils;
import util.EventPoster;
import app.util.FeatureChecks;
import util.Logger;
import util.ViewUtils;

import app.config.AppConfig;
import config.BuildInfo;

import app.game.AnalyticsEvent;
import app.game.GameApi;

import dialogs.FeedbackDialog;

import app.lists.ItemList;

import androidx.loader.content.Loader;
/**
 * Contains the logic associated with the about screen.
 */
public class AboutFragment extends BaseLoaderListFragment {
    /**
     * Copied from AppConfig.isIconsEnabled at the start of setupContent. The email, phone,
     * website, feedback, settings, tell-a-friend and terms builders read it, so it must be set
     * before they run.
     */
    boolean showIcons;

    /**
     * Static, so any screen can call it with any Context. Subject and body both pass through
     * UrlEncoder. Before encoding, the body is three blank lines, a "----" separator, then the
     * account's app code and event code, e.g. "\n\n\n----\nApp Code: A1\nEvent Code: E2".
     */
    public static void sendSupportEmail(Context context) {
        AccountInfo account = AppRegistry.getInstance().get(AppInfoProvider.class).getAccount();
        String supportEmail = context.getString(StringIds.supportEmailAddress);
        String subject = UrlEncoder.encode(BuildInfo.getSupportSubject());
        String chooseTitle = context.getString(StringIds.emailChooserTitle);
        String body = UrlEncoder.encode("\n\n\n----\nApp Code: " + account.getAppCode() + "\nEvent Code: " + account.getEventCode());
        AppUtils.sendEmail(context, new String[]{supportEmail}, subject, body, null, chooseTitle);
    }

    /**
     * Dials through the host activity rather than the passed context, and does nothing when the
     * contactPhone string is empty.
     */
    private void dialContactPhone(Context context) {
        String dialString = context.getString(StringIds.contactPhone);
        if (!TextUtils.isEmpty(dialString)) {
            AppUtils.dialNumber(getActivity(), dialString);
        }
    }

    /**
     * Adds the standard action rows in a fixed order: settings, rate, tell a friend, feedback,
     * website, each only when its AppConfig switch is on. Terms and support email follow, and are
     * added together only when NetworkChecker reports the device online. Every call passes a null
     * title, so each row falls back to its default string.
     */
    private void addSocialRows(ItemList rows) {
        if (AppConfig.isSettingsEnabled()) {
            addSettingsRow(rows, null);
        }

        if (AppConfig.isRateEnabled()) {
            addRateRow(rows, null);
        }

        if (AppConfig.isTellFriendEnabled()) {
            addTellFriendRow(rows, null);
        }

        if (AppConfig.isFeedbackEnabled()) {
            addFeedbackRow(rows, null);
        }

        if (AppConfig.isWebsiteEnabled()) {
            addWebsiteRow(rows, null);
        }

        if (new NetworkChecker().isOnline()) {
            addTermsRow(rows, null);
            addEmailRow(rows, null);
        }
    }

    /**
     * Like the other add*Row methods, a null or empty title falls back to a string resource, an
     * icon is added only when showIcons is set, and the built row is added with true. A tap here
     * sends the support email.
     */
    private void addEmailRow(ItemList rows, String title) {
        String s = title;
        if (TextUtils.isEmpty(s)) {
            s = getContext().getString(StringIds.emailChooserTitle);
        }
        ViewUtils.RowBuilder rowBuilder = ViewUtils.RowBuilder.create(getActivity(), s);
        if (showIcons) {
            rowBuilder.setIcon(ImageResources.getIconDrawable("ic_contact_data_protection_officer", true));
        }
        rows.add(rowBuilder.setOnClick(this::onEmailRowClick).build(), true);
    }

    /**
     * Same title and icon defaults as addEmailRow; only the tap differs, which dials the contact
     * phone.
     */
    private void addPhoneRow(ItemList rows, String title) {
        String s = title;
        if (TextUtils.isEmpty(s)) {
            s = getContext().getString(StringIds.emailChooserTitle);
        }
        ViewUtils.RowBuilder rowBuilder = ViewUtils.RowBuilder.create(getActivity(), s);
        if (showIcons) {
            rowBuilder.setIcon(ImageResources.getIconDrawable("ic_contact_data_protection_officer", true));
        }
        rows.add(rowBuilder.setOnClick(this::onPhoneRowClick).build(), true);
    }

    /**
     * Builds a single HTML text view from the about text followed by an optional device id line.
     * When both are empty, no view is added.
     */
    private void addInfoRow(ItemList rows) {
        String txt = "";
        if (getResources().getBoolean(BoolRes.showDeviceId)) {
            String deviceId = "";
            // Only a NullPointerException is caught, such as UUID.fromString receiving a null
            // device id. The label is then omitted and txt stays empty.
            try {
                // Shows the absolute value of the UUID's high 64 bits. For
                // "00000000-0000-0005-0000-000000000000" the high bits are 5, so the label shows
                // 5.
                deviceId = String.valueOf(Math.abs(UUID.fromString(AppUtils.getDeviceId(getActivity())).getMostSignificantBits()));
                txt = "\n\n" + getString(StringIds.deviceIdLabel, deviceId);
            } catch (NullPointerException ex) {
                // no device id available: the line is left out
            }
        }
        String s = getAppInfo();
        if (s != null) {
            // The about text comes first, so the device id label follows it after the two newlines
            // added above.
            txt = s + txt;
        }

        if (!TextUtils.isEmpty(txt)) {
            TextView textView = new AzimovTextView(getActivity());
            ViewUtils.setHtmlText(txt, textView);
            // The textLineSpacing dimension is extra space between lines. The multiplier of 1.0
            // keeps the normal line height on top of it.
            float spacing = ImageResources.Dimensions.forContext(getActivity()).get(DimenRes.textLineSpacing).value();
            textView.setLineSpacing(spacing, 1.0f);
            // 10 dp is converted to pixels and used as padding on all four sides.
            int padding = AppUtils.dpToPx(10);
            textView.setPadding(padding, padding, padding, padding);
            rows.addView(textView);
        }
    }

    /**
     * The default title is the NAME string. A tap goes through openWebsite, which needs network
     * and a non-empty websiteUrl.
     */
    private void addWebsiteRow(ItemList items, String title) {
        String s = title;
        if (TextUtils.isEmpty(s)) {
            s = getContext().getString(StringIds.NAME);
        }
        ViewUtils.RowBuilder rowBuilder = ViewUtils.RowBuilder.create(getActivity(), s);
        if (showIcons) {
            rowBuilder.setIcon(ImageResources.getIconDrawable("ic_social_eventbase", true));
        }
        items.add(rowBuilder.setOnClick(this::onWebsiteRowClick).build(), true);
    }

    private void addRateRow(ItemList items, String title) {
        String s = title;
        if (TextUtils.isEmpty(s)) {
            s = getContext().getString(StringIds.rateAppTitle);
        }
        // Reads the icon switch from AppConfig directly instead of the showIcons field, so this
        // row follows the config even when called before setupContent sets the field.
        boolean useIcons = AppConfig.isIconsEnabled();
        ViewUtils.RowBuilder rowBuilder = ViewUtils.RowBuilder.create(getActivity(), s);
        if (useIcons) {
            rowBuilder.setIcon(ImageResources.getIconDrawable("ic_social_rate", true));
        }
        items.add(rowBuilder.setOnClick(this::onRateRowClick).build(), true);
    }

    private void addFeedbackRow(ItemList items, String title) {
        String s = title;
        if (TextUtils.isEmpty(s)) {
            s = getContext().getString(StringIds.feedbackTitle);
        }
        ViewUtils.RowBuilder rowBuilder = ViewUtils.RowBuilder.create(getActivity(), s);
        if (showIcons) {
            rowBuilder.setIcon(ImageResources.getIconDrawable("ic_social_feedback", true));
        }
        items.add(rowBuilder.setOnClick(this::onFeedbackRowClick).build(), true);
    }

    private void addSettingsRow(ItemList items, String title) {
        String s = title;
        if (TextUtils.isEmpty(s)) {
            s = getContext().getString(StringIds.settingsTitle);
        }
        // The row is added only when AppSettingsFragment reports at least one settings feature
        // enabled. Otherwise the title computed above is discarded and nothing is added.
        if (AppSettingsFragment.anyFeatureEnabled(getContext())) {
            ViewUtils.RowBuilder rowBuilder = ViewUtils.RowBuilder.create(getActivity(), s);
            if (showIcons) {
                rowBuilder.setIconRes(DrawableIds.settingsIcon);
            }
            // A static method reference works because openSettings uses no fragment state; it only
            // posts a Nav to "/settings".
            items.add(rowBuilder.setOnClick(AboutFragment::openSettings).build(), true);
        }
    }

    private void addTellFriendRow(ItemList items, String title) {
        String s = title;
        if (TextUtils.isEmpty(s)) {
            s = getContext().getString(StringIds.tellFriendTitle);
        }
        ViewUtils.RowBuilder rowBuilder = ViewUtils.RowBuilder.create(getActivity(), s);
        if (showIcons) {
            rowBuilder.setIcon(ImageResources.getIconDrawable("ic_social_tellafriend", true));
        }
        items.add(rowBuilder.setOnClick(this::onTellFriendRowClick).build(), true);
    }

    private void addTermsRow(ItemList items, String title) {
        String s = title;
        if (TextUtils.isEmpty(s)) {
            s = getContext().getString(StringIds.termsTitle);
        }
        ViewUtils.RowBuilder rowBuilder = ViewUtils.RowBuilder.create(getActivity(), s);
        if (showIcons) {
            rowBuilder.setIcon(ImageResources.getIconDrawable("ic_view_terms_of_service", true));
        }
        items.add(rowBuilder.setOnClick(this::onTermsRowClick).build(), true);
    }

    // --- Click Listeners ---

    /**
     * Handles item click: email row.
     *
     * @param v The view of the clicked item.
     */
    private void onEmailRowClick(View v) {
        sendSupportEmail(getActivity());
    }

    /**
     * Handles item click: phone row.
     *
     * @param v The view of the clicked item.
     */
    private void onPhoneRowClick(View v) {
        dialContactPhone(getActivity());
    }

    /**
     * Handles item click: website row.
     *
     * @param v The view of the clicked item.
     */
    private void onWebsiteRowClick(View v) {
        openWebsite();
    }

    /**
     * Handles item click: rate row.
     *
     * @param v The view of the clicked item.
     */
    private void onRateRowClick(View v) {
        rateApp(getActivity());
    }

    /**
     * Handles item click: feedback row.
     *
     * @param v The view of the clicked item.
     */
    private void onFeedbackRowClick(View v) {
        sendFeedback(getActivity());
    }

    /**
     * Handles item click: settings row.
     *
     * @param v The view of the clicked item.
     */
    private static void openSettings(View v) {
        EventPoster.post(new Nav("/settings"));
    }

    /**
     * Handles item click: tell friend row.
     *
     * @param v The view of the clicked item.
     */
    private void onTellFriendRowClick(View v) {
        shareApp(getActivity());
    }

    /**
     * Handles item click: link rows.
     *
     * @param url The url to open when this row is clicked.
     * @param v   The view of the clicked item.
     */
    private void onLinkRowClick(String url, View v) {
        // Both checks must pass; otherwise the tap is ignored. The url comes from the lambda built
        // in addLinkRow.
        if (FeatureChecks.isNetworkAvailable() && AppUtils.isValidUrl(url)) {
            AppUtils.UrlOpener.forUrl(getActivity(), url).open();
        }
    }

    /**
     * Handles item click: view terms of service.
     *
     * @param v The view of the clicked item.
     */
    private void onTermsRowClick(View v) {
        openTermsOfService(getActivity());
    }

    /**
     * Opens the powered-by link if one is configured.
     */
    private void openWebsite() {
        // Does nothing offline or when the websiteUrl string is empty.
        if (FeatureChecks.isNetworkAvailable()) {
            String websiteUrl = getString(StringIds.websiteUrl);
            if (!TextUtils.isEmpty(websiteUrl)) {
                AppUtils.openUrl(getActivity(), websiteUrl);
            }
        }
    }

    /**
     * Prompts the user to rate this app.
     *
     * @param activity The current activity.
     */
    public static void rateApp(Activity activity) {
        // Offline this does nothing. Online it shows a toast with the rate title followed by "..."
        // and sends the ABOUT_RATE analytics action; nothing else happens here.
        if (FeatureChecks.isNetworkAvailable()) {
            String message = activity.getString(StringIds.rateAppTitle) + "...";
            AppUtils.showToast(activity, message);
            GameApi.getInstance().sendAction(AnalyticsEvent.ABOUT_RATE);
        }
    }

    /**
     * Sends a feedback-specific email.
     *
     * @param context The activity context that got the feedback action.
     */
    public static void sendFeedback(Context context) {
        // attach feedback data to body.
        String body = UrlEncoder.encode(BuildInfo.getFeedbackBodyHeader());
        // The body header and the subject are URL-encoded before the chooser receives them.
        String subject = UrlEncoder.encode(BuildInfo.getFeedbackSubject());

        // The footer is text that EventTextFormatter builds from the current account, appended
        // after the encoded header.
        String bodyFooter = EventTextFormatter.format(AppRegistry.getInstance().get(AppInfoProvider.class).getAccount());
        body = body + bodyFooter;

        // start chooser.
        AppUtils.sendEmail(context, new String[]{BuildInfo.getFeedbackEmail()}, subject, body, null, context.getString(StringIds.feedbackTitle));

        // The analytics action is sent after the email chooser has been started.
        GameApi.getInstance().sendAction(AnalyticsEvent.ABOUT_SEND_FEEDBACK);
    }

    @Deprecated
    public static void showFeedbackDialog(Activity activity) {
        // The activity must be a FragmentActivity or the cast throws. The dialog is shown with an
        // empty tag.
        FeedbackDialog feedbackDialog = new FeedbackDialog();
        feedbackDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    /**
     * Launch Activity which allows the user to share the current event.
     *
     * @param activity The activity that requested to share the app.
     */
    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        AccountInfo info = AppRegistry.getInstance().get(AppInfoProvider.class).getAccount();
        String name = info.getDetails().getName();

        String text;
        String subject;
        // The store-link text is used only when both store URLs are present. Otherwise the text is
        // formatted with the package name. The subject is the same in both branches.
        if (info.getPlayStoreUrl() != null && info.getAppStoreUrl() != null) {
            subject = String.format(activity.getString(StringIds.shareSubject), name);
            text = String.format(activity.getString(StringIds.shareTextWithUrl), name, info.getPlayStoreUrl(), info.getAppStoreUrl());
        } else {
            subject = String.format(activity.getString(StringIds.shareSubject), name);
            // This branch resolves shareText through Controller.getAppContext instead of the
            // activity.
            text = String.format(Controller.getAppContext().getString(StringIds.shareText), name, activity.getPackageName());
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A null chooser title leaves the system chooser with its default heading.
        activity.startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * Opens the terms of service webpage in a linked web browser.
     *
     * @param context The activity context that got the terms of service request.
     */
    private void openTermsOfService(Context context) {
        // Opens only when the termsUrl string is non-empty. Unlike onLinkRowClick, there is no
        // network check on this path.
        String tosUrl = context.getString(StringIds.termsUrl);
        if (!TextUtils.isEmpty(tosUrl)) {
            AppUtils.UrlOpener.forUrl(getActivity(), tosUrl).open();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No loader is created; every row on this screen comes from setupContent.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }



    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Returns the string content to display as about information.
     *
     * @return A string for a simple about layout which can show the contents as html.
     */
    protected String getAppInfo() {
        // Protected so subclasses can supply different HTML. A null return leaves only the device
        // id line, if any.
        return BuildInfo.getAboutText();
    }

    /**
     * The header spans the row width and wraps its height. CENTER_INSIDE with adjustViewBounds
     * keeps the whole image visible at its aspect ratio. The image is built by ImageResources with
     * DrawableIds.aboutHeader as its placeholder.
     */
    protected void addImageRow(ItemList rows) {
        ImageView headerImageView = new AzimovImageView(getActivity());
        headerImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        headerImageView.setImageDrawable(ImageResources.Builder.forContext(getActivity()).withPlaceholder(DrawableIds.aboutHeader).build());
        headerImageView.setAdjustViewBounds(true);
        rows.add(headerImageView, false);
    }

    /**
     * The icon is looked up by iconName with DrawableIds.linkIcon as the default. The link is
     * captured in the lambda and checked again at tap time in onLinkRowClick.
     */
    protected void addLinkRow(ItemList rows, String title, String link, String iconName) {
        rows.add(ViewUtils.RowBuilder.create(getActivity(), title)
                .setIcon(ImageResources.Builder.forContext(getActivity()).byName(iconName).withDefault(DrawableIds.linkIcon).build())
                .setOnClick(v -> onLinkRowClick(link, v))
                .build(), true);
    }

    @Override
    protected void setupContent() {
        ItemList rows = new ItemList();
        // Set first because most row builders called below read it.
        showIcons = AppConfig.isIconsEnabled();
        // The argument is the built-in layout used as the default. It yields the same image,
        // action list and info text sequence as the fallback at the end.
        String aboutLayout = AppConfig.getAboutLayout("[{\"type\":\"info_image\"}, {\"type\":\"action_list\"}, {\"type\":\"info_text\"}]");

        // Becomes true once any recognised entry type has been handled. Unknown types leave it
        // unchanged.
        boolean infoAdded = false;

        try {
            JSONArray ar = new JSONArray(aboutLayout);
            for (int i = 0; i < ar.length(); i++) {
                JSONObject ob = ar.getJSONObject(i);
                // getString throws JSONException when "type" is missing, which ends the loop. Rows
                // already added stay, and if any was recognised the fallback below is skipped.
                String type = ob.getString("type");
                // optString returns "" when "title" is absent, so the add*Row methods use their
                // default titles.
                String title = ob.optString("title");
                switch (type) {
                    case "info_image":
                        addImageRow(rows);
                        infoAdded = true;
                        break;
                    case "settings":
                        addSettingsRow(rows, title);
                        infoAdded = true;
                        break;
                    case "ratethisapp":
                        addRateRow(rows, title);
                        infoAdded = true;
                        break;
                    case "tellafriend":
                        addTellFriendRow(rows, title);
                        infoAdded = true;
                        break;
                    case "sendfeedback":
                        addFeedbackRow(rows, title);
                        infoAdded = true;
                        break;
                    case "view_terms_of_service":
                        addTermsRow(rows, title);
                        infoAdded = true;
                        break;
                    case "contact_data_protection_officer_email":
                        addEmailRow(rows, title);
                        infoAdded = true;
                        break;
                    case "contact_data_protection_officer_url":
                        addPhoneRow(rows, title);
                        infoAdded = true;
                        break;
                    case "poweredby":
                        addWebsiteRow(rows, title);
                        infoAdded = true;
                        break;
                    case "action_list":
                        addSocialRows(rows);
                        infoAdded = true;
                        break;
                    case "info_text":
                        addInfoRow(rows);
                        infoAdded = true;
                        break;
                    // Both types share one handling, and for each value the first non-empty key
                    // wins. The text comes from "text" then "title"; the URL from "url",
                    // "link_url", "link"; the icon from "icon_android", "icon_url", "picture_url".
                    // Example: {"type":"url","title":"Map","link":"x"} gives a row titled "Map"
                    // that opens "x" on tap.
                    case "custom":
                    case "url":
                        String text = ob.optString("text");
                        if (TextUtils.isEmpty(text)) {
                            text = ob.optString("title");
                        }
                        String url = ob.optString("url");
                        if (TextUtils.isEmpty(url)) {
                            url = ob.optString("link_url");
                        }
                        if (TextUtils.isEmpty(url)) {
                            url = ob.optString("link");
                        }
                        String icon = ob.optString("icon_android");
                        if (TextUtils.isEmpty(icon)) {
                            icon = ob.optString("icon_url");
                        }
                        if (TextUtils.isEmpty(icon)) {
                            icon = ob.optString("picture_url");
                        }
                        addLinkRow(rows, text, url, icon);
                        infoAdded = true;

                        break;
                    // Unrecognised types add nothing and leave infoAdded unchanged.
                    default:
                        break;
                }
            }
        } catch (JSONException ex) {
            // Parse errors are only logged under the "About_Fragment" tag; rows built before the
            // error are kept.
            Logger.log("About_Fragment", ex.getMessage());
        }

        // The fallback runs when nothing was recognised, for example with "[]", with only unknown
        // types, or when parsing fails before the first entry. It then adds the image, the action
        // rows and the info text.
        if (!infoAdded) {
            addImageRow(rows);
            addSocialRows(rows);
            addInfoRow(rows);
        }

        // The rows are set before the deep-link check below, so the list already exists when
        // feedback is triggered.
        setRows(rows);

        Nav link = getNavigation();
        if (link != null) {
            // A navigation action of "send_feedback" opens the feedback email as soon as the
            // screen is built.
            if (TextUtils.equals(link.getAction(), "send_feedback")) {
                sendFeedback(getContext());
            }
        }
    }

}
