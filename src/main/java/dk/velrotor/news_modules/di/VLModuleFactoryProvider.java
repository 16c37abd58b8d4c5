/*
 * Builds the VLModuleFactory for Dagger by passing sixteen module providers, from newest issue and
 * section through podcast, webview, app switch and demo, to a ModuleFactoryBuilder and returning
 * its result after a null check. Every module arrives as a javax.inject.Provider, so none of them
 * is constructed here; each is built only when get() is called on its provider. The method keeps
 * no state, and the builder alone decides how the resulting factory picks among these providers.
 */
package dk.velrotor.news_modules.di;

import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import dk.velrotor.archive.ArchiveModule;
import dk.velrotor.archive_teaser.ArchiveTeaserModule;
import dk.velrotor.article_teaser.ArticleTeaserModule;
import dk.velrotor.demo.DemoModule;
import dk.velrotor.dfp.DFPModule;
import dk.velrotor.live_feed.LiveFeedModule;
import dk.velrotor.mobile_edition.MobileEditionModule;
import dk.velrotor.newest_issue.NewestIssueModule;
import dk.velrotor.publication.PublicationModule;
import dk.velrotor.search.SearchModule;
import dk.velrotor.section.SectionModule;
import dk.velrotor.youtube.kiosk.YoutubeModule;
import appswitch.AppSwitchModule;
import spacer.SpacerModule;
import app.webview.module.WebviewModule;

public final class VLModuleFactoryProvider {
  /**
   * The parameter list mirrors createModuleFactory; registering a new module type needs a matching
   * provider parameter here and an argument in the same position below.
   */
  public static VLModuleFactory provideVLModuleFactory(ModuleFactoryBuilder moduleFactoryBuilder,
      javax.inject.Provider<NewestIssueModule> newestIssueModuleProvider,
      javax.inject.Provider<SectionModule> sectionModuleProvider,
      javax.inject.Provider<PublicationModule> publicationModuleProvider,
      javax.inject.Provider<YoutubeModule> youtubeModuleProvider,
      javax.inject.Provider<ArchiveModule> archiveModuleProvider,
      javax.inject.Provider<LiveFeedModule> liveFeedModuleProvider,
      javax.inject.Provider<ArticleTeaserModule> articleTeaserModuleProvider,
      javax.inject.Provider<SearchModule> searchModuleProvider,
      javax.inject.Provider<ArchiveTeaserModule> archiveTeaserModuleProvider,
      javax.inject.Provider<SpacerModule> spacerModuleProvider, javax.inject.Provider<DFPModule> dfpModuleProvider,
      javax.inject.Provider<PodcastModule> podcastModuleProvider, javax.inject.Provider<WebviewModule> webviewModuleProvider,
      javax.inject.Provider<MobileEditionModule> mobileEditionModuleProvider,
      javax.inject.Provider<AppSwitchModule> appSwitchModuleProvider, javax.inject.Provider<DemoModule> demoModuleProvider) {
    // Arguments go in the builder's declared order, newestIssue first and demo last.
    VLModuleFactory factory = moduleFactoryBuilder.createModuleFactory(newestIssueModuleProvider, sectionModuleProvider, publicationModuleProvider, youtubeModuleProvider, archiveModuleProvider, liveFeedModuleProvider, articleTeaserModuleProvider, searchModuleProvider, archiveTeaserModuleProvider, spacerModuleProvider, dfpModuleProvider, podcastModuleProvider, webviewModuleProvider, mobileEditionModuleProvider, appSwitchModuleProvider, demoModuleProvider);
    // A provides method may not yield null, so a null factory fails here instead of at the point
    // of injection.
    dagger.internal.Preconditions.checkNotNullFromProvides(factory);
    return factory;
  }
}
