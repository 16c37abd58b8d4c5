/*
 * Fills the injectable fields of one fragment when the fragment asks for injection. Every value
 * comes from the providers of the app-wide Bindings and AppComponent, which it reaches through its
 * activity component. Each inject method is typed to one fragment class and either hands provider
 * values to that class's members-injector helper or assigns the fragment's fields directly.
 * Fragments with nothing to fill get an empty method, so every injector interface is still met.
 * Nothing is cached here: each get() runs at injection time, so a fragment receives whatever its
 * provider returns then.
 */
package com.velrotor.reader.base.di;

import androidx.fragment.app.Fragment;

import com.velrotor.reader.audio.universe.AudioUniverseFragment;
import com.velrotor.reader.audio.universe.AudioUniverseFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment_GeneratedInjector;
import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.BaseFragment_GeneratedInjector;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet_GeneratedInjector;
import com.velrotor.reader.login.StandardLoginFragment;
import com.velrotor.reader.login.StandardLoginFragment_GeneratedInjector;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.BuyFragment_GeneratedInjector;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.SubscriptionFragment_GeneratedInjector;
import com.velrotor.reader.ui.VoucherFragment;
import com.velrotor.reader.ui.VoucherFragment_GeneratedInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import dk.velrotor.bookmarks.BookmarksFragment;
import dk.velrotor.bookmarks.BookmarksFragmentEntryPoint;
import dk.velrotor.demo.DemoFragment;
import dk.velrotor.demo.DemoFragment_GeneratedInjector;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment_GeneratedInjector;
import dk.velrotor.my_downloads.MyDownloadsFragment;
import dk.velrotor.my_downloads.MyDownloadsFragment_GeneratedInjector;
import dk.velrotor.news_modules.HomeFragmentInjector;
import dk.velrotor.news_modules.HomeFragmentMembersInjector;
import dk.velrotor.news_modules.MenuFragment;
import dk.velrotor.news_modules.ModuleContainerInjector;
import dk.velrotor.news_modules.ModulesPagesContainer;
import dk.velrotor.news_modules.ModulesPagesContainerInjector;
import dk.velrotor.news_modules.ModulesPagesContainerMembersInjector;
import dk.velrotor.news_modules.NewsModuleFragment;
import dk.velrotor.news_modules.ui.HelpTabBarFragment;
import dk.velrotor.news_modules.ui.InfoTabBarFragment;
import dk.velrotor.news_modules.ui.InfoTabBarInjector;
import dk.velrotor.news_modules.ui.InfoTabBarMembersInjector;
import dk.velrotor.news_modules.ui.ModuleFragmentInjector;
import dk.velrotor.news_modules.ui.ModuleFragmentMembersInjector;
import dk.velrotor.news_modules.ui.PodcastFragment;
import dk.velrotor.news_modules.ui.SettingsFragmentInjector;
import dk.velrotor.news_modules.ui.SettingsFragmentMembersInjector;
import dk.velrotor.news_modules.ui.VersionPreferenceFragment;
import dk.velrotor.news_modules.ui.VersionPreferenceInjector;
import dk.velrotor.news_modules.ui.injection.AuthenticateManagerInjector;
import dk.velrotor.news_modules.ui.injection.FragmentInjector;
import dk.velrotor.news_modules.ui.injection.SettingsMenuFragment;
import dk.velrotor.youtube.tabbar.TabbarInjectable;
import dk.velrotor.youtube.tabbar.YoutubeTabFragment;

/**
 * One fragment's component: fills the fragment's fields (its own and its base classes').
 */
