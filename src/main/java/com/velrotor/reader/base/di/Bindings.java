package com.velrotor.reader.base.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.ListenableWorker;

import com.velrotor.reader.Application;
import com.velrotor.reader.ReaderNavigator;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.ConnectivityManager;
import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.audio.universe.module.PodcastModule_Factory;
import com.velrotor.reader.audio.universe.module.PodcastModule_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;

import app.webview.module.WebviewModule;
import appswitch.AppSwitchModule;
import dk.velrotor.archive.ArchiveModule;
import dk.velrotor.archive_teaser.ArchiveTeaserModule;
import dk.velrotor.archive_teaser.ArchiveTeaserRepository;
import dk.velrotor.article_teaser.ArticleTeaserModule;
import dk.velrotor.demo.DemoModule;
import dk.velrotor.dfp.DFPModule;
import dk.velrotor.live_feed.LiveFeedModule;
import dk.velrotor.mobile_edition.MobileEditionModule;
import dk.velrotor.newest_issue.NewestIssueModule;
import dk.velrotor.newest_issue.NewestIssueModuleFactory;
import dk.velrotor.newest_issue.NewestIssueModuleInjector;
import dk.velrotor.news_modules.LiveFeedModuleContainer;
import dk.velrotor.news_modules.di.ModuleFactoryBuilder;
import dk.velrotor.news_modules.di.PodcastClicksProvider;
import dk.velrotor.news_modules.di.PodcastModuleClicksProvider;
import dk.velrotor.news_modules.di.TabBarItemFactoryBuilder;
import dk.velrotor.news_modules.di.TabBarItemFactoryProvider;
import dk.velrotor.news_modules.di.VLModuleFactoryProvider;
import dk.velrotor.news_modules.tabbar.BookmarksTabbarItem;
import dk.velrotor.news_modules.tabbar.ContentContainer;
import dk.velrotor.news_modules.tabbar.DebugTabbarItem;
import dk.velrotor.news_modules.tabbar.DemoTabbarItem;
import dk.velrotor.news_modules.tabbar.GdprConsentTabbarItem;
import dk.velrotor.news_modules.tabbar.HelpTabbarItem;
import dk.velrotor.news_modules.tabbar.InfoTabbarItem;
import dk.velrotor.news_modules.tabbar.KioskTabbarItem;
import dk.velrotor.news_modules.tabbar.LoginBuyTabbarItem;
import dk.velrotor.news_modules.tabbar.MyDownloadsTabbarItem;
import dk.velrotor.news_modules.tabbar.NewsHomeContainer;
import dk.velrotor.news_modules.tabbar.NewsSectionContainer;
import dk.velrotor.news_modules.tabbar.OpenExternalAppTabbarItem;
import dk.velrotor.news_modules.tabbar.YoutubeContainer;
import dk.velrotor.publication.PublicationModule;
import dk.velrotor.publication.PublicationModuleFactory;
import dk.velrotor.publication.PublicationModuleInjector;
import dk.velrotor.search.SearchModule;
import dk.velrotor.section.SectionModule;
import dk.velrotor.youtube.kiosk.YoutubeModule;
import spacer.SpacerModule;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel_AssistedFactory_Factory;
import com.velrotor.reader.DynamicActivityViewModel;
import com.velrotor.reader.DynamicActivityViewModel_AssistedFactory_Factory;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel_AssistedFactory_Factory;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel;
import com.velrotor.reader.audio.universe.queue.AudioQueueViewModel_AssistedFactory_Factory;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_AssistedFactory_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_AssistedFactory_Factory;
import com.velrotor.reader.login.StandardLoginFragmentViewModel;
import com.velrotor.reader.login.StandardLoginFragmentViewModel_AssistedFactory_Factory;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel_AssistedFactory_Factory;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel_AssistedFactory_Factory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import de.lorvanix.ApplicationFunke;
import de.lorvanix.SupportTabbarItem;

/**
 * The app's bindings: singletons (repositories, managers, the module and tab bar item factories)
 * made once; modules, tab bar items and workers made fresh through their providers.
 */
final class Bindings {

    final AppComponent app;
    final Context context;

