/*
 * Sets up dependency injection for the tab fragment. On first attach, the fragment wraps the host
 * context through a component manager and then injects itself once. The manager is created lazily
 * under double-checked locking, and generatedComponent hands back its component. inject casts that
 * component to TabbarInjectable and passes the fragment as a YoutubeTabFragment, so every concrete
 * subclass must be one. getContext and onGetLayoutInflater expose the wrapped context, so views
 * inflated here resolve against it.
 */
package dk.velrotor.youtube.tabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base fragment that sets up the injection component for {@link YoutubeTabFragment}.
 */
public abstract class TabbarHiltFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {
  /**
   * Volatile so the double-checked creation in getComponentManager hands other threads a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  /**
   * Keeps inject to a single run even when attach happens more than once.
   */
  private boolean injected = false;

  TabbarHiltFragment() {
    super();
  }

  /**
   * Only the first attach builds the wrapper and injects; later attaches keep the existing
   * wrapper.
   */
  private void initializeContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() { return new FragmentComponentManager(this); }

  protected void inject() {
    if (!injected) {
      injected = true;
      // Throws ClassCastException unless the component implements TabbarInjectable.
      TabbarInjectable injector = (TabbarInjectable) generatedComponent();
      dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.injectFragment((YoutubeTabFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach this returns null; afterwards it returns the wrapper built in
    // initializeContext.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState){
    // Wraps the default inflater's context so inflated views see this fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Fails when a later attach brings a different activity, because the wrapper stays bound to
    // the first one.
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initializeContext();
  }
}
