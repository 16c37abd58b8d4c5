/*
 * Shows the shared code-entry layout with a subscription number hint. An entered number is stored
 * on User, a login attempt is tracked, and the AuthenticateManager is asked to validate the user.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.User
import javax.inject.Inject

/**
 * Access through a subscription number: it is kept as the user's and checked by the server.
 */
class SubscriptionFragment : Hilt_SubscriptionFragment() {

    /**
     * Filled by injection before the view exists, so the entry callback can use it.
     */
    @Inject
    lateinit var authenticateManager: AuthenticateManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.login_buy_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCodeEntry(view, R.string.subscription_number_hint, getAppResources(), viewLifecycleOwner) { number ->
            User.setSubscriptionNumber(number)
            TrackingUtilities.trackLoginAttempt()
            // Called after setSubscriptionNumber; SOURCE marks this attempt as coming from a
            // subscription number.
            authenticateManager.validateUser(SOURCE)
        }
    }

    companion object {
        private const val SOURCE = "subscription_number"
    }
}
