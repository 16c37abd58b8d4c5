/*
 * Base module container that ties member injection to attachment. Either onAttach overload calls
 * attachContext. On the first attach, attachContext wraps the host context in a fragment-bound
 * ContextWrapper and then injects through ModuleContainerInjector. Afterwards getContext hands out
 * that wrapper, and the layout inflater is built on a wrapper too. The null check on
 * componentContext and the injected flag keep wrapping and injection to once per instance.
 */
package dk.velrotor.news_modules;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.modules.VLModuleContainer;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltModuleContainer extends VLModuleContainer {
  private boolean injected = false;

  private ContextWrapper componentContext;

  private void attachContext() {
    // Only the first attach creates the wrapper and injects; later attaches keep the existing
    // wrapper.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      // Requires the concrete instance to implement GeneratedComponentManager and be a
      // NewsModuleFragment, or a ClassCastException is thrown.
      ModuleContainerInjector injector = (ModuleContainerInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.injectModuleContainer((NewsModuleFragment) this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null while the fragment is detached; once attached it returns the wrapper from
    // attachContext, never the raw host context.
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
    // Wraps the inflater's context with this fragment, so views inflated by it see the
    // fragment-bound context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Reattaching to the same activity passes. If the stored wrapper leads to a different
    // activity, the state check fails before any new wrapper is made.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContext();
  }
}
