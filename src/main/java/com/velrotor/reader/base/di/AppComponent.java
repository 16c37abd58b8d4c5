/*
 * Builds the application-wide graph. A few singletons are held here and the rest live in Bindings;
 * the application and the download receiver are filled from them. The entry points each return a
 * new retained, activity, service or view model component per call, and all of them read the same
 * Bindings. View models are made two ways: the one keyed view model through
 * ViewModelComponentImpl's map, and the others through the assisted factories in Bindings.
 * internalFactoryFactory hands both to Hilt's default factories. Constructor order matters,
 * because Bindings reads the application from this object while it is being built.
 */
package com.velrotor.reader.base.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.velrotor.reader.Application;
import com.velrotor.reader.Application_MembersInjector;
import com.velrotor.reader.ForegroundBackgroundListener;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.AutoDownloadReceiver_GeneratedInjector;
import com.velrotor.reader.base.network.AutoDownloadReceiver_MembersInjector;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_Factory;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel_MembersInjector;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;

/**
 * The app's dependency graph, written by hand the way Hilt would generate it (this build runs no
 * annotation processor). The singletons live here; {@link Activity}, {@link Fragment}, service
 * and view model components are made per instance by the hilt-android managers through the
 * builder entry points below, and each fills its target through the repo's members injectors.
 */
public final class AppComponent implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        AutoDownloadReceiver_GeneratedInjector {

    /**
     * Assigned first in the constructor, because Bindings copies it as its context while being
     * constructed.
     */
    final Application application;

    /**
     * Each singleton here is wrapped in DoubleCheck. Its value is created on the first get(), and
     * the same instance is returned afterwards.
     */
    final Provider<ContextHolder> contextHolder;
    /**
     * Derived from the context holder, so the first get() here also creates the context holder.
     */
    final Provider<AppResources> appResources;
    final Provider<ForegroundBackgroundListener> foregroundBackgroundListener;
    /**
     * Built lazily from the worker factories in Bindings. Its first get(), in injectApplication,
     * is what builds the worker map.
     */
    final Provider<HiltWorkerFactory> workerFactory;

    /**
     * Shared with every activity, service and view model component made from this one.
     */
    final Bindings bindings;

    public AppComponent(Application application) {
        this.application = application;
        // The CoreModule instance is made inside the lambda, so it is only created when the holder
        // is first requested.
        contextHolder = DoubleCheck.provider(() -> CoreModule_ProvideContextHolderFactory.provide(new CoreModule(), application));
        appResources = DoubleCheck.provider(() -> contextHolder.get().getAppResources());
        foregroundBackgroundListener = DoubleCheck.provider(ForegroundBackgroundListener::new);
        // Must run after application is assigned, because Bindings reads app.application in its
        // constructor. Its own providers read appResources only when called, so application is the
        // only field whose order matters here.
        bindings = new Bindings(this);
        // The lambda reads bindings only when the worker factory is first requested, by which time
        // bindings has been set.
        workerFactory = DoubleCheck.provider(() -> new HiltWorkerFactory(bindings.workerFactories()));
    }

    /** Fills the application's fields, and the flavour's. */
    public void injectApplication(Application instance) {
        Application_MembersInjector.injectContextHolder(instance, contextHolder.get());
        Application_MembersInjector.injectAppResources(instance, appResources.get());
        Application_MembersInjector.injectAuthenticateManager(instance, bindings.authenticateManager.get());
        Application_MembersInjector.injectForegroundBackgroundListener(instance, foregroundBackgroundListener.get());
        // This get() creates the HiltWorkerFactory, and with it the worker factory map from
        // Bindings.
        Application_MembersInjector.injectDelegate(instance, workerFactory.get());
        // Runs last. It only acts when the application is the flavour subclass and otherwise sets
        // nothing.
        bindings.injectFlavour(instance);
    }

