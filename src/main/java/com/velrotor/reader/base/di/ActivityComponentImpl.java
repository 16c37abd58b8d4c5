/*
 * Fills each activity's fields from the application's shared bindings. It also hands out the
 * builders and factories that the activity's fragments and view models need. Each inject method is
 * reached through one of the implemented injector interfaces. Methods for subclasses of
 * BaseActivity or BaseKtActivity run the base-class injection first and then set their own fields,
 * so base fields are always filled before subclass fields. Every value comes from the one Bindings
 * and AppComponent, so all activities get the same navigator, authenticate manager and other
 * singletons.
 */
package com.velrotor.reader.base.di;

import android.app.Activity;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.BaseActivity_MembersInjector;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.DynamicActivity_GeneratedInjector;
import com.velrotor.reader.DebugSettingsActivity_GeneratedInjector;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.ImageGalleryActivity_GeneratedInjector;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SplashScreenActivity_GeneratedInjector;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.SpreadActivity_GeneratedInjector;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity_GeneratedInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity_GeneratedInjector;
import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.BaseKtActivity_GeneratedInjector;
import com.velrotor.reader.onboarding.local.OnboardingActivity;
import com.velrotor.reader.onboarding.local.OnboardingActivity_GeneratedInjector;
import com.velrotor.reader.onboarding.local.OnboardingActivity_MembersInjector;
import com.velrotor.reader.onboarding.url.OnboardingUrl;
import com.velrotor.reader.onboarding.url.OnboardingUrl_GeneratedInjector;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.ArticlesActivity_GeneratedInjector;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.LoginBuyActivity_GeneratedInjector;
import com.velrotor.reader.ui.PagesOverviewActivity;
import com.velrotor.reader.ui.PagesOverviewActivity_GeneratedInjector;
import com.velrotor.reader.ui.SectionsOverviewActivity;
import com.velrotor.reader.ui.SectionsOverviewActivity_GeneratedInjector;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.WebActivity_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity;
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity_GeneratedInjector;
import dk.velrotor.news_modules.UniverseActivity;
import dk.velrotor.news_modules.UniverseActivityInjector;
import dk.velrotor.news_modules.UniverseActivityMembersInjector;

/**
 * One activity's component: fills the activity's fields (its own and its base classes') and
 * builds the components of the fragments it hosts.
 */
