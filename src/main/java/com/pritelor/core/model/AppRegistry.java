package com.pritelor.core.model;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;

import app.adapters.SessionAdapter;
import app.favorites.IconResolver;
import app.model.ProfileTileSource;
import app.repository.FeedbackRepository;
import app.search.AnalyticsModule;
import app.search.SearchRouter;
import app.util.UrlFormatter;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.services.AccountService;
import contracts.AccessEvaluator;
import core.EventItem;
import factory.FavoriteFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import tracking.AdController;

/**
 * The app's services by type: the Controller registers them when the app starts.
 */
public class AppRegistry {

    private static final AppRegistry INSTANCE = new AppRegistry();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static AppRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The service registered for the type, or null. */
    public synchronized <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    /** The registered services: each type's name with the class that serves it. */
    public synchronized Map<String, String> getModules() {
        Map<String, String> modules = new TreeMap<>();
        for (Map.Entry<Class<?>, Object> service : services.entrySet()) {
            modules.put(service.getKey().getSimpleName(), service.getValue().getClass().getName());
        }
        return modules;
    }

    /** The list of one tab of the feedback screen. */
    public Fragment createFeedbackFragment() {
        return new FragmentFactory()
                .instantiate(AppRegistry.class.getClassLoader(), "app.ui.FeedbackListFragment");
    }

    public FeedbackRepository getFeedbackStore() {
        return FeedbackRepository.getInstance();
    }

    public SearchRouter getSearchRouter() {
        return get(SearchRouter.class);
    }

    public scanner.ScannerProvider getScannerProvider() {
        return get(scanner.ScannerProvider.class);
    }

    public AccessEvaluator getAccessEvaluator() {
        return get(AccessEvaluator.class);
    }

    /** A new query of the table class. */
    public <T> T from(Class<T> table) {
        try {
            return table.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no query of " + table.getName(), e);
        }
    }

    /** A builder of the interstitial's reporter, on the analytics module of the type. */
    public AdController.Builder forClass(Class<AnalyticsModule> type) {
        return new AdController.Builder(get(type));
    }

    public UrlFormatter getUrlFormatter() {
        return new UrlFormatter();
    }

    /** The service registered for the type, as an Optional: find(type).optional(). */
    public <T> Found<T> find(Class<T> type) {
        return new Found<>(get(type));
    }

    /** A service looked up, found or not. */
    public static final class Found<T> {
        private final T service;

        private Found(T service) {
            this.service = service;
        }

        public Optional<T> optional() {
            return Optional.ofNullable(service);
        }
    }

    public IconResolver getIconResolver() {
        return get(IconResolver.class);
    }

    public AccountService getAccountService() {
        return get(AccountService.class);
    }

    /** The screen of the event favorites' tab, made by its name as the routes make their screens. */
    public Fragment createEventListFragment() {
        try {
            return (Fragment) Class.forName("app.ui.EventListFragment2").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no event list screen", e);
        }
    }

    /** The tiles of the user's profile screen. */
    public ProfileTileSource getProfileTileSource() {
        return get(ProfileTileSource.class);
    }

    /** Makes the favorite actions of the items. */
    public FavoriteFactory getFavoriteFactory() {
        return get(FavoriteFactory.class);
    }

    /** The adapter of a list of the sessions of the event (of any for null). */
    public SessionAdapter createSessionAdapter(FragmentActivity activity, Event event, View.OnClickListener clickListener) {
        return new SessionAdapter(activity, event, clickListener);
    }


    /** The item of one of the user's meetings in a list in time order. */
    public EventItem createEventItem(Event event, FragmentActivity activity) {
        return new EventItem(event, activity);
    }
}