final class FragmentComponentImpl implements FragmentComponent, GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        BaseFragment_GeneratedInjector,
        HomeFragmentInjector,
        ModuleContainerInjector,
        ModulesPagesContainerInjector,
        InfoTabBarInjector,
        ModuleFragmentInjector,
        SettingsFragmentInjector,
        VersionPreferenceInjector,
        FragmentInjector,
        AudioUniverseFragment_GeneratedInjector,
        PodcastOverviewFragment_GeneratedInjector,
        AudioQueueFragment_GeneratedInjector,
        AudioPlayerUIBottomSheet_GeneratedInjector,
        StandardLoginFragment_GeneratedInjector,
        BuyFragment_GeneratedInjector,
        SubscriptionFragment_GeneratedInjector,
        VoucherFragment_GeneratedInjector,
        DemoFragment_GeneratedInjector,
        LiveFeedContentFragment_GeneratedInjector,
        MyDownloadsFragment_GeneratedInjector,
        BookmarksFragmentEntryPoint,
        TabbarInjectable {

    /**
     * The activity component this fragment's component was made from; app is read from it once, in
     * the constructor.
     */
    final ActivityComponentImpl activityComponent;
    /**
     * Same AppComponent the activity uses; appResources and the view-model factory come from here.
     */
    final AppComponent app;
    /**
     * Taken from app.bindings, so every fragment component made from the same app reads the same
     * providers.
     */
    final Bindings bindings;
    final Fragment fragment;

    /**
     * Reads activityComponent.app and then app.bindings, in that order. A null activity component
     * or app throws NullPointerException here, while a null bindings only fails at the first
     * inject call that reads it.
     */
    FragmentComponentImpl(ActivityComponentImpl activityComponent, Fragment fragment) {
        this.activityComponent = activityComponent;
        this.app = activityComponent.app;
        this.bindings = app.bindings;
        this.fragment = fragment;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Delegates to the app component, so the view-model factories for this fragment are those
        // of the whole app.
        return app.internalFactoryFactory();
    }

    /** BaseFragment has no injected fields of its own. */
    @Override
    public void injectBaseFragment(BaseFragment baseFragment) {
    }

    @Override
    public void injectHomeFragment(MenuFragment instance) {
        // Three providers are read in turn; if one get() throws, the fields set before it stay set
        // and the later ones stay empty.
        HomeFragmentMembersInjector.injectTabbarItemFactory(instance, bindings.tabBarItemFactory.get());
        // AppResources is taken from the app component itself, not from Bindings.
        HomeFragmentMembersInjector.injectAppResources(instance, app.appResources.get());
        HomeFragmentMembersInjector.injectAuthenticateManager(instance, bindings.authenticateManager.get());
    }

    /**
     * NewsModuleFragment gets no fields here; the method exists only to meet
     * ModuleContainerInjector.
     */
    @Override
    public void injectModuleContainer(NewsModuleFragment instance) {
    }

    @Override
    public void injectModulesPagesContainer(ModulesPagesContainer instance) {
        ModulesPagesContainerMembersInjector.injectConnectivityManager(instance, bindings.connectivityManager.get());
        ModulesPagesContainerMembersInjector.injectUserPreferences(instance, bindings.userPreferences.get());
        // kioskRepository is assigned straight to the field, while the two values above go through
        // ModulesPagesContainerMembersInjector.
        instance.kioskRepository = bindings.kioskRepository.get();
    }

    @Override
    public void injectInfoTabBarFragment(InfoTabBarFragment instance) {
        // Only the connectivity manager is filled; InfoTabBarFragment receives nothing else here.
        InfoTabBarMembersInjector.injectConnectivityManager(instance, bindings.connectivityManager.get());
    }

    @Override
    public void injectModuleFragment(HelpTabBarFragment instance) {
        ModuleFragmentMembersInjector.injectConnectivityManager(instance, bindings.connectivityManager.get());
    }

    @Override
    public void injectSettingsFragment(PodcastFragment instance) {
        // The two values come from different sources: the navigator from Bindings, AppResources
        // from the app component.
        SettingsFragmentMembersInjector.injectNavigator(instance, bindings.navigator.get());
        SettingsFragmentMembersInjector.injectAppResources(instance, app.appResources.get());
    }

    @Override
    public void injectVersionPreferenceFragment(VersionPreferenceFragment instance) {
    }

    @Override
    public void injectFragment(SettingsMenuFragment instance) {
        // SettingsMenuFragment is filled through AuthenticateManagerInjector, not through a
        // settings-specific helper.
        AuthenticateManagerInjector.injectAuthenticateManager(instance, bindings.authenticateManager.get());
    }

    @Override
    public void injectAudioUniverseFragment(AudioUniverseFragment instance) {
    }

    @Override
    public void injectPodcastOverviewFragment(PodcastOverviewFragment instance) {
    }

    @Override
    public void injectAudioQueueFragment(AudioQueueFragment instance) {
    }

    @Override
    public void injectAudioPlayerUIBottomSheet(AudioPlayerUIBottomSheet instance) {
    }

    /**
     * StandardLoginFragment and BuyFragment get no fields from this component.
     */
    @Override
    public void inject(StandardLoginFragment instance) {
    }

    @Override
    public void inject(BuyFragment instance) {
    }

    @Override
    public void inject(SubscriptionFragment instance) {
        // The same authenticateManager provider also feeds MenuFragment, SettingsMenuFragment,
        // VoucherFragment, LiveFeedContentFragment and MyDownloadsFragment.
        instance.authenticateManager = bindings.authenticateManager.get();
    }

    @Override
    public void inject(VoucherFragment instance) {
        instance.authenticateManager = bindings.authenticateManager.get();
    }

    @Override
    public void injectDemoFragment(DemoFragment instance) {
        // These fields are assigned directly from another package, so they must be public in
        // DemoFragment; making them private would stop this class compiling.
        instance.openCatalogHelper = bindings.openCatalogHelper.get();
        instance.kioskRepository = bindings.kioskRepository.get();
    }

    @Override
    public void inject(LiveFeedContentFragment instance) {
        instance.authenticateManager = bindings.authenticateManager.get();
        instance.navigator = bindings.navigator.get();
    }

    @Override
    public void injectMyDownloadsFragment(MyDownloadsFragment instance) {
        // Reads four providers in this order; MyDownloadsFragment shares the openCatalogHelper and
        // kioskRepository providers with DemoFragment.
        instance.authenticateManager = bindings.authenticateManager.get();
        instance.databaseHelper = bindings.databaseHelper.get();
        instance.openCatalogHelper = bindings.openCatalogHelper.get();
        instance.kioskRepository = bindings.kioskRepository.get();
    }

    @Override
    public void injectInto(BookmarksFragment instance) {
        // BookmarksFragment is reached through BookmarksFragmentEntryPoint, and only its navigator
        // is set.
        instance.navigator = bindings.navigator.get();
    }

    /**
     * YoutubeTabFragment gets no fields here; the method only meets TabbarInjectable.
     */
    @Override
    public void injectFragment(YoutubeTabFragment instance) {
    }
}
