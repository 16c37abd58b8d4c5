/*
 * Declares one method, inject, that the activity component implements for LiveFeedDetailActivity.
 */
package dk.velrotor.live_feed.tabbaritem;

/**
 * Implemented by the activity component; injects members into a LiveFeedDetailActivity.
 */
public interface LiveFeedDetailActivity_GeneratedInjector {
  void inject(LiveFeedDetailActivity activity);
}
