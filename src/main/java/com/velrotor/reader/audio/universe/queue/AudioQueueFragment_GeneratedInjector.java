/*
 * Single-method contract; the caller passes the fragment whose injected members are to be set.
 */
package com.velrotor.reader.audio.universe.queue;

/**
 * Injector contract that fills the injected members of an AudioQueueFragment.
 */
public interface AudioQueueFragment_GeneratedInjector {
  void injectAudioQueueFragment(AudioQueueFragment audioQueueFragment);
}
