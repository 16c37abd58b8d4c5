/*
 * Cast target for the generated component; Hilt_DemoFragment calls injectDemoFragment at most once
 * per fragment instance.
 */
package dk.velrotor.demo;

/**
 * Implemented by the component to fill the injected fields of a DemoFragment.
 */
public interface DemoFragment_GeneratedInjector {
  void injectDemoFragment(DemoFragment demoFragment);
}
