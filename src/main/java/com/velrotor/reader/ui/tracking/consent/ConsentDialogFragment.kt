/*
 * Shows the consent message with accept, decline and privacy policy buttons. Both view models come
 * from the activity's ViewModelProvider, so they are shared with the activity and outlive the
 * dialog. Accept and decline go through ConsentSharedViewModel.setConsent, and the LiveData update
 * that follows is what dismisses the dialog. The privacy button opens the policy in another app
 * and is hidden when the address is empty.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.R

/**
 * Asks for the tracking consent: allow, decline, or read the privacy policy first. The answer is
 * stored at once and closes the dialog; closing it otherwise leaves the earlier choice.
 */
class ConsentDialogFragment : AppCompatDialogFragment() {

    /**
     * Lazy, so the activity is looked up only on first use in onViewCreated, when the fragment is
     * attached.
     */
    private val consentViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ConsentSharedViewModel::class.java)
    }

    private val privacyViewModel by lazy {
        ViewModelProvider(requireActivity()).get(Consent3SharedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.consent_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.consent_message).text = consentViewModel.message
        view.findViewById<View>(R.id.consent_accept).setOnClickListener { consentViewModel.setConsent(true) }
        view.findViewById<View>(R.id.consent_decline).setOnClickListener { consentViewModel.setConsent(false) }
        val privacy = view.findViewById<View>(R.id.consent_privacy)
        val privacyPolicyUrl = privacyViewModel.privacyPolicyUrl
        privacy.visibility = if (privacyPolicyUrl.isEmpty()) View.GONE else View.VISIBLE
        privacy.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)))
            } catch (e: ActivityNotFoundException) {
                // No browser: the dialog stays open for the answer.
            }
        }
        // The view model outlives the dialog: an answer held from before is delivered at once and
        // must not close the dialog opened again.
        var answerHeld = consentViewModel.consent.value != null
        consentViewModel.consent.observe(viewLifecycleOwner) {
            // Example: a dialog reopened after an earlier accept receives true as soon as it
            // observes. That first call only clears answerHeld, and the next answer dismisses.
            // dismissAllowingStateLoss also works after the state has been saved.
            if (answerHeld) answerHeld = false else dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "consent_dialog"
    }
}
