/*
 * Builds one HTTP request through chained setters and sends it on a single OkHttp client shared by
 * all instances. A caller sets method, params, body, content type, headers and a callback, then
 * calls enqueue; run on the network scheduler builds the client if needed, assembles the request
 * through buildRequest, buildBody, buildParams and buildUrl, and hands it to OkHttp, which calls
 * back onResponse or onFailure. A status handler can consume a response before the ResultCallback
 * sees it, and the array and object callback setters wrap the ResultCallback with JSON parsing. A
 * version string cached in SharedPrefs is sent as a param and refreshed from object responses.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.net.Uri;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.services.Scheduler;

import app.logging.LogFormat;

import app.http.HttpClientFactory;

import util.AppUtils;
import app.util.DateUtils;
import util.Logger;

import yo.ResultCallback;

import zo.StatusHandler;

public class ApiRequest implements Runnable, Callback {

    /**
     * Static, so the first instance to call client() builds it with its own event and context, and
     * every later request reuses that client.
     */
    protected static OkHttpClient httpClient;

    protected final Context context;
    protected final Uri uri;

    /**
     * Collects headers as setters are called; buildRequest later adds the method, body and URL to
     * this same builder.
     */
    protected final Request.Builder headers = new Request.Builder();
    protected final AppInfoProvider event;

    protected boolean includePid = false;
    protected boolean acceptJson = false;

    /**
     * SharedPrefs key under which the server's version value is kept; set through setVersionKey.
     */
    private String versionCacheKey;
    /**
     * Name used both for the outgoing version param and for the response field read back in
     * handleObjectResponse.
     */
    private String versionParam = "version";
    private String cachedVersion;
    private String responseKey;
    /**
     * SharedPrefs key that receives the current time after each successful response.
     */
    private String cacheKey;

    /**
     * Default when neither setGet nor setDelete is called.
     */
    protected String method = "POST";
    private String contentType = null;
    protected ResultCallback responseHandler = null;
    private StatusHandler statusHandler;

    // optionals
    private File file = null;
    private String body = null;
    /**
     * Once set, either by setJsonArrayBody or by a first buildBody call, this body wins over every
     * other body source.
     */
    private RequestBody requestBody = null;
    private JSONObject jsonBody = null;
    /**
     * Starts empty, so buildParams can add version and pid entries even when setParams is never
     * called.
     */
    private Map<String, Object> params = new HashMap<>();

    protected ApiRequest(Context context, String url, AppInfoProvider appInfo) {
        this.context = context;
        this.uri = Uri.parse(url);
        this.event = appInfo;
    }

    public static ApiRequest create(Context context, String url) {
        // Looks up the app info provider from the registry each time a request is created.
        return new ApiRequest(context, url, AppRegistry.getInstance().get(AppInfoProvider.class));
    }

    public ApiRequest setStatusHandler(StatusHandler statusHandler) {
        this.statusHandler = statusHandler;
        return this;
    }

    public ApiRequest includePidParam() {
        includePid = true;
        return this;
    }

    public ApiRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public ApiRequest setJsonContentType() {
        this.contentType = "application/json";
        return this;
    }

    public ApiRequest setPngContentType() {
        this.contentType = "image/png";
        return this;
    }

    public ApiRequest setResponseHandler(ResultCallback handler) {
        this.responseHandler = handler;
        return this;
    }

    /**
     * The content type is set to form only when none is set yet, so calling setJsonBody before
     * setParams keeps JSON and the params go into the JSON object. A null map becomes a new empty
     * map; otherwise the caller's map itself is kept, and buildParams later writes version and pid
     * into it.
     */
    @SuppressWarnings("unchecked")
    public ApiRequest setParams(Map<String, ?> params) {
        if (contentType == null) {
            this.contentType = "application/x-www-form-urlencoded";
        }
        this.params = params == null ? new HashMap<>() : (Map<String, Object>) params;
        return this;
    }

    public ApiRequest setVersionKey(String versionKey) {
        this.versionCacheKey = versionKey;
        // The version is read from SharedPrefs at the moment of this call, not when the request is
        // sent.
        this.cachedVersion = SharedPrefs.getInstance().getString(versionKey, null);
        return this;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (responseHandler != null) {
            responseHandler.onResult(false, null, true);
        }
    }

    public ApiRequest setDelete() {
        method = "DELETE";
        return this;
    }

    public ApiRequest setGet() {
        method = "GET";
        return this;
    }

    public interface ArrayCallback {
        void onArrayResult(boolean success, ApiRequest request, JSONArray json);
    }

    public interface ObjectCallback {
        void onObjectResult(boolean success, ApiRequest request, JSONObject json);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseString = null;
        int code = response.code();
        if (statusHandler != null && statusHandler.handle(code)) {
            return;
        }

        boolean success = response.isSuccessful();

        if (success && AppUtils.isNotEmpty(cacheKey)) {
            final SharedPrefs prefs = SharedPrefs.getInstance();
            // The timestamp is stored before the body is read, so a body that then fails to read
            // still leaves the cache key updated.
            prefs.putString(cacheKey, DateUtils.Clock.getInstance().now());
        }

        ResponseBody body = response.body();
        if (body != null) {
            try {
                // A response body can be read only once; a read failure is logged and the handler
                // gets a null string with the original success flag.
                responseString = body.string();
            } catch (IllegalStateException | IOException ex) {
                Logger.i("ApiRequest", LogFormat.sanitizeUrl(uri) + ": " + ex.getMessage());
            }
        }

        if (responseHandler != null) {
            responseHandler.onResult(success, responseString, true);
        }
    }

    /**
     * Copies every param into the given JSON object, which is jsonBody itself when one was set, so
     * that object is changed in place. Entries that JSONObject.put rejects are dropped silently.
     */
    protected final RequestBody addParamsToJson(final Map<String, Object> params, final JSONObject json) {
        for (Map.Entry<String, Object> kv : params.entrySet()) {
            try {
                json.put(kv.getKey(), kv.getValue());
            } catch (JSONException ex) {
                // nop
            }
        }

        return RequestBody.create(json.toString(), HttpClientFactory.JSON_MEDIA_TYPE);
    }

    /**
     * Builds a multipart form from the params, leaving out null values, writes it out once into a
     * buffer and wraps the resulting text with the multipart content type, which carries the
     * boundary. Returns null if writing fails.
     */
    protected final RequestBody formBody(final Map<String, Object> params) {
        final MultipartBody.Builder formBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) continue;

            formBody.addFormDataPart(entry.getKey(), value.toString());
        }

        final MultipartBody form = formBody.build();
        final Buffer buffer = new Buffer();
        try {
            form.writeTo(buffer);
            return RequestBody.create(buffer.readUtf8(), form.contentType());
        } catch (IOException ex) {
            //intentionally silent
        }

        return null;
    }

    protected Request buildRequest() {

        // Because headers is a field, each call of buildRequest on the same instance adds this
        // header again.
        if (acceptJson) {
            headers.addHeader("Accept", "application/json");
        }

        switch (method) {
            case "GET":
            case "HEAD":
                // GET and HEAD carry no body; their params go into the query string built by
                // buildUrl.
                headers.method(method, null);
                break;
            case "PUT":
            case "POST":
            case "PATCH":
            case "DELETE":
                RequestBody requestBody = buildBody();
                if (requestBody == null) {
                    // OkHttp requires a non-null body for these methods, so an empty byte body
                    // stands in when buildBody finds nothing to send.
                    requestBody = RequestBody.create(new byte[0]);
                }
                headers.method(method, requestBody);
                break;
            default:
                // Thrown out of buildRequest and caught in execute, which reports a failure to the
                // response handler.
                throw new IllegalArgumentException("Unsupported HTTP method: " + method);
        }

        final Uri requestUrl = buildUrl();
        return headers
            .url(requestUrl.toString())
            .build();
    }

    protected OkHttpClient client() {
        // Lazily built on first use; the pins, the header interceptor for this event and a cache
        // in this context are fixed at that point.
        if (httpClient == null) {
            httpClient = new HttpClientFactory.Builder()
                .withDefaultPins()
                .addHeaderInterceptor(this.event, true)
                .withCache(this.context)
                .build();
        }
        return httpClient;
    }

    protected RequestBody buildBody() {
        // Params are built first so version and pid are added even when an explicit request body
        // wins below.
        Map<String, Object> params = buildParams();
        if (requestBody != null) {
            return requestBody;
        }

        // Order of precedence: a preset requestBody, then form params, then the JSON object, then
        // a file with a content type, then the raw string body. Example: setFile without a content
        // type falls through to the raw body, and with no body and no params the result is null.
        if ("application/x-www-form-urlencoded".equals(contentType)) {
            requestBody = this.formBody(params);
        } else if ("application/json".equals(contentType)) {
            requestBody = this.addParamsToJson(params, jsonBody == null ? new JSONObject() : jsonBody);
        } else if (file != null && contentType != null) {
            requestBody = RequestBody.create(file, MediaType.get(contentType));
        } else if (body != null) {
            MediaType mediaType = contentType != null
                ? MediaType.get(contentType)
                : null;
            requestBody = RequestBody.create(body, mediaType);
        }

        // Any params that no branch used, for example with a raw body content type left unset and
        // body null, still go out as a form.
        if (requestBody == null && !params.isEmpty()) {
            requestBody = formBody(params);
        }
        return requestBody;
    }

    /**
     * Adds the cached version and, when asked for, the pid into the shared params map; calling it
     * twice just puts the same keys again.
     */
    protected Map<String, Object> buildParams() {
        if (AppUtils.isNotEmpty(cachedVersion)) {
            params.put(versionParam, cachedVersion);
        }

        if (includePid) {
            params.put("pid", event.getIdentity().getPid());
        }

        return params;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Any error while building the request, including an unsupported method, is logged with a
     * sanitized URL and reported as a failure instead of thrown.
     */
    public final void execute(OkHttpClient httpClient) {
        try {
            Request request = buildRequest();
            httpClient.newCall(request).enqueue(this);
        } catch (Throwable e) {
            Logger.i("ApiRequest", "Error creating request: " + LogFormat.sanitizeUrl(this.uri));
            if (this.responseHandler != null) {
                this.responseHandler.onResult(false, null, true);
            }
        }
    }

    public void enqueue() {
        // Runs this request's run method on the network scheduler rather than on the caller's
        // thread.
        Scheduler.network().execute(this);
    }

    public Uri buildUrl() {
        Uri.Builder builder = this.uri.buildUpon();

        // For GET and DELETE, each param becomes a query parameter, a null value turning into the
        // text "null". Example: a GET with {hashtags: "a"} gives ?hashtags=a. A DELETE with params
        // sends them both here and in its body.
        if ("GET".equals(method) || "DELETE".equals(method)) {
            for (Map.Entry<String, Object> kv : buildParams().entrySet()) {
                builder.appendQueryParameter(kv.getKey(), String.valueOf(kv.getValue()));
            }
        }
        return builder.build();
    }

    @Override
    public final void run() {
        OkHttpClient httpClient = client();
        execute(httpClient);
    }

    public ApiRequest setFile(File file) {
        this.file = file;
        return this;
    }

    public ApiRequest setHeader(String key, String value) {
        headers.addHeader(key, value);
        return this;
    }

    public ApiRequest setJsonArrayBody(JSONArray arr) {
        // Goes straight into requestBody, so it overrides params, jsonBody, file and body in
        // buildBody, whatever content type is set.
        requestBody = RequestBody.create(arr.toString(), HttpClientFactory.JSON_MEDIA_TYPE);
        return this;
    }

    public ApiRequest setJsonBody(JSONObject json) {
        this.jsonBody = json;
        // Also sets the JSON content type, which makes buildBody merge the params into this
        // object.
        this.setJsonContentType();
        return this;
    }

    public ApiRequest setArrayCallback(ArrayCallback callback) {
        // Asks for JSON responses and replaces any handler set before; the last callback setter
        // called wins.
        this.acceptJson = true;
        responseHandler = (success, response, cache) -> handleArrayResponse(callback, success, response, cache);
        return this;
    }

    public ApiRequest setObjectCallback(ObjectCallback callback) {
        this.acceptJson = true;
        responseHandler = (success, response, cache) -> handleObjectResponse(callback, success, response, cache);
        return this;
    }

    public ApiRequest setCacheKey(String key) {
        this.cacheKey = key;
        return this;
    }

    /**
     * An empty response yields a null array with the success flag unchanged; a parse error yields
     * a null array and success false.
     */
    private void handleArrayResponse(final ArrayCallback callback, boolean success, String response, boolean isFromCache) {
        JSONArray json = null;
        if (AppUtils.isNotEmpty(response)) {
            try {
                json = (AppUtils.isNotEmpty(responseKey))
                    ? new JSONObject(response).getJSONArray(responseKey)
                    : new JSONArray(response);
            } catch (JSONException ex) {
                Logger.d("ApiRequest", "Error when parsing JSON Array: " + ex.getMessage()
                    + " Response:" + response);
                success = false;
            }
        }

        callback.onArrayResult(success, this, json);
    }

    /**
     * Parses the response as an object; when versionCacheKey is set and the object has the version
     * field, the new value is stored in SharedPrefs for the next setVersionKey call. A parse error
     * gives success false and, if the outer parse failed, a null object.
     */
    private void handleObjectResponse(final ObjectCallback callback, boolean success, final String response, final boolean isFromCache) {
        JSONObject json = null;
        if (AppUtils.isNotEmpty(response)) {
            try {
                json = new JSONObject(response);
                json = (AppUtils.isNotEmpty(responseKey) && json.has(responseKey))
                    ? json.getJSONObject(responseKey) : json;
                if (AppUtils.isNotEmpty(versionCacheKey) && json.has(versionParam)) {
                    try {
                        SharedPrefs.getInstance().putString(versionCacheKey,
                            json.getString(versionParam));
                    } catch (JSONException jex) {
                        Logger.d("ApiRequest", "Error when parsing the new version: "
                            + jex.getMessage());
                        success = false;
                    }
                }
            } catch (JSONException ex) {
                Logger.d("ApiRequest", "Error when parsing JSON Object: " + ex.getMessage()
                    + " Response:" + response);
                success = false;
            }
        }

        callback.onObjectResult(success, this, json);
    }
}
