/*
 * Extends the library's ApiRequest with endpoint-driven authentication, an optional user role and
 * request signing. The endpoint decides needsAuth, which switches on three things: a shared HTTP
 * client with auth and token-refresh interceptors, a token param from the current session, and,
 * for POST requests, the same token in the URL query. buildUrl adds token and role first and
 * appendSecurityParams last, because the signature is computed over the URL as built up to that
 * point. A missing token throws IllegalStateException instead of sending the request without one.
 */
package app.services;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;
import com.pritelor.core.user.UserSession;
import com.selbero.azimov.Controller;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.DocumentLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.http.HttpClientFactory;

import app.api.ApiEndpoint;

import app.logging.LogFormat;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import app.user.RoleInfo;
import app.auth.TokenStore;
import app.auth.UserRoles;

import util.AppUtils;
import app.util.FeatureChecks;
import util.Logger;

public class EbApiRequest extends ApiRequest {
    private final ApiEndpoint apiEndpoint;
    private final UserManager userSession;
    /**
     * Set by withRole; buildUrl adds a role query parameter only while this is true.
     */
    private boolean roleRequested = false;

    /**
     * Static, so it is built once from the first authenticated request's base client and then
     * reused by every later authenticated request of any endpoint; unauthenticated requests keep
     * the base client.
     */
    protected static OkHttpClient sharedClient;

    protected EbApiRequest(final Context context, final ApiEndpoint apiEndpoint) {
        this(
                context,
                AppRegistry.getInstance().get(AppInfoProvider.class),
                AppRegistry.getInstance().get(UserManager.class),
                apiEndpoint,
                apiEndpoint.getUrl());
    }

    protected EbApiRequest(final Context context, final AppInfoProvider appInfo, final UserManager userSession, final ApiEndpoint apiEndpoint, final String url) {
        super(context, url, appInfo);
        this.apiEndpoint = apiEndpoint;
        this.userSession = userSession;
    }

    protected boolean needsAuth() {
        return apiEndpoint.needsAuthToken();
    }

    /**
     * Returns this so it can be chained after create; it only has an effect if called before
     * buildUrl.
     */
    public EbApiRequest withRole() {
        roleRequested = true;
        return this;
    }

    @Override
    protected OkHttpClient client() {
        OkHttpClient ret = super.client();
        if (needsAuth()) {
            if (sharedClient == null) {
                sharedClient = new HttpClientFactory.Builder(ret.newBuilder())
                        .addAuthInterceptor(userSession)
                        .addRefreshTokenInterceptor(userSession, event, ApiEndpoint.getBaseUrl(), new DocumentLoader())
                        .withDefaultPins()
                        .build();
            }
            ret = sharedClient;
        }
        return ret;
    }

    @Override
    protected Map<String, Object> buildParams() {
        final Map<String, Object> params = super.buildParams();
        if (needsAuth()) {
            String token = null;
            // The token comes from the current session via TokenStore; an absent session and an
            // empty token are handled alike and both throw.
            final UserSession session = TokenStore.getSession(userSession);
            if (session != null) {
                token = session.getToken();
            }

            if (TextUtils.isEmpty(token)) {
                throw new IllegalStateException("Request (" + LogFormat.safeUri(uri) + ") needs a token but no token is set");
            }
            params.put("token", token);
        }
        return params;
    }

    private void appendSecurityParams(Uri.Builder builder) {
        // Signing runs only for endpoints marked secure while signing is enabled. The random id
        // makes each signed URL different even for identical requests.
        if (apiEndpoint.isSecure() && FeatureChecks.isRequestSigningEnabled()) {
            String requestId = UUID.randomUUID().toString();
            builder.appendQueryParameter("id", requestId);

            if ("POST".equals(method)) {
                RequestBody responseBody = buildBody();
                // Length stays -1 when there is no body or its length cannot be read, so the cl
                // parameter is present on every signed POST.
                long length = -1l;
                try {
                    length = responseBody != null ? responseBody.contentLength() : -1l;
                } catch (IOException e) { }
                builder.appendQueryParameter("cl", String.valueOf(length));
            }

            try {
                URL result = new URL(builder.toString());
                // getFile yields path plus query, so the signature covers every parameter appended
                // before this line, including id and cl. If the URL cannot be parsed, the auth
                // parameter is left off and only a debug line is logged.
                builder.appendQueryParameter("auth", FeatureChecks.sign(result.getFile()));
            } catch (MalformedURLException e) {
                Logger.debug("EbApiRequest", e.getMessage());
            }
        }
    }

    @Override
    public Uri buildUrl() {
        final Uri originalUri = super.buildUrl();
        Uri.Builder uriBuilder = originalUri.buildUpon();

        if (getMethod().equals("POST") && needsAuth()) {
            String token = null;
            final UserSession session = TokenStore.getSession(userSession);
            if (session != null) {
                token = session.getToken();
            }

            if (TextUtils.isEmpty(token)) {
                throw new IllegalStateException("Request (" + LogFormat.safeUri(originalUri) + ") needs a token but no token is set");
            }
            uriBuilder.appendQueryParameter("token", token);
        }

        if (roleRequested) {
            // The stored game role is used first. When it is empty and the user has exactly one
            // role, that role's name is used instead; with zero or several roles, no role is
            // added.
            String role = SyncUserStore.getUserGameRole();
            if (TextUtils.isEmpty(role)) {
                final UserRoles roles = userSession.getUserRoles();
                if (roles != null) {
                    final List<RoleInfo> roleInfos = roles.getRoleList();
                    if (roleInfos.size() == 1) {
                        role = roleInfos.get(0).getName();
                    }
                }
            }

            if (AppUtils.hasText(role)) {
                // appendQueryParameter encodes the role.
                uriBuilder.appendQueryParameter("role", role);
            }
        }
        // This must stay last so the signature covers the token and role parameters.
        appendSecurityParams(uriBuilder);
        return uriBuilder.build();
    }

    public static EbApiRequest create(ApiEndpoint apiEndpoint) {
        // Uses the application context and the shorter constructor, which resolves app info and
        // the user manager from AppRegistry and takes the URL from the endpoint.
        return new EbApiRequest(Controller.getAppContext(), apiEndpoint);
    }
}
