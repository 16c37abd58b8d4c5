/*
 * A sign-in screen that hands the typed user name and password to its view model and redraws
 * itself from the view model's state. While work is running it shows progress and disables the
 * button; on failure it shows the message. On success it shows a toast and then closes the
 * activity.
 */
package com.velrotor.reader.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.velrotor.reader.R
import com.velrotor.reader.login.StandardLoginFragmentViewModel.LoginState

/**
 * User name and password; a wrong or missing one shows the reason, success closes the screen.
 */
class StandardLoginFragment : Hilt_StandardLoginFragment() {

    /**
     * Lazy, so the view model is looked up only on first use, after the fragment is attached.
     */
    private val viewModel by lazy {
        viewModelOf(StandardLoginFragmentViewModel::class.java) as StandardLoginFragmentViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.login_buy_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val username: EditText = view.findViewById(R.id.login_username)
        val password: EditText = view.findViewById(R.id.login_password)
        val button: Button = view.findViewById(R.id.login_button)
        val message: TextView = view.findViewById(R.id.login_message)
        val progress: ProgressBar = view.findViewById(R.id.login_progress)

        // Prefills only on a fresh start; after recreation, the restored field keeps what the user
        // typed.
        if (savedInstanceState == null) {
            username.setText(viewModel.lastUsername)
        }
        button.setOnClickListener {
            viewModel.login(username.text.toString(), password.text.toString())
        }
        // Bound to the view's lifecycle, so the observer goes away with the view, and a recreated
        // view receives the current state again.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            progress.visibility = if (state is LoginState.Working) View.VISIBLE else View.GONE
            button.isEnabled = state !is LoginState.Working
            when (state) {
                is LoginState.Failed -> message.text = state.message
                is LoginState.SignedIn -> {
                    Toast.makeText(requireContext(), state.message, Toast.LENGTH_LONG).show()
                    activity?.finish()
                }
                else -> Unit
            }
        }
    }
}
