/*
 * Shows the shared code-entry layout with a voucher hint. An entered voucher is stored on User, a
 * login attempt is tracked, and the AuthenticateManager is asked to validate the user.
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
 * Access through a voucher: it is kept as the user's and checked by the server.
 */
class VoucherFragment : Hilt_VoucherFragment() {

    /**
     * Injected before the view is created, so the entry callback below can reach it.
     */
    @Inject
    lateinit var authenticateManager: AuthenticateManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.login_buy_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCodeEntry(view, R.string.voucher_hint, getAppResources(), viewLifecycleOwner) { voucher ->
            User.setVoucher(voucher)
            TrackingUtilities.trackLoginAttempt()
            // Runs after setVoucher; SOURCE labels the attempt as a voucher one.
            authenticateManager.validateUser(SOURCE)
        }
    }

    companion object {
        private const val SOURCE = "voucher"
    }
}
