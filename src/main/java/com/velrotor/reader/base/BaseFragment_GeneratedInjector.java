/*
 * Declares the single call that fills a BaseFragment's injected members.
 */
package com.velrotor.reader.base;

/**
 * Implemented by the fragment component to fill BaseFragment fields.
 */
public interface BaseFragment_GeneratedInjector {
  void injectBaseFragment(BaseFragment baseFragment);
}
