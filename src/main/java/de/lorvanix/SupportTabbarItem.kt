/*
 * External tab bar item that answers a click with an email intent to support. It collects the app
 * version, the Android release and the device name, puts them into the support email body, and
 * returns an ACTION_SENDTO intent with the address, subject and body as extras.
 */
package de.lorvanix

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import de.hamburgerabendblatt.android.R
import javax.inject.Inject

class SupportTabbarItem : TabbarItem.External() {

    @Inject
    lateinit var appResources: AppResources

    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent? {
        val appVersion = "${Application.versionName()} ${Application.versionCode()}"
        val osVersion = "Android: ${Build.VERSION.RELEASE}"
        val manufacturer = Build.MANUFACTURER
        // Upper-cases the first letter of the manufacturer. For example, "acme" with model "X1"
        // gives "Acme X1". Indexing at 0 requires a non-empty manufacturer.
        val device = manufacturer[0].uppercaseChar() + manufacturer.substring(1) + " ${Build.MODEL}"

        val supportEmailAddress = appResources.getString(R.string.support_email_address)
        val supportEmailSubject = appResources.getString(R.string.support_email_subject)
        // The format arguments go in this order: app version, OS version, device.
        val supportEmailBody = ContextHolder.getInstance().getAppResources()
            .getFormattedString(R.string.support_email_body, appVersion, osVersion, device)

        return Intent(Intent.ACTION_SENDTO).apply {
            // The bare mailto: URI limits ACTION_SENDTO to email apps. The recipient comes from
            // EXTRA_EMAIL, which takes an array.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmailAddress))
            putExtra(Intent.EXTRA_SUBJECT, supportEmailSubject)
            putExtra(Intent.EXTRA_TEXT, supportEmailBody)
        }
    }
}
