/*
 * Builds a TabBarItemFactory that maps tab-type strings to providers of tab bar item handlers.
 * Fifteen providers come in as parameters, and each is registered under exactly one key. The
 * factory only holds the providers, so a handler is created later, when the factory asks its
 * provider. Some parameter names do not match the type they supply: settingsActivity supplies
 * NewsSectionContainer, podcastTabbarItem supplies NewsHomeContainer and webViewTabbarItem
 * supplies ContentContainer.
 */
package dk.velrotor.news_modules.di

import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import dk.velrotor.news_modules.LiveFeedModuleContainer
import dk.velrotor.news_modules.tabbar.BookmarksTabbarItem
import dk.velrotor.news_modules.tabbar.ContentContainer
import dk.velrotor.news_modules.tabbar.DebugTabbarItem
import dk.velrotor.news_modules.tabbar.DemoTabbarItem
import dk.velrotor.news_modules.tabbar.GdprConsentTabbarItem
import dk.velrotor.news_modules.tabbar.HelpTabbarItem
import dk.velrotor.news_modules.tabbar.InfoTabbarItem
import dk.velrotor.news_modules.tabbar.KioskTabbarItem
import dk.velrotor.news_modules.tabbar.LoginBuyTabbarItem
import dk.velrotor.news_modules.tabbar.MyDownloadsTabbarItem
import dk.velrotor.news_modules.tabbar.NewsHomeContainer
import dk.velrotor.news_modules.tabbar.NewsSectionContainer
import dk.velrotor.news_modules.tabbar.OpenExternalAppTabbarItem
import dk.velrotor.news_modules.tabbar.YoutubeContainer
import javax.inject.Provider

/**
 * Responsible for creating tab bar item factory.
 */
class TabBarItemFactoryBuilder {

    /**
     * Creates vl tab bar item factory instance.
     */
    fun createTabBarItemFactory(kioskTabBarItem: Provider<KioskTabbarItem>,
                                myDownloadsTabbarItem: Provider<MyDownloadsTabbarItem>,
                                liveFeedTabbarItem: Provider<LiveFeedModuleContainer>,
                                webViewTabbarItem: Provider<ContentContainer>,
                                settingsActivity: Provider<NewsSectionContainer>,
                                loginBuyActivity: Provider<LoginBuyTabbarItem>,
                                infoTabbarItem: Provider<InfoTabbarItem>,
                                helpTabbarItem: Provider<HelpTabbarItem>,
                                podcastTabbarItem: Provider<NewsHomeContainer>,
                                gdprTabbarItem: Provider<GdprConsentTabbarItem>,
                                bookmarksTabbarItem: Provider<BookmarksTabbarItem>,
                                youtubeTabbarItem: Provider<YoutubeContainer>,
                                appswitchTabbarItem: Provider<OpenExternalAppTabbarItem>,
                                demoTabbarItem : Provider<DemoTabbarItem>,
                                debugTabbarItem : Provider<DebugTabbarItem>): TabBarItemFactory {

        // A fresh factory is built on each call; nothing is shared between calls.
        val tabBarFactory = TabBarItemFactory()
        tabBarFactory.register("kiosk", kioskTabBarItem)
        tabBarFactory.register("my_downloads", myDownloadsTabbarItem)
        tabBarFactory.register("live_feed", liveFeedTabbarItem)
        tabBarFactory.register("webview", webViewTabbarItem)
        // "settings" is bound to a NewsSectionContainer provider and "podcasts" (below) to a
        // NewsHomeContainer provider, so these keys produce those containers rather than anything
        // named after the key.
        tabBarFactory.register("settings", settingsActivity)
        tabBarFactory.register("loginbuy", loginBuyActivity)
        tabBarFactory.register("infoview", infoTabbarItem)
        tabBarFactory.register("helpview", helpTabbarItem)
        tabBarFactory.register("podcasts", podcastTabbarItem)
        // "consent_dialog" resolves to GdprConsentTabbarItem, which returns an intent back into
        // UniverseActivity carrying the consent flag, not a fragment.
        tabBarFactory.register("consent_dialog", gdprTabbarItem)
        tabBarFactory.register("bookmarks", bookmarksTabbarItem)
        tabBarFactory.register("youtube", youtubeTabbarItem)
        // "app_switch" resolves to OpenExternalAppTabbarItem, which likewise returns a flagged
        // UniverseActivity intent.
        tabBarFactory.register("app_switch", appswitchTabbarItem)
        tabBarFactory.register("demo", demoTabbarItem)
        tabBarFactory.register("debug", debugTabbarItem)
        return tabBarFactory
    }
}
