/*
 * Base pages fragment, built on BaseFragment, that injects ModulesPagesContainer members when
 * first attached. Both onAttach overloads go through attachContext. attachContext wraps the host
 * context once and then calls inject, which fetches the component from this instance and passes it
 * to ModulesPagesContainerInjector. getContext and the layout inflater then use the wrapped
 * context.
 */
package dk.velrotor.news_modules;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltModulePagesFragment extends BaseFragment {
  private boolean injected = false;

  private ContextWrapper componentContext;

  private void attachContext() {
    // The null check makes wrapping and injection happen only on the first attach.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Setting the flag first makes every later call a no-op.
      injected = true;
      UnsafeCasts.unsafeCast(this);
      // Needs the concrete instance to implement GeneratedComponentManager and be a
      // ModulesPagesContainer, else ClassCastException.
      ModulesPagesContainerInjector injector = (ModulesPagesContainerInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.injectModulesPagesContainer((ModulesPagesContainer) this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attachment or after detachment, and the wrapper otherwise.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Allows reattachment only to the activity behind the stored wrapper; any other activity fails
    // the state check.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContext();
  }
}