    /** Broadcast receivers get the application's component. */
    @Override
    public void injectAutoDownloadReceiver(AutoDownloadReceiver instance) {
        // The receiver gets the same kiosk repository and authenticate manager singletons that
        // activities get.
        AutoDownloadReceiver_MembersInjector.injectKioskRepository(instance, bindings.kioskRepository.get());
        AutoDownloadReceiver_MembersInjector.injectAuthenticateManager(instance, bindings.authenticateManager.get());
    }

    /** The narrated-article repository, for code that has no component of its own. */
    public AudioRepository audioRepository() {
        // Returns the same singleton that view models, modules and the cleanup worker receive.
        return bindings.audioRepository.get();
    }

    /** The app's one audio player. */
    public AudioPlayerHelper audioPlayerHelper() {
        return bindings.audioPlayerHelper.get();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Each call makes a new retained component with its own retained lifecycle.
        return () -> new RetainedComponent();
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceComponentBuilder() {
            private android.app.Service service;

            @Override
            public ServiceComponentBuilder service(android.app.Service service) {
                this.service = service;
                return this;
            }

            @Override
            public ServiceComponent build() {
                // A new service component is made on every build() and is given the shared
                // bindings.
                return new ServiceComponentImpl(bindings);
            }
        };
    }

    /** Lives as long as an activity's retained state (its view model store). */
    final class RetainedComponent implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

        /**
         * Created once per retained component and returned on every call, so the retained
         * component manager always sees the same lifecycle object for it.
         */
        private final ActivityRetainedLifecycle lifecycle = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    // Passes the outer AppComponent and whatever activity() last stored. If
                    // activity() was never called, the activity passed is null.
                    return new ActivityComponentImpl(AppComponent.this, activity);
                }
            };
        }
    }

    /** View models that the component creates: VLModuleContainerViewModel. */
    Set<String> viewModelKeys() {
        // Both this key and the key in ViewModelComponentImpl's map come from provideKey(), which
        // keeps the set and the map in step. The set names the view models that the map can make.
        return Collections.singleton(VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory.provideKey());
    }

    DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory() {
        // Builds a new factory-factory on every call. defaultViewModelFactories() is called twice,
        // so each of the two arguments gets its own map and factory rather than a shared one.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application, viewModelKeys(),
                new ViewModelComponentBuilder() {
                    private SavedStateHandle handle;

                    @Override
                    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                        this.handle = handle;
                        return this;
                    }

                    @Override
                    public ViewModelComponent build() {
                        return new ViewModelComponentImpl();
                    }
                }, bindings.defaultViewModelFactories(), bindings.defaultViewModelFactories());
    }

    /** One view model's component: the view models by key. */
    final class ViewModelComponentImpl implements ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // A new map on every call. Its one entry builds a fresh view model each time its
            // provider is called.
            Map<String, Provider<ViewModel>> map = new HashMap<>();
            map.put(VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory.provideKey(), () -> {
                // The constructor receives the shared module factory singleton. Resources are
                // injected only after construction, so the constructor cannot see them.
                VLModuleContainerViewModel viewModel = VLModuleContainerViewModel_Factory.newInstance(bindings.vlModuleFactory.get());
                VLModuleContainerViewModel_MembersInjector.injectResources(viewModel, appResources.get());
                return viewModel;
            });
            return map;
        }
    }

    /**
     * Static, and takes the activity component explicitly, because ActivityComponentImpl calls it
     * rather than going through an AppComponent instance.
     */
    static FragmentComponentBuilder fragmentComponentBuilder(ActivityComponentImpl activityComponent) {
        return new FragmentComponentBuilder() {
            private Fragment fragment;

            @Override
            public FragmentComponentBuilder fragment(Fragment fragment) {
                this.fragment = fragment;
                return this;
            }

            @Override
            public FragmentComponent build() {
                // Each build() makes a new fragment component from the given activity component
                // and the last fragment set. If fragment() was never called, the fragment passed
                // is null.
                return new FragmentComponentImpl(activityComponent, fragment);
            }
        };
    }
}
