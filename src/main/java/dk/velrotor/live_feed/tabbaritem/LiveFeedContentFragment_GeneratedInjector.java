/*
 * Cast target of the generated component; LiveFeedBaseFragment casts to it and calls inject during
 * its own injection.
 */
package dk.velrotor.live_feed.tabbaritem;

/**
 * Implemented by the component; injects members into a LiveFeedContentFragment.
 */
public interface LiveFeedContentFragment_GeneratedInjector {
  void inject(LiveFeedContentFragment fragment);
}
