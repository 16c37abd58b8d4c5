package dk.velrotor.news_modules;

/**
 * Single injection entry point that fills a MenuFragment's members, called from
 * HiltModuleFragment.inject.
 */
public interface HomeFragmentInjector {
  void injectHomeFragment(MenuFragment menuFragment);
}
