/*
 * Single-method contract; the caller passes the activity whose injected members are to be set.
 */
package com.velrotor.reader.audio.universe.queue;

/**
 * Injector contract that fills the injected members of an AudioQueueActivity.
 */
public interface AudioQueueActivity_GeneratedInjector {
  void injectAudioQueueActivity(AudioQueueActivity audioQueueActivity);
}
