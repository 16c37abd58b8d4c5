/*
 * Wires a code form's views and, on a tap, runs the check on the owner's lifecycle scope, so the
 * request stops with the owner. While it runs, the button is disabled and the progress bar shown,
 * which blocks a second submission. Both are restored after a success, a refusal or a network
 * error.
 */
package com.velrotor.reader.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticationException
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Binds a code form (layout login_buy_code): the entered code goes to [check], which stores it and
 * asks the server whether it gives access; the answer, or the refusal, shows below.
 */
internal fun bindCodeEntry(view: View, hint: Int, appResources: AppResources, owner: LifecycleOwner, check: suspend (String) -> Unit) {
    val input: EditText = view.findViewById(R.id.code_input)
    val button: Button = view.findViewById(R.id.code_button)
    val progress: ProgressBar = view.findViewById(R.id.code_progress)
    val message: TextView = view.findViewById(R.id.code_message)
    input.setHint(hint)
    button.setOnClickListener {
        // Surrounding spaces are trimmed, so a code of only spaces counts as empty and never
        // reaches check.
        val code = input.text.toString().trim()
        if (code.isEmpty()) {
            message.text = appResources.getString(R.string.code_empty)
            return@setOnClickListener
        }
        button.isEnabled = false
        progress.visibility = View.VISIBLE
        owner.lifecycleScope.launch {
            message.text = try {
                check(code)
                appResources.getString(R.string.code_accepted)
            } catch (e: AuthenticationException) {
                // The refusal's own message wins; without one the generic refused text shows.
                e.message ?: appResources.getString(R.string.access_refused)
            } catch (e: IOException) {
                appResources.getString(R.string.login_network_error)
            }
            button.isEnabled = true
            progress.visibility = View.GONE
        }
    }
}
