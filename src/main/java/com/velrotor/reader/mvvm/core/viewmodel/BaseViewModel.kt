/*
 * The dialog helper slot stays null until the owning screen sets it, so a view model has to check
 * it before asking the user.
 */
package com.velrotor.reader.mvvm.core.viewmodel

import androidx.lifecycle.ViewModel
import com.velrotor.reader.mvvm.core.DialogHelper

/**
 * Base of the app's view models; [T] is the kind of state the view model works on. The screen
 * that owns the view model sets [dialogHelper] so that it can ask the user.
 */
abstract class BaseViewModel<T> : ViewModel() {

    var dialogHelper: DialogHelper? = null
}
