/*
 * Gives subclasses the injected authentication, navigation and preferences objects. It also
 * provides a per-activity Hilt component made on first use, and Hilt's view model factory.
 */
package com.velrotor.reader

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.UserPreferences
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject

/**
 * Base of the reader's Java-era activities: each subclass's Hilt base injects it through the
 * activity component that this class manages.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    /**
     * These are lateinit, so reading any of them before injection has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Lazy because the manager is built from the activity itself; it exists only once something
     * asks for the component.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Lets ViewModelProvider(this) in subclasses build Hilt-provided view models.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getActivityFactory(this)

    /** Injects this activity's fields; each subclass's Hilt base overrides it. */
    protected open fun inject() {
    }
}
