/*
 * Base class for fragments that gives them activity-independent view models and the app's shared
 * resources.
 */
package com.velrotor.reader.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the app's fragments: injected through the app's component when attached, with view
 * models from the component's view model factory.
 */
abstract class BaseFragment : Hilt_BaseFragment() {

    /**
     * Scoped to this fragment: the same class returns the same instance while the fragment's
     * ViewModelStore lives.
     */
    fun viewModelOf(modelClass: Class<out ViewModel>): ViewModel = ViewModelProvider(this).get(modelClass)

    fun getAppResources(): AppResources = ContextHolder.getInstance().appResources
}
