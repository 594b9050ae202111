package app.api;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.PrefsFactory;

/**
 * The platform's API endpoints. An endpoint's name gives its path: action_get_rank is
 * /v1/action/get_rank/.
 */
public enum ApiEndpoint {
    live_authenticate(false, false),
    content_download(false, false),
    action_add_actions(true, true),
    action_leaderboard(true, false),
    action_get_sections(true, false),
    action_get_rank(true, false),
    psn_messages(true, true),
    psn_message_detail(true, true),
    psn_message_like(true, true),
    favorites_sync(true, true),
    pictures_upload(true, true),
    profile_pictures(true, true),
    account_create(false, true),
    polls_sessions(true, false),
    polls_list(true, false),
    polls_vote(true, true),
    feedback_send(true, true),
    dm_send(true, true),
    dm_list(true, false),
    stream_send(true, true),
    stream_list(true, false),
    inbox_messages(false, false),
    events_list(false, false),
    sponsorship_list(false, false),
    surveys_list(true, false),
    surveys_submit(true, true);

    /** The global preference that points the app at another server. */
    public static final String PREF_BASE_URL = "api_base_url";

    private final boolean needsAuthToken;
    private final boolean secure;
    /** What follows the path, such as the id of the item; it stays until it is set again. */
    private volatile String urlPostfix = "";

    ApiEndpoint(boolean needsAuthToken, boolean secure) {
        this.needsAuthToken = needsAuthToken;
        this.secure = secure;
    }

    public static String getBaseUrl() {
        return PrefsFactory.getGlobal().getString(PREF_BASE_URL,
                Controller.getAppContext().getString(R.string.api_base_url));
    }

    public String getPath() {
        int split = name().indexOf('_');
        return "/v1/" + name().substring(0, split) + "/" + name().substring(split + 1) + "/";
    }

    public String getUrl() {
        return getBaseUrl() + getPath() + urlPostfix;
    }

    public void setUrlPostfix(String urlPostfix) {
        this.urlPostfix = urlPostfix == null ? "" : urlPostfix;
    }

    public boolean needsAuthToken() {
        return needsAuthToken;
    }

    /** Whether its requests are signed (when signing is on). */
    public boolean isSecure() {
        return secure;
    }

    /** Whether the app can call it: it has a server to call. */
    public boolean isEnabled() {
        return !TextUtils.isEmpty(getBaseUrl());
    }
}
