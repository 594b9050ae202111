/*
 * Opens and downloads document PDFs and parses document JSON into Document objects. download
 * decides whether a token check is needed. When live authentication and offline storage are both
 * on, a missing token ends in failure and an expired token is refreshed first, with the download
 * resuming on the UI thread through postDownload and onDownloadResult. Otherwise startDownload
 * runs at once. viewPdf and startDownload both get the URL from getDocumentUrl and pass
 * isOfflineEnabled to PdfRequest, so subclasses can change the outcome by overriding these
 * protected hooks and getSource.
 */
package app.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.model.Document;
import com.selbero.azimov.model.PdfRequest;
import com.selbero.azimov.services.Requester;

import app.util.EventBus;

import app.favorites.Nav;

import app.resources.StringIds;

import app.api.ApiEndpoint;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppUtils;
import app.util.Downloads;
import app.util.FeatureChecks;
import util.Logger;
import app.util.Numbers;

import app.config.AppConfig;

import app.callbacks.ProgressListener;

public class DocumentDownloader {

    public void showError(final Activity activity, final String error) {
        showErrorDialog(activity, error);
    }

    /**
     * Returns without showing anything when FeatureChecks.canShowUi reports that no UI may be
     * shown.
     */
    public void showErrorDialog(Activity activity, String error) {
        if (!FeatureChecks.canShowUi()) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(StringIds.error_title)
                .setMessage(StringIds.error_message)
                .setPositiveButton(StringIds.ok, null)
                .create()
                .show();
    }

    protected String getSource() {
        return "";
    }

    public boolean viewPdf(final Context context,
                          final String link, String hash, final Document document) {
        final String url = getDocumentUrl(link, hash, document);
        return new PdfRequest(context, url, isOfflineEnabled(), "pdf", document.getFileName()).open();
    }

    public void download(
            final Activity activity,
            final String link,
            String hash,
            final Document doc,
            final Downloads.Callback callback,
            final ProgressListener listener) {

        // The token check applies only when both conditions hold; otherwise the download starts
        // straight away.
        if (ApiEndpoint.live_authenticate.isEnabled() && isOfflineEnabled()) {
            String authToken = SyncUserStore.getToken();
            // With no token at all, the app routes to the login screen only when redirect is
            // configured and UI is allowed, then reports failure to the callback with null results
            // and false.
            if (TextUtils.isEmpty(authToken)) {
                if (AppConfig.isLoginRedirectEnabled() && FeatureChecks.canShowUi()) {
                    EventBus.post(new Nav("/login"));
                }
                callback.onDownloadFinished(null,null, "", false);
            } else if (!FeatureChecks.isOnline()) {
                startDownload(activity, link, hash, doc, callback, listener);
            } else {
                // Expiry is compared in epoch milliseconds. A missing value reads as 0, so a token
                // with no stored expiry always counts as expired and triggers a refresh.
                long tokenExpiry = SyncUserStore.getTokenExpiry("");
                if (System.currentTimeMillis() > tokenExpiry) {
                    // The refresh result arrives asynchronously, and the lambda carries the
                    // original arguments so the download can resume afterwards.
                    Requester.refreshToken((success, statusCode) -> postDownload(activity, link, hash, doc, callback, listener, success, statusCode));
                } else {
                    startDownload(activity, link, hash, doc, callback, listener);
                }
            }

        } else {
            startDownload(activity, link, hash, doc, callback, listener);
        }
    }

    protected Boolean isOfflineEnabled() {
        return AppConfig.isOfflineEnabled();
    }

    protected void startDownload(Context activity, String link, String hash, Document doc, Downloads.Callback callback, ProgressListener listener) {
        final String documentUrl = getDocumentUrl(link, hash, doc);
        PdfRequest.download(activity, documentUrl, isOfflineEnabled(), doc.getFileName(), callback, listener, getSource());
    }

    /**
     * The base version ignores link and hash and returns the document's stored URL; subclasses may
     * build the URL from the other arguments.
     */
    protected String getDocumentUrl(final String link, final String hash, final Document doc) {
        return doc.getUrl();
    }

    private void postDownload(Activity activity, String link, String hash, Document doc, Downloads.Callback callback, ProgressListener listener, final boolean success, final int statusCode) {
        // A null or finishing activity drops the result, so in that case the callback is never
        // called.
        if (activity != null && !activity.isFinishing()) {
            AppUtils.runOnUiThread(() -> onDownloadResult(success, activity, link, hash, doc, callback, listener, statusCode));
        }
    }

    private void onDownloadResult(boolean success, Activity activity, String link, String hash, Document doc, Downloads.Callback callback, ProgressListener listener, int statusCode) {
        if (success) {
            startDownload(activity, link, hash, doc, callback, listener);
        } else {
            // Only a 401 routes to login, and only when redirect is configured. Every failure, 401
            // or not, reports false to the callback.
            if (statusCode == 401) {
                if (AppConfig.isLoginRedirectEnabled()) {
                    EventBus.post(new Nav("/login"));
                }
            }
            callback.onDownloadFinished(null, null, "", false);
        }
    }

    /**
     * Returns null for null or empty input or for invalid JSON, which is logged. Otherwise it
     * builds a Document whose name, id and size come from lower-case keys with a capitalized
     * fallback (name then FileName, id then Id, size then Size). url is read only from the
     * lower-case key.
     */
    public Document parseDocument(String data) {
        Document doc = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject document = new JSONObject(data);

                String name = document.optString("name");
                if (TextUtils.isEmpty(name)) {
                    name = document.optString("FileName");
                }

                String id = document.optString("id");
                if (TextUtils.isEmpty(id)) {
                    id = document.optString("Id");
                }

                String size = document.optString("size");
                if (TextUtils.isEmpty(size)) {
                    size = document.optString("Size");
                }

                String file_size = formatFileSize(size);
                doc = new Document(name, id, file_size);

                String urlOfDocument = document.optString("url");
                doc.setUrl(urlOfDocument);
            } catch (final JSONException jsonException) {
                Logger.logError("GetDocumentsRequest", "getDoc", jsonException);
            }
        }

        return doc;
    }

    /**
     * Uses whole-number division in binary units, so values truncate. For example, 1536 gives "1
     * KB", and 5000000 gives 5000000/1024 = 4882, then 4882/1024 = 4, so "4 MB". Empty input, the
     * literal text null, or a number that cannot be parsed gives an empty string.
     */
    private String formatFileSize(final String size) {
        String ret = "";

        if (!TextUtils.isEmpty(size) && !size.equals("null")) {
            Long longSize = Numbers.parseLong(size, null);
            if (longSize == null) {
                return ret;
            }
            if (longSize < 1024) {
                ret = longSize + " B";
            } else if (longSize < 1024 * 1024) {
                ret = (longSize / 1024) + " KB";
            } else {
                ret = ((longSize / 1024) / 1024) + " MB";
            }
        }
        return ret;
    }
}
