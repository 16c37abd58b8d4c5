/*
 * Checks the form locally, saves the trimmed user name, then runs the sign-in on the view model's
 * coroutine scope and publishes each step through state. The screen observes state: Idle at start,
 * Working while the request runs, then SignedIn or Failed. lastUsername reads back the name saved
 * by the previous attempt, whether that attempt succeeded or not.
 */
package com.velrotor.reader.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Signs the user in with user name and password, checked by the server. Signing in says who the
 * user is; it gives no access to issues by itself.
 */
class StandardLoginFragmentViewModel(
    private val authenticateManager: AuthenticateManager,
    private val appResources: AppResources,
    private val userPreferences: UserPreferences,
) : BaseViewModel<StandardLoginFragmentViewModel.LoginState>() {

    /**
     * Only Failed and SignedIn carry text, already resolved from string resources so the screen
     * can show it as is.
     */
    sealed class LoginState {
        object Idle : LoginState()
        object Working : LoginState()
        class Failed(val message: String) : LoginState()
        class SignedIn(val message: String) : LoginState()
    }

    private val mutableState = MutableLiveData<LoginState>(LoginState.Idle)
    val state: LiveData<LoginState> = mutableState

    /** The user name entered last time, offered again. */
    val lastUsername: String
        get() = userPreferences.preferences.getString(LAST_USERNAME, null).orEmpty()

    fun login(username: String, password: String) {
        // A blank name or an empty password fails without any request. The password isn't trimmed,
        // so a password of only spaces counts as entered.
        if (username.isBlank() || password.isEmpty()) {
            mutableState.value = LoginState.Failed(appResources.getString(R.string.login_empty_field))
            return
        }
        // Saved before the request, so the name is offered again even when the sign-in fails.
        userPreferences.preferences.edit().putString(LAST_USERNAME, username.trim()).apply()
        mutableState.value = LoginState.Working
        TrackingUtilities.trackLoginAttempt()
        viewModelScope.launch {
            mutableState.value = try {
                authenticateManager.login(username.trim(), password)
                // The greeting takes the name from User.getUserName() after the login call, not
                // from the typed text.
                LoginState.SignedIn(appResources.getString(R.string.login_signed_in, User.getUserName()))
            } catch (e: AuthenticationException) {
                // A refusal shows the server's own message and falls back to the generic failure
                // text when it has none.
                LoginState.Failed(e.message ?: appResources.getString(R.string.login_failed))
            } catch (e: IOException) {
                LoginState.Failed(appResources.getString(R.string.login_network_error))
            }
        }
    }

    companion object {
        private const val LAST_USERNAME = "last_username"
    }
}
