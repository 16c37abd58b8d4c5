/*
 * Shows the licence list in a dialog fragment, which DialogFragment rebuilds after a configuration
 * change.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.R

/**
 * Lists the open-source libraries the app is built with and their licences.
 */
class OpenSourceLicensesDialog : DialogFragment() {

    /**
     * The entries come from an array resource; with no listener set, tapping one only closes the
     * dialog, as OK does.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext(), R.style.DialogTheme)
            .setTitle(R.string.open_source_licenses_title)
            .setItems(R.array.open_source_licenses, null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
