/*
 * Single-method contract; the caller passes the fragment whose injected members are to be set.
 */
package com.velrotor.reader.audio.universe.overview;

/**
 * Injector contract that fills the injected members of a PodcastOverviewFragment.
 */
public interface PodcastOverviewFragment_GeneratedInjector {
  void injectPodcastOverviewFragment(PodcastOverviewFragment podcastOverviewFragment);
}
