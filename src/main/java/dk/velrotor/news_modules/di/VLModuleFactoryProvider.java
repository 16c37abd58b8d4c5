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

/**
 * Builds the single VLModuleFactory from per-module providers.
 */
public final class VLModuleFactoryProvider implements dagger.internal.c_2<VLModuleFactory> {
  /**
   * Providers are passed, not instances, so each module is created only when the factory asks for
   * it.
   */
  public static VLModuleFactory provideVLModuleFactory(ModuleFactoryBuilder moduleFactoryBuilder,
      h.a.a<NewestIssueModule> newestIssueModuleProvider,
      h.a.a<SectionModule> sectionModuleProvider,
      h.a.a<PublicationModule> publicationModuleProvider,
      h.a.a<YoutubeModule> youtubeModuleProvider,
      h.a.a<ArchiveModule> archiveModuleProvider,
      h.a.a<LiveFeedModule> liveFeedModuleProvider,
      h.a.a<ArticleTeaserModule> articleTeaserModuleProvider,
      h.a.a<SearchModule> searchModuleProvider,
      h.a.a<ArchiveTeaserModule> archiveTeaserModuleProvider,
      h.a.a<SpacerModule> spacerModuleProvider, h.a.a<DFPModule> dfpModuleProvider,
      h.a.a<PodcastModule> podcastModuleProvider, h.a.a<WebviewModule> webviewModuleProvider,
      h.a.a<MobileEditionModule> mobileEditionModuleProvider,
      h.a.a<AppSwitchModule> appSwitchModuleProvider, h.a.a<DemoModule> demoModuleProvider) {
    // Argument order must match createModuleFactory's parameter order; several share a generic
    // shape, so swapping two of the same type would not always fail to compile.
    VLModuleFactory factory = moduleFactoryBuilder.createModuleFactory(newestIssueModuleProvider, sectionModuleProvider, publicationModuleProvider, youtubeModuleProvider, archiveModuleProvider, liveFeedModuleProvider, articleTeaserModuleProvider, searchModuleProvider, archiveTeaserModuleProvider, spacerModuleProvider, dfpModuleProvider, podcastModuleProvider, webviewModuleProvider, mobileEditionModuleProvider, appSwitchModuleProvider, demoModuleProvider);
    // A null factory from the builder fails here instead of later.
    dagger.internal.g_2.d(factory);
    return factory;
  }
}
