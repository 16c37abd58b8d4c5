/*
 * Declares the single hook Hilt_StandardLoginFragment calls to fill the fragment's injected
 * members.
 */
package com.velrotor.reader.login;

public interface StandardLoginFragment_GeneratedInjector {
  void inject(StandardLoginFragment fragment);
}
