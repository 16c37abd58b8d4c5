/*
 * Fragment base that owns a lazily created component manager and injects HelpTabBarFragment
 * members on first attach. generatedComponent reads the component from the manager, and inject
 * casts it to ModuleFragmentInjector. attachContext runs from either onAttach overload. It builds
 * the fragment-bound ContextWrapper once, then injects, and getContext returns that wrapper from
 * then on.
 */
package dk.velrotor.news_modules.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltModuleUiFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * volatile ensures a manager assigned under componentLock is visible, fully constructed, to
   * threads checking it without the lock.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper componentContext;

  /**
   * Package-private, so subclassing is limited to this package.
   */
  HiltModuleUiFragment() {
  }

  private void attachContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  public final FragmentComponentManager componentManager() {
    // First check avoids locking on every call; the second, under the lock, stops two threads from
    // each creating a manager on first use.
    if (componentManager == null) {
      synchronized(componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Override hook for the manager type; the cached field in componentManager means it runs at most
   * once per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // Casts fail with ClassCastException unless the component implements ModuleFragmentInjector
      // and this is a HelpTabBarFragment.
      ModuleFragmentInjector moduleFragmentInjector = (ModuleFragmentInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      moduleFragmentInjector.injectModuleFragment((HelpTabBarFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Gives null when the fragment has no host, otherwise the stored wrapper.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater's context is wrapped with this fragment, so inflated views resolve through the
    // fragment-bound context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes for reattachment to the same activity; a different activity fails the state check.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContext();
  }
}