    final Provider<Navigator> navigator;
    final Provider<AuthenticateManager> authenticateManager;
    final Provider<UserPreferences> userPreferences;
    final Provider<AudioPreferences> audioPreferences;
    final Provider<ConnectivityManager> connectivityManager;
    final Provider<KioskRepository> kioskRepository;
    final Provider<ContentApi> contentApi;
    final Provider<TeaserRepository> teaserRepository;
    final Provider<DatabaseHelper> databaseHelper;
    final Provider<PodcastDaoHelper> podcastDaoHelper;
    final Provider<AudioRepository> audioRepository;
    final Provider<AudioPlayerHelper> audioPlayerHelper;
    final Provider<AudioPlayerManager> audioPlayerManager;
    final Provider<OpenCatalogHelper> openCatalogHelper;
    final Provider<VLModuleFactory> vlModuleFactory;
    final Provider<TabBarItemFactory> tabBarItemFactory;
    final Provider<SupportTabbarItem> supportTabbarItem;

    Bindings(AppComponent app) {
        this.app = app;
        this.context = app.application;
        navigator = DoubleCheck.provider(() -> new ReaderNavigator(context));
        authenticateManager = DoubleCheck.provider(() -> new AuthenticateManager(app.appResources.get(), navigator.get()));
        userPreferences = DoubleCheck.provider(() -> new UserPreferences(context));
        audioPreferences = DoubleCheck.provider(() -> new AudioPreferences(context));
        connectivityManager = DoubleCheck.provider(() -> new ConnectivityManager(app.application));
        kioskRepository = DoubleCheck.provider(KioskRepository::new);
        contentApi = DoubleCheck.provider(ContentApi::new);
        teaserRepository = DoubleCheck.provider(TeaserRepository::new);
        databaseHelper = DoubleCheck.provider(DatabaseHelper::getInstance);
        podcastDaoHelper = DoubleCheck.provider(() -> new PodcastDaoHelper(context));
        audioRepository = DoubleCheck.provider(() -> new AudioRepository(podcastDaoHelper.get()));
        audioPlayerHelper = DoubleCheck.provider(() -> new AudioPlayerHelper(context, audioPreferences.get(), podcastDaoHelper.get()));
        audioPlayerManager = DoubleCheck.provider(() -> new AudioPlayerManager(audioPlayerHelper.get(), podcastDaoHelper.get()));
        openCatalogHelper = DoubleCheck.provider(() -> new OpenCatalogHelper(app.appResources.get(), navigator.get(), AppPrefs.getInstance(),
                contentApi.get(), authenticateManager.get()));
        vlModuleFactory = DoubleCheck.provider(this::createModuleFactory);
        tabBarItemFactory = DoubleCheck.provider(this::createTabBarItemFactory);
        supportTabbarItem = () -> {
            SupportTabbarItem item = new SupportTabbarItem();
            item.appResources = app.appResources.get();
            return item;
        };
    }

    void injectFlavour(Application instance) {
        if (instance instanceof ApplicationFunke) {
            ApplicationFunke flavour = (ApplicationFunke) instance;
            flavour.moduleFactory = vlModuleFactory.get();
            flavour.tabBarItemFactory = tabBarItemFactory.get();
            flavour.supportTabbar = supportTabbarItem;
        }
    }

    /** The workers WorkManager creates with their dependencies, by class name. */
    Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories() {
        Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> factories = new HashMap<>();
        return factories;
    }

