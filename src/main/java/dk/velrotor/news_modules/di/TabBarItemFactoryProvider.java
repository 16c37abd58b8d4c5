/*
 * Builds the TabBarItemFactory for Dagger by passing fifteen tab-bar item providers to a
 * TabBarItemFactoryBuilder and returning what it creates after a null check. Each argument is a
 * javax.inject.Provider rather than an instance, so no kiosk, downloads, live-feed, login, help,
 * bookmarks, YouTube, demo or debug item is built here; building waits until get() is called on a
 * provider. The single static method keeps no state of its own, and the builder alone decides
 * which providers the factory uses and when.
 */
package dk.velrotor.news_modules.di;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;

import dk.velrotor.news_modules.LiveFeedModuleContainer;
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

public final class TabBarItemFactoryProvider {
  /**
   * Each provider parameter is typed to one tab item or container class, and all of them are
   * forwarded unchanged; adding a tab means adding a parameter here and to createTabBarItemFactory
   * in the same position.
   */
  public static TabBarItemFactory provideTabBarItemFactory(
      TabBarItemFactoryBuilder tabBarItemFactoryBuilder,
      javax.inject.Provider<KioskTabbarItem> kioskTabbarItemProvider,
      javax.inject.Provider<MyDownloadsTabbarItem> myDownloadsTabbarItemProvider,
      javax.inject.Provider<LiveFeedModuleContainer> liveFeedModuleContainerProvider,
      javax.inject.Provider<ContentContainer> contentContainerProvider,
      javax.inject.Provider<NewsSectionContainer> newsSectionContainerProvider,
      javax.inject.Provider<LoginBuyTabbarItem> loginBuyTabbarItemProvider,
      javax.inject.Provider<InfoTabbarItem> infoTabbarItemProvider, javax.inject.Provider<HelpTabbarItem> helpTabbarItemProvider,
      javax.inject.Provider<NewsHomeContainer> newsHomeContainerProvider,
      javax.inject.Provider<GdprConsentTabbarItem> gdprConsentTabbarItemProvider,
      javax.inject.Provider<BookmarksTabbarItem> bookmarksTabbarItemProvider,
      javax.inject.Provider<YoutubeContainer> youtubeContainerProvider,
      javax.inject.Provider<OpenExternalAppTabbarItem> openExternalAppTabbarItemProvider,
      javax.inject.Provider<DemoTabbarItem> demoTabbarItemProvider,
      javax.inject.Provider<DebugTabbarItem> debugTabbarItemProvider) {
    // The argument order must match the builder's parameter list exactly, from kiosk first to
    // debug last.
    TabBarItemFactory factory = tabBarItemFactoryBuilder.createTabBarItemFactory(kioskTabbarItemProvider, myDownloadsTabbarItemProvider, liveFeedModuleContainerProvider, contentContainerProvider, newsSectionContainerProvider, loginBuyTabbarItemProvider, infoTabbarItemProvider, helpTabbarItemProvider, newsHomeContainerProvider, gdprConsentTabbarItemProvider, bookmarksTabbarItemProvider, youtubeContainerProvider, openExternalAppTabbarItemProvider, demoTabbarItemProvider, debugTabbarItemProvider);
    // Throws if the builder returned null, so injection sites never receive a null factory from
    // this provides method.
    dagger.internal.Preconditions.checkNotNullFromProvides(factory);
    return factory;
  }
}
