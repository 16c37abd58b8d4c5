/*
 * Builds a VLModuleFactory that maps fixed string keys to javax.inject providers of module types,
 * so a module can be obtained by key. createModuleFactory takes one Provider per module type and
 * passes each to registerModule, which casts it to the generic VLModule<ModuleViewHolder,
 * ModuleItemConfiguration> provider type that register expects. Only providers are handed over;
 * Provider.get is never called here, so no module object is created while the factory is built.
 * Each call builds and returns a new factory holding sixteen entries.
 */
package dk.velrotor.news_modules.di

import com.velrotor.reader.audio.universe.module.PodcastModule
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import app.webview.module.WebviewModule
import appswitch.AppSwitchModule
import dk.velrotor.archive.ArchiveModule
import dk.velrotor.archive_teaser.ArchiveTeaserModule
import dk.velrotor.article_teaser.ArticleTeaserModule
import dk.velrotor.demo.DemoModule
import dk.velrotor.dfp.DFPModule
import dk.velrotor.live_feed.LiveFeedModule
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.newest_issue.NewestIssueModule
import dk.velrotor.publication.PublicationModule
import dk.velrotor.search.SearchModule
import dk.velrotor.section.SectionModule
import dk.velrotor.youtube.kiosk.YoutubeModule
import spacer.SpacerModule
import javax.inject.Provider

/**
 * Responsible for creating module factory instances.
 */
class ModuleFactoryBuilder {

    /**
     * The cast is unchecked because generic type arguments are erased at runtime, so it cannot
     * fail here. The type it claims holds only if each registered provider yields an object that
     * really is a VLModule.
     */
    private fun registerModule(vlModuleFactory : VLModuleFactory, key: String, vlModule: Provider<*>) {
        vlModuleFactory.register(key, vlModule as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>)
    }

    /**
     * Creates vl module factory instance.
     */
    fun createModuleFactory(newestIssueModule: Provider<NewestIssueModule>,
                            sectionModule: Provider<SectionModule>,
                            publicationModule: Provider<PublicationModule>,
                            youtubeModule: Provider<YoutubeModule>,
                            archiveModule: Provider<ArchiveModule>,
                            liveFeedModule: Provider<LiveFeedModule>,
                            articleTeaserModule: Provider<ArticleTeaserModule>,
                            searchModule: Provider<SearchModule>,
                            archiveTeaserModule: Provider<ArchiveTeaserModule>,
                            spacerModule: Provider<SpacerModule>,
                            dfpModule: Provider<DFPModule>,
                            podcastModule: Provider<PodcastModule>,
                            webviewModule: Provider<WebviewModule>,
                            mobileEditionModule: Provider<MobileEditionModule>,
                            appSwitchModule: Provider<AppSwitchModule>,
                            demoModule: Provider<DemoModule>) : VLModuleFactory {

        // A new factory is created on every call, so registrations made on one returned factory do
        // not appear in another.
        val moduleFactory : VLModuleFactory = VLModuleFactory()
        // Keys are the literal strings the factory stores. Some differ in spelling from the class
        // they select: WebviewModule sits under "VLModuleWebView" and PodcastModule under
        // "VLModulePodCast". Renaming a key therefore changes which string selects that module.
        registerModule(moduleFactory, "VLModuleNewestIssue", newestIssueModule)
        registerModule(moduleFactory, "VLModuleSection", sectionModule)
        registerModule(moduleFactory, "VLModulePublication", publicationModule)
        registerModule(moduleFactory, "VLModuleYoutube", youtubeModule)
        registerModule(moduleFactory, "VLModuleArchive", archiveModule)
        registerModule(moduleFactory, "VLModuleLiveFeed", liveFeedModule)
        registerModule(moduleFactory, "VLModuleArticleTeaser", articleTeaserModule)
        registerModule(moduleFactory, "VLModuleSearch", searchModule)
        registerModule(moduleFactory, "VLModuleArchiveTeaser", archiveTeaserModule)
        registerModule(moduleFactory, "VLModuleWebView", webviewModule)
        registerModule(moduleFactory, "VLModuleSpacer", spacerModule)
        registerModule(moduleFactory, "VLModuleDFP", dfpModule)
        registerModule(moduleFactory, "VLModulePodCast", podcastModule)
        registerModule(moduleFactory, "VLModuleMobileEdition", mobileEditionModule)
        registerModule(moduleFactory, "VLModuleAppSwitch", appSwitchModule)
        registerModule(moduleFactory, "VLModuleDemo", demoModule)
        return moduleFactory
    }
}