    /**
     * The factory for the view models made by assisted factories (all but the component's own):
     * each gets a fresh saved state; any other view model is made by the platform's factory (with
     * the application where it takes one).
     */
    Set<ViewModelProvider.Factory> defaultViewModelFactories() {
        Map<String, Provider<? extends androidx.hilt.lifecycle.ViewModelAssistedFactory<? extends ViewModel>>> factories = new HashMap<>();
        factories.put(StandardLoginFragmentViewModel.class.getName(), () -> StandardLoginFragmentViewModel_AssistedFactory_Factory.newInstance(
                authenticateManager, app.appResources, userPreferences));
        factories.put(ConsentSharedViewModel.class.getName(), () -> ConsentSharedViewModel_AssistedFactory_Factory.newInstance(app.appResources));
        factories.put(Consent3SharedViewModel.class.getName(), () -> Consent3SharedViewModel_AssistedFactory_Factory.newInstance(app.appResources));
        factories.put(AudioUniverseViewModel.class.getName(), () -> AudioUniverseViewModel_AssistedFactory_Factory.newInstance(
                audioRepository, audioPreferences, app.appResources, navigator));
        factories.put(PodcastOverviewViewModel.class.getName(), () -> PodcastOverviewViewModel_AssistedFactory_Factory.newInstance(
                app.appResources, audioPlayerManager, audioPlayerHelper, podcastDaoHelper, navigator, audioPreferences));
        factories.put(AudioQueueViewModel.class.getName(), () -> AudioQueueViewModel_AssistedFactory_Factory.newInstance(
                app.appResources, audioPreferences, audioRepository, audioPlayerHelper, audioPlayerManager));
        factories.put(FloatingAudioPlayerViewModel.class.getName(), FloatingAudioPlayerViewModel_AssistedFactory_Factory::newInstance);
        factories.put(AudioPlayerUIViewModel.class.getName(), () -> AudioPlayerUIViewModel_AssistedFactory_Factory.newInstance(
                audioRepository, audioPlayerHelper, navigator));
        factories.put(DynamicActivityViewModel.class.getName(), () -> DynamicActivityViewModel_AssistedFactory_Factory.newInstance(
                audioPlayerManager, audioPlayerHelper));
        return Collections.singleton(new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                Provider<? extends androidx.hilt.lifecycle.ViewModelAssistedFactory<? extends ViewModel>> factory = factories.get(modelClass.getName());
                if (factory == null) {
                    return ViewModelProvider.AndroidViewModelFactory.getInstance(app.application).create(modelClass);
                }
                return (T) factory.get().create(new SavedStateHandle());
            }
        });
    }

    private VLModuleFactory createModuleFactory() {
        return VLModuleFactoryProvider.provideVLModuleFactory(new ModuleFactoryBuilder(),
                () -> {
                    NewestIssueModule module = NewestIssueModuleFactory.newInstance(kioskRepository.get(), openCatalogHelper.get(), databaseHelper.get());
                    NewestIssueModuleInjector.injectUserPreferences(module, userPreferences.get());
                    return module;
                },
                () -> new SectionModule(kioskRepository.get(), openCatalogHelper.get()),
                () -> {
                    PublicationModule module = PublicationModuleFactory.providePublicationModule(kioskRepository.get(), openCatalogHelper.get());
                    PublicationModuleInjector.injectAppResources(module, app.appResources.get());
                    return module;
                },
                YoutubeModule::new,
                () -> new ArchiveModule(kioskRepository.get(), openCatalogHelper.get()),
                () -> {
                    LiveFeedModule module = new LiveFeedModule(navigator.get());
                    module.authenticateManager = authenticateManager.get();
                    return module;
                },
                () -> new ArticleTeaserModule(audioPlayerManager.get(), teaserRepository.get(), kioskRepository.get(), openCatalogHelper.get(), audioRepository.get()),
                () -> new SearchModule(app.appResources.get(), contentApi.get(), openCatalogHelper.get()),
                () -> new ArchiveTeaserModule(new ArchiveTeaserRepository(contentApi.get()), openCatalogHelper.get()),
                SpacerModule::new,
                DFPModule::new,
                () -> {
                    PodcastModule module = PodcastModule_Factory.newInstance(audioRepository.get(), audioPreferences.get(), app.appResources.get(), navigator.get(),
                            PodcastModuleClicksProvider.providePodcastModuleClicks(new PodcastClicksProvider()));
                    PodcastModule_MembersInjector.injectAudioPlayerManager(module, audioPlayerManager.get());
                    return module;
                },
                WebviewModule::new,
                () -> new MobileEditionModule(openCatalogHelper.get(), kioskRepository.get(), teaserRepository.get()),
                AppSwitchModule::new,
                () -> new DemoModule(openCatalogHelper.get(), kioskRepository.get()));
    }

    private TabBarItemFactory createTabBarItemFactory() {
        return TabBarItemFactoryProvider.provideTabBarItemFactory(new TabBarItemFactoryBuilder(),
                KioskTabbarItem::new, MyDownloadsTabbarItem::new, LiveFeedModuleContainer::new, ContentContainer::new,
                NewsSectionContainer::new, LoginBuyTabbarItem::new, InfoTabbarItem::new, HelpTabbarItem::new,
                NewsHomeContainer::new, GdprConsentTabbarItem::new, BookmarksTabbarItem::new, YoutubeContainer::new,
                OpenExternalAppTabbarItem::new, DemoTabbarItem::new, DebugTabbarItem::new);
    }
}
