/*
 * Single-method contract; the caller passes the fragment whose injected members are to be set.
 */
package com.velrotor.reader.audio.universe;

/**
 * Injector contract that fills the injected members of an AudioUniverseFragment.
 */
public interface AudioUniverseFragment_GeneratedInjector {
  void injectAudioUniverseFragment(AudioUniverseFragment audioUniverseFragment);
}
