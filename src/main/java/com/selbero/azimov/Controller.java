/*
 * Sets up process-wide state when the app starts. It publishes itself as a static instance for
 * code that has no context, applies the app theme, and resets static stores held from earlier
 * runs. It then registers an activity lifecycle tracker and fills the AppRegistry with one
 * instance per service class. Entries are keyed by class, so other code looks services up by the
 * class given here. Some entries share an instance, and others are chosen by configuration or by
 * device features.
 */
package com.selbero.azimov;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;
import com.selbero.azimov.model.DatabaseHelper;
import com.selbero.azimov.model.PrefsFactory;
import com.selbero.azimov.model.SharedPrefs;
import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.services.CalendarService;
import com.selbero.azimov.services.ReminderService;
import com.selbero.azimov.services.SyncService;

import app.config.AppConfig;
import app.filters.FilterScreen;
import app.game.GameApi;
import app.config.PinConfig;
import app.favorites.IconResolver;
import app.features.AroundMeFeature;
import app.model.ProfileTileSource;
import app.profile.ProfileStore;
import app.search.AnalyticsModule;
import app.search.DefaultSearchRouter;
import app.search.SearchRouter;
import app.session.SessionManager;
import app.session.SessionStore;
import app.sponsorship.EventAppComponent;
import app.sponsorship.SponsorshipComponent;
import app.sponsorship.SponsorshipFeature;
import app.sponsorship.SponsorshipModuleInitializer;
import app.survey.SurveysAppComponent;
import app.survey.SurveysComponent;
import app.util.FeatureChecks;
import contracts.AccessEvaluator;
import dates.DateComponent;
import factory.FavoriteFactory;
import favorites.VotingFavoriteFactory;

/**
 * The application: the app-wide context for code that has none of its own, and the services of
 * the AppRegistry.
 */
public class Controller extends Application {

    private static Controller instance;

    /**
     * Null until onCreate has run.
     */
    public static Controller getInstance() {
        return instance;
    }

    /**
     * Throws a NullPointerException if called before onCreate sets the instance.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the resets and constructors below, and anything they call, can already
        // reach the app through getInstance and getAppContext.
        instance = this;
        // the fragments' context is this one (BaseLifecycleFragment.getContext): it takes the theme that the manifest gives the app
        setTheme(R.style.AppTheme);
        // what an earlier instance of the app held is not this one's
        SharedPrefs.reset();
        PrefsFactory.resetGlobal();
        DatabaseHelper.reset();
        GameApi.reset();
        // Registered before any activity starts, so the tracker gets callbacks from the first
        // activity on.
        registerActivityLifecycleCallbacks(FeatureChecks.UI_TRACKER);
        // Each entry below pairs a distinct class key with one instance built here.
        AppRegistry registry = AppRegistry.getInstance();
        registry.register(AppInfoProvider.class, new AppInfoProvider());
        registry.register(UserManager.class, new UserManager());
        registry.register(PinConfig.class, new PinConfig(this));
        registry.register(SyncService.class, new SyncService());
        registry.register(AccessEvaluator.class, new AccessEvaluator());
        registry.register(DateComponent.class, new DateComponent());
        registry.register(SessionManager.class, new SessionManager());
        registry.register(AnalyticsModule.class, new AnalyticsModule());
        registry.register(IconResolver.class, new IconResolver());
        registry.register(AccountService.class, new AccountService());
        registry.register(AroundMeFeature.class, new AroundMeFeature());
        registry.register(ProfileTileSource.class, new ProfileTileSource(this));
        registry.register(CalendarService.class, new CalendarService());
        registry.register(scanner.ScannerProvider.class, new scanner.ScannerProvider());
        registry.register(ReminderService.class, new ReminderService());
        registry.register(push.PushTokenProvider.class, new push.PushTokenProvider());
        registry.register(ProfileStore.class, new ProfileStore());
        registry.register(SessionStore.class, new SessionStore());
        registry.register(beacons.BeaconService.class, new beacons.BeaconService());
        registry.register(appscope.AppComponent.class, new appscope.AppComponent(this));
        registry.register(screenscope.ScreenComponent.class, new screenscope.ScreenComponent());
        // On devices without the Bluetooth LE system feature, nothing is registered under
        // BluetoothSupport.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            registry.register(beacons.BluetoothSupport.class, new beacons.BluetoothSupport());
        }
        registry.register(custommap.CustomMapFeature.class, new custommap.CustomMapFeature());
        registry.register(storage.StorageComponent.class, new storage.StorageComponent());
        // Lookups under the FavoriteFactory key get a VotingFavoriteFactory when voting is
        // enabled, and a plain FavoriteFactory otherwise.
        registry.register(FavoriteFactory.class, AppConfig.isVotingEnabled() ? new VotingFavoriteFactory() : new FavoriteFactory());
        registry.register(component.FilterComponent.class, new component.FilterComponent());
        // One repository instance is registered and also handed to the m8 AppComponent and
        // ScheduleConfig, so all three use the same object.
        m8.Repository schedule = new m8.Repository();
        registry.register(m8.Repository.class, schedule);
        registry.register(SearchRouter.class, new DefaultSearchRouter());
        registry.register(m8.AppComponent.class, new m8.AppComponent(schedule));
        registry.register(m8.ScheduleSettings.class, new m8.ScheduleSettings());
        registry.register(m8.ScheduleConfig.class, new m8.ScheduleConfig(schedule));
        // Receives the registry itself and is built after the entries above are registered.
        registry.register(FilterScreen.class, new FilterScreen(registry));
        registry.register(components.EventComponent.class, new components.EventComponent());
        registry.register(e4.ActionHandlerProvider.class, new e4.ActionHandlerProvider());
        registry.register(SurveysComponent.class, new SurveysComponent());
        registry.register(SurveysAppComponent.class, new SurveysAppComponent());
        registry.register(EventAppComponent.class, new EventAppComponent());
        // The feature is registered under SponsorshipComponent before its initializer runs, so the
        // registry already holds it during initialize.
        SponsorshipFeature sponsorship = new SponsorshipFeature(registry);
        registry.register(SponsorshipComponent.class, sponsorship);
        new SponsorshipModuleInitializer().initialize(sponsorship);
    }
}
