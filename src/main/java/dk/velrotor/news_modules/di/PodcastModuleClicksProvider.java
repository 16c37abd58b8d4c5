/*
 * Supplies PodcastModuleClicks to Dagger by asking the given PodcastClicksProvider to create it,
 * then rejecting a null result before returning it.
 */
package dk.velrotor.news_modules.di;

import com.velrotor.reader.base.audio.player.PodcastModuleClicks;

public final class PodcastModuleClicksProvider {
  public static PodcastModuleClicks providePodcastModuleClicks(PodcastClicksProvider module) {
    PodcastModuleClicks clicks = module.createClicks();
    // Dagger forbids a provides method from returning null, so this throws at once if createClicks
    // gave null.
    dagger.internal.Preconditions.checkNotNullFromProvides(clicks);
    return clicks;
  }
}
