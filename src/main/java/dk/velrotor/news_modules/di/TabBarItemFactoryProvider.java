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

/**
 * Builds the TabBarItemFactory from one provider per tab bar item or container.
 */
public final class TabBarItemFactoryProvider implements dagger.internal.c_2<TabBarItemFactory> {
  /**
   * Each provider is lazy, so an item is only constructed when the factory requests it.
   */
  public static TabBarItemFactory provideTabBarItemFactory(
      TabBarItemFactoryBuilder tabBarItemFactoryBuilder,
      h.a.a<KioskTabbarItem> kioskTabbarItemProvider,
      h.a.a<MyDownloadsTabbarItem> myDownloadsTabbarItemProvider,
      h.a.a<LiveFeedModuleContainer> liveFeedModuleContainerProvider,
      h.a.a<ContentContainer> contentContainerProvider,
      h.a.a<NewsSectionContainer> newsSectionContainerProvider,
      h.a.a<LoginBuyTabbarItem> loginBuyTabbarItemProvider,
      h.a.a<InfoTabbarItem> infoTabbarItemProvider, h.a.a<HelpTabbarItem> helpTabbarItemProvider,
      h.a.a<NewsHomeContainer> newsHomeContainerProvider,
      h.a.a<GdprConsentTabbarItem> gdprConsentTabbarItemProvider,
      h.a.a<BookmarksTabbarItem> bookmarksTabbarItemProvider,
      h.a.a<YoutubeContainer> youtubeContainerProvider,
      h.a.a<OpenExternalAppTabbarItem> openExternalAppTabbarItemProvider,
      h.a.a<DemoTabbarItem> demoTabbarItemProvider,
      h.a.a<DebugTabbarItem> debugTabbarItemProvider) {
    // Arguments are forwarded in the builder's declared order; keep both lists in step when adding
    // or removing an item.
    TabBarItemFactory factory = tabBarItemFactoryBuilder.createTabBarItemFactory(kioskTabbarItemProvider, myDownloadsTabbarItemProvider, liveFeedModuleContainerProvider, contentContainerProvider, newsSectionContainerProvider, loginBuyTabbarItemProvider, infoTabbarItemProvider, helpTabbarItemProvider, newsHomeContainerProvider, gdprConsentTabbarItemProvider, bookmarksTabbarItemProvider, youtubeContainerProvider, openExternalAppTabbarItemProvider, demoTabbarItemProvider, debugTabbarItemProvider);
    // A null factory from the builder is rejected here.
    dagger.internal.g_2.d(factory);
    return factory;
  }
}
