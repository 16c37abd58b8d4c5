/*
 * Implemented by the component so a SettingsMenuFragment's injected members can be filled.
 */
package dk.velrotor.news_modules.ui.injection;

public interface FragmentInjector {
	void injectFragment(SettingsMenuFragment fragment);
}
