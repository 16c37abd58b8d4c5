package dk.velrotor.youtube.tabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import f.a.b.c.d.g_2;

/**
 * Base fragment that sets up the injection component for {@link YoutubeTabFragment}.
 */
public abstract class TabbarHiltFragment extends Fragment implements f.a.c.c_2 {
  /**
   * Volatile so the double-checked lazy creation in getComponentManager publishes a fully built
   * manager to other threads.
   */
  private volatile g_2 componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  private boolean injected = false;

  TabbarHiltFragment() {
    super();
  }

  /**
   * Wraps the base context only once; later attaches reuse the same wrapper and skip injection.
   */
  private void initializeContext() {
    if (componentContext == null) {
      componentContext = g_2.c(super.getContext(), this);
      inject();
    }
  }

  /**
   * Double-checked locking: the unsynchronized first check avoids taking the lock after creation,
   * and the second check stops two threads from each creating a manager.
   */
  public final g_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected g_2 createComponentManager() { return new g_2(this); }

  /**
   * The injected flag makes injection run at most once per instance, even though both onAttach
   * overloads reach here.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      TabbarInjectable injector = (TabbarInjectable) b();
      f.a.c.e_2.a(this);
      // The cast only holds when this instance is a YoutubeTabFragment; any other subclass throws
      // ClassCastException here.
      injector.injectFragment((YoutubeTabFragment) this);
    }
  }

  @Override
  public final Object b() {
    return getComponentManager().b();
  }

  /**
   * Returns null until onAttach has wrapped the context.
   */
  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return f.a.b.c.c.a.b(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState){
    // Inflates views with a wrapped context so that views can reach the component too.
    return LayoutInflater.from(g_2.d(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Fails when the fragment is attached again to a different activity than the one its wrapper
    // was built from; a first attach has no wrapper and always passes.
    f.a.c.d_2.d(
        wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initializeContext();
  }
}