final class ActivityComponentImpl implements ActivityComponent, GeneratedComponent,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint,
        BaseKtActivity_GeneratedInjector,
        UniverseActivityInjector,
        SplashScreenActivity_GeneratedInjector,
        SpreadActivity_GeneratedInjector,
        ImageGalleryActivity_GeneratedInjector,
        DebugSettingsActivity_GeneratedInjector,
        DynamicActivity_GeneratedInjector,
        ArticlesActivity_GeneratedInjector,
        PagesOverviewActivity_GeneratedInjector,
        SectionsOverviewActivity_GeneratedInjector,
        WebActivity_GeneratedInjector,
        LoginBuyActivity_GeneratedInjector,
        OnboardingActivity_GeneratedInjector,
        OnboardingUrl_GeneratedInjector,
        PodcastOverviewActivity_GeneratedInjector,
        AudioQueueActivity_GeneratedInjector,
        LiveFeedDetailActivity_GeneratedInjector {

    /**
     * The owning application component, which supplies app resources and the view model
     * factory-factory.
     */
    final AppComponent app;
    /**
     * Copied from app once in the constructor, so every activity component reads the same
     * singleton providers as the application.
     */
    final Bindings bindings;
    final Activity activity;

    ActivityComponentImpl(AppComponent app, Activity activity) {
        this.app = app;
        this.bindings = app.bindings;
        this.activity = activity;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // Delegates to the static builder in AppComponent and passes this component, so every
        // fragment component it builds is tied to this activity's component.
        return AppComponent.fragmentComponentBuilder(this);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call builds a new factory-factory in AppComponent with freshly built view model
        // factory sets; nothing is cached here.
        return app.internalFactoryFactory();
    }

    /**
     * Shared by every activity here that extends BaseActivity. The three values come from
     * singleton providers, so the first activity injected triggers their creation. The
     * authenticate manager in turn pulls in app resources and the navigator.
     */
    private void injectBaseActivity(BaseActivity instance) {
        BaseActivity_MembersInjector.injectAuthenticateManager(instance, bindings.authenticateManager.get());
        BaseActivity_MembersInjector.injectNavigator(instance, bindings.navigator.get());
        BaseActivity_MembersInjector.injectUserPreferences(instance, bindings.userPreferences.get());
    }

    @Override
    public void injectBaseKtActivity(BaseKtActivity instance) {
        // The only field set for BaseKtActivity. The OpenCatalogHelper singleton is built on first
        // use from app resources, navigator, AppPrefs, content API and authenticate manager.
        instance.openCatalogHelper = bindings.openCatalogHelper.get();
    }

    @Override
    public void injectUniverseActivity(UniverseActivity instance) {
        // Passing the instance here requires UniverseActivity to be a BaseKtActivity. The base
        // field is filled first, then the subclass's own fields.
        injectBaseKtActivity(instance);
        // The same navigator singleton that the BaseActivity subclasses receive.
        UniverseActivityMembersInjector.injectNavigator(instance, bindings.navigator.get());
        UniverseActivityMembersInjector.injectKioskRepository(instance, bindings.kioskRepository.get());
        UniverseActivityMembersInjector.injectTabbarItemFactory(instance, bindings.tabBarItemFactory.get());
        instance.appResources = app.appResources.get();
    }

    @Override
    public void injectSplashScreenActivity(SplashScreenActivity instance) {
        // Base fields first, then the splash screen's own app resources.
        injectBaseActivity(instance);
        instance.appResources = app.appResources.get();
    }

    @Override
    public void injectSpreadActivity(SpreadActivity instance) {
        // SpreadActivity needs no fields of its own, so only the BaseActivity fields are set.
        injectBaseActivity(instance);
    }

    @Override
    public void injectImageGalleryActivity(ImageGalleryActivity instance) {
        injectBaseActivity(instance);
    }

    @Override
    public void injectDebugSettingsActivity(DebugSettingsActivity instance) {
        injectBaseActivity(instance);
    }

    @Override
    public void injectDynamicActivity(DynamicActivity instance) {
        injectBaseActivity(instance);
    }

    /**
     * The activities from here to LoginBuyActivity are injected through overloaded inject methods
     * rather than named ones. They do the same as SpreadActivity: base fields only.
     */
    @Override
    public void inject(ArticlesActivity instance) {
        injectBaseActivity(instance);
    }

    @Override
    public void inject(PagesOverviewActivity instance) {
        injectBaseActivity(instance);
    }

    @Override
    public void inject(SectionsOverviewActivity instance) {
        injectBaseActivity(instance);
    }

    @Override
    public void inject(WebActivity instance) {
        injectBaseActivity(instance);
    }

    @Override
    public void inject(LoginBuyActivity instance) {
        injectBaseActivity(instance);
    }

    @Override
    public void inject(OnboardingActivity instance) {
        // OnboardingActivity gets no base-class injection; only its navigator and app resources
        // are set, through its own members injector.
        OnboardingActivity_MembersInjector.injectNavigator(instance, bindings.navigator.get());
        OnboardingActivity_MembersInjector.injectAppResources(instance, app.appResources.get());
    }

    @Override
    public void inject(OnboardingUrl instance) {
        // OnboardingUrl is filled as a BaseKtActivity first, then gets app resources.
        injectBaseKtActivity(instance);
        instance.appResources = app.appResources.get();
    }

    @Override
    public void injectPodcastOverviewActivity(PodcastOverviewActivity instance) {
        // Only the BaseKtActivity field is set; the same holds for AudioQueueActivity below.
        injectBaseKtActivity(instance);
    }

    @Override
    public void injectAudioQueueActivity(AudioQueueActivity instance) {
        injectBaseKtActivity(instance);
    }

    @Override
    public void inject(LiveFeedDetailActivity instance) {
        // Only the authenticate manager is set, directly on the field; no base-class injection
        // runs.
        instance.authenticateManager = bindings.authenticateManager.get();
    }
}
