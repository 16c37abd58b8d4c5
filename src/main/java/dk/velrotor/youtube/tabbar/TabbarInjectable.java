/*
 * Declares the call TabbarHiltFragment uses to inject a YoutubeTabFragment.
 */
package dk.velrotor.youtube.tabbar;

public interface TabbarInjectable {
  void injectFragment(YoutubeTabFragment fragment);
}
