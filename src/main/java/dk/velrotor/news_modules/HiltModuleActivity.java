/*
 * Base activity that performs member injection exactly once, before the activity is created.
 * onCreate calls inject, which obtains the component from this instance and hands it to
 * UniverseActivityInjector.
 */
package dk.velrotor.news_modules;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltModuleActivity extends BaseKtActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so any later inject call does nothing.
      injected = true;
      UnsafeCasts.unsafeCast(this);
      // Works only if the concrete instance implements GeneratedComponentManager and is a
      // UniverseActivity; otherwise the casts throw ClassCastException.
      UniverseActivityInjector universeActivityInjector = (UniverseActivityInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      universeActivityInjector.injectUniverseActivity((UniverseActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection comes first so the members are filled before the base class's onCreate runs.
    inject();
    super.onCreate(savedInstanceState);
  }
}
