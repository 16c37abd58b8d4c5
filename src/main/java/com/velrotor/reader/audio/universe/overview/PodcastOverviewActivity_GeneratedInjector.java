/*
 * Single-method contract; the caller passes the activity whose injected members are to be set.
 */
package com.velrotor.reader.audio.universe.overview;

/**
 * Injector contract that fills the injected members of a PodcastOverviewActivity.
 */
public interface PodcastOverviewActivity_GeneratedInjector {
  void injectPodcastOverviewActivity(PodcastOverviewActivity podcastOverviewActivity);
}
