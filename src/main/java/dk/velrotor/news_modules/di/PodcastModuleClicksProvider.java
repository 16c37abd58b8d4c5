package dk.velrotor.news_modules.di;

import com.velrotor.reader.audio.universe.module.PodcastModule;

public final class PodcastModuleClicksProvider {
  public static PodcastModule.PodcastModuleClicks providePodcastModuleClicks(PodcastClicksProvider module) {
    PodcastModule.PodcastModuleClicks clicks = module.createClicks();
    // Rejects a null result from createClicks before it enters the graph.
    dagger.internal.Preconditions.checkNotNullFromProvides(clicks);
    return clicks;
  }
}
