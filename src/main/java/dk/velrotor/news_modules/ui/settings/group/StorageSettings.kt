/*
 * Sets up the storage part of a preference screen: titles and values for the storage location and
 * auto delete lists, the location choices with their free space, and the listeners that act on a
 * change. The init block runs the three setup steps in order, and each step skips preferences the
 * screen lacks. Choosing a new location shows a progress dialog, registers a MoveProgressReceiver
 * to feed it, and moves the files on the IO dispatcher. The stored location then becomes the new
 * one on success, or the old one after an exception. Changing auto delete saves the value, then
 * either clears the auto delete flag on partial-content catalogs or starts an auto delete run.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AutoDelete
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.utilities.RenameAndMoveFiles
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomListPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The preference lookups run once, at construction, so the fragment must already hold its
 * preferences when this object is built.
 */
class StorageSettings(
    private val activity: FragmentActivity?,
    private val resources: AppResources,
    private val preferences: SharedPreferences,
    pref: PreferenceFragmentCompat
) {

    companion object {
        val TAG: String = StorageSettings::class.java.simpleName
    }

    /**
     * Each lookup yields null when the key is absent, and every setup step checks for that before
     * using the preference.
     */
    private val storageCategory = pref.findPreference("storage_category") as CustomPreferenceCategory?
    private val storageLocation = pref.findPreference("storage_location") as CustomListPreference?
    private val autoDelete = pref.findPreference("auto_delete") as CustomListPreference?

    init {
        setupSummaries()
        setupStorage()
        setupAutoDelete()
    }

    private fun setupSummaries() {
        storageCategory?.setTitle(resources.getString(R.string.storage_category_title))
        storageLocation?.setTitle(resources.getString(R.string.storage_location_title))
        storageLocation?.setDefaultValue(resources.getString(R.string.settings_option_text))
        // Only entry values are set here; populateStorageOptions later replaces both the labels
        // and the values for the location list.
        storageLocation?.setEntryValues(resources.getStringArray(R.array.storage_location_values))

        autoDelete?.setTitle(
            resources.getFormattedString(
                R.string.auto_delete_title_format,
                resources.getString(R.string.auto_delete_label)))
        autoDelete?.setDefaultValue(resources.getString(R.string.settings_option_text))
        autoDelete?.setEntries(resources.getStringArray(R.array.auto_delete_options))
        autoDelete?.setEntryValues(resources.getStringArray(R.array.auto_delete_option_values))
    }

    private fun setupStorage() {
        storageLocation?.let {
            populateStorageOptions(it)
            setupStorageChangeListener(it)
        }
    }

    private fun setupAutoDelete() {
        // Both the preference and its category are needed, because turning the feature off means
        // removing the preference from the category.
        if (autoDelete == null || storageCategory == null) {
            return
        }
        // The feature flag comes from the application-wide resources rather than the injected
        // resources object.
        val isEnabled = Application.getAppResources().getBoolean(R.bool.auto_delete_enabled)
        if (!isEnabled) {
            storageCategory.removePreference(autoDelete)
        } else {
            autoDelete.setTitle(
                resources.getFormattedString(
                    R.string.auto_delete_title_format,
                    resources.getString(R.string.auto_delete_label)))

            val entries = resources.getStringArray(R.array.auto_delete_options)
            val entryValues = resources.getStringArray(R.array.auto_delete_option_values)
            val defaultValue: String = resources.getString(R.string.auto_delete_default_value)
            // A default is applied only when it is one of the entry values and nothing is stored
            // yet; with values [a, b, c] and default b, the index is 1 and b is set.
            if (entryValues.contains(defaultValue) && autoDelete.getValue() == null) {
                try {
                    val index = entryValues.indexOf(defaultValue)
                    // The default is the value at the default's index; entries and entry values
                    // must have matching order and length.
                    autoDelete.setValue(entryValues[index])
                } catch (e: Exception) {
                    Logging.error(TAG, "Error into setting the default value of from auto_delete_options")
                }
            } else {
                // Reached whenever the default is not applied, which includes the case where a
                // value is already stored.
                Logging.error(TAG, "The default value of auto_delete_default_value is not present into our range criteria")
            }
            autoDelete.setOnPreferenceChangeListener { _, newValue ->
                // The value is saved here as well as by the preference itself, so the shared
                // preferences hold it before the auto delete run below reads it.
                val autoDeleteEditor = preferences.edit()
                autoDeleteEditor.putString("auto_delete", newValue as String?)
                autoDeleteEditor.apply()
                // The first entry value clears the per-catalog auto delete flag instead of
                // starting a deletion run.
                if (newValue == entryValues.first()) {
                    activity?.lifecycleScope?.launch(Dispatchers.IO) {
                        // Locking on the AutoDelete class object keeps this catalog update from
                        // overlapping other code that synchronizes on the same class.
                        synchronized(AutoDelete::class.java) {
                            val databaseHelper = DatabaseHelper.getDatabaseHelper()
                            // Only catalogs whose partialcontent column matches the
                            // partial-content type name are fetched; each one with the flag set is
                            // written back separately.
                            val whereArgs = ArrayList(databaseHelper.getCatalogs(null, null, "partialcontent = '" + Catalog.getPartialContentType().name + "'"))
                            for (c in whereArgs) {
                                if (c.isAutoDelete()) {
                                    c.setAutoDelete(false)
                                    databaseHelper.updateCatalog(c)
                                }
                            }
                        }
                    }
                } else {
                    // run auto delete
                    activity?.lifecycleScope?.launch(Dispatchers.IO) {
                        // The flag is checked again on the background coroutine, and the
                        // AutoDelete runnable then runs on a new thread of its own.
                        if (ContextHolder.instance.appResources.getBoolean(R.bool.auto_delete_enabled)) {
                            Thread(AutoDelete()).start()
                        }
                    }
                }
                // Returning true lets the preference also store the new value itself.
                true
            }
        }
    }

    /**
     * Index 1 of the storage directories becomes SD_CARD if it exists and is mounted, and index 0
     * becomes EXTERNAL if it exists and external storage is mounted. As a result, the SD card is
     * listed first when present, and with neither directory available both lists stay empty.
     */
    private fun populateStorageOptions(preference: CustomListPreference) {
        val files = Storage.getInstance().getStorageDirectories()
        val availableOptionsName = ArrayList<CharSequence>()
        val availableOptionsValue = ArrayList<CharSequence>()

        if (files.size > 1 && files[1] != null && files[1].exists()) {
            if (isStorageMounted(files[1])){
                val internalStorageStatFs = StatFs(files[1].absolutePath)
                val sdCardFreeSpaceBytes = Storage.getAvailableBytes(internalStorageStatFs)
                val label = buildStorageLabel(resources.getString(R.string.storage_sd_card), sdCardFreeSpaceBytes)
                availableOptionsName.add(label)
                availableOptionsValue.add("SD_CARD")
            }
        }

        if (files.size != 0 && files[0] != null && files[0].exists() && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val externalStorageStatFs = StatFs(files[0].absolutePath)
            val externalFreeSpaceBytes = Storage.getAvailableBytes(externalStorageStatFs)
            val label = buildStorageLabel(resources.getString(R.string.storage_external), externalFreeSpaceBytes)
            availableOptionsName.add(label)
            availableOptionsValue.add("EXTERNAL")
        }

        preference.setEntries(availableOptionsName.toTypedArray())
        preference.setEntryValues(availableOptionsValue.toTypedArray())
        // The saved location, defaulting to EXTERNAL, is selected even if it is not among the
        // options just built.
        val value = ReaderPreferenceUtilities.getString("storage_location", "EXTERNAL")
        setStorageValueAndSummary(preference, value)
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun isStorageMounted(file: File): Boolean {
        // From API 19, a given path can be checked; below that, the directory is assumed to be
        // mounted.
        return if (Build.VERSION.SDK_INT >= 19) {
            Environment.getStorageState(file) == Environment.MEDIA_MOUNTED
        } else {
            true
        }
    }

    private fun buildStorageLabel(storageTitle: String, freeSpaceBytes: Long): SpannableString {
        // A negative byte count shows the title alone, with no size line.
        if (freeSpaceBytes < 0) return SpannableString(storageTitle)
        val formattedFreeSpace = DecimalFormat().run {
            minimumFractionDigits = 1
            maximumFractionDigits = 1
            // Bytes are divided by 1024³ and shown with exactly one decimal: 5,368,709,120 bytes
            // gives 5.0, and 1,610,612,736 gives 1.5, in the default locale's format.
            format(freeSpaceBytes.toDouble() / (1024 * 1024 * 1024)) + " GB " + resources.getString(R.string.storage_free)
        }
        return SpannableString("$storageTitle\n$formattedFreeSpace").apply {
            // Both spans start at the end of the title, so only the newline and the free-space
            // line are shrunk to 80% and greyed.
            setSpan(RelativeSizeSpan(0.8f), storageTitle.length, length, 0)
            setSpan(ForegroundColorSpan(Color.GRAY), storageTitle.length, length, 0)
        }
    }

    private fun setupStorageChangeListener(preference: CustomListPreference) {
        // The location cannot be changed while a download is running; this is checked only once,
        // when the screen is set up.
        preference.setEnabled(!DownloadManager().isDownloading())
        preference.setOnPreferenceChangeListener { _, value ->
            val storageName = value as String
            val oldSetting = preferences.getString("storage_location", "EXTERNAL")
            // Picking the current location, or having no activity or stored value, starts no move.
            // The listener still returns true, so the choice is stored.
            if (storageName != oldSetting && activity != null && oldSetting != null) {
                val progressDialog = ProgressDialog(activity).apply {
                    setMessage(resources.getString(R.string.storage_moving_files))
                    // The dialog is not cancelable, so it stays until launchMoveArticles dismisses
                    // it.
                    setCancelable(false)
                    isIndeterminate = false
                    setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    show()
                }

                val moveProgressReceiver = MoveProgressReceiver(progressDialog)
                // The receiver is registered with the local broadcast manager before the move is
                // launched, so progress broadcasts from the move can reach the dialog.
                LocalBroadcastManager.getInstance(preference.getContext()).registerReceiver(moveProgressReceiver, IntentFilter("com.velrotor.reader.file.moved.action"))

                launchMoveArticles(activity, storageName, oldSetting, preference, progressDialog)
            }
            true
        }
    }

    /**
     * The move runs on the IO dispatcher, and the Toast and dialog calls switch to the Main
     * dispatcher.
     */
    private fun launchMoveArticles(activity: FragmentActivity, newDirectory: String, oldDirectory: String, storageSetting: ListPreference, pd: ProgressDialog) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            // Directories are resolved on the IO dispatcher. If either one is null, nothing is
            // moved and no setting is rewritten. The dialog is dismissed however the move ends.
            val source = Storage.forLocation(oldDirectory).getDirectory(null)
            val target = Storage.forLocation(newDirectory).getDirectory(null)
            if (source != null && target != null) {
                try {
                    RenameAndMoveFiles().apply {
                        moveFiles(source, target)
                        // On an unsuccessful move without an exception, the stored location is not
                        // rewritten here.
                        if (isSuccessful()) {
                            // Stores the new location and selects it in the list.
                            moveFileConfirmation(storageSetting, newDirectory)
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(activity, ResourcesUtilities.getAppString(R.string.storage_move_failed), Toast.LENGTH_SHORT).show()
                    }
                    // After an exception, the stored location and the list go back to the old
                    // directory. This replaces the value the preference saved when its listener
                    // returned true.
                    moveFileConfirmation(storageSetting, oldDirectory)
                    Logging.error(TAG, "Error on moving the files from $oldDirectory to $newDirectory")
                }
            }
            withContext(Dispatchers.Main) {
                pd.dismiss()
            }
        }
    }

    /**
     * Starts its own coroutine in the activity scope, which writes the location on IO and then
     * updates the list on Main; the caller does not wait for it.
     */
    private suspend fun moveFileConfirmation(preference: ListPreference, store: String) {
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            ReaderPreferenceUtilities.putString("storage_location", store)
            withContext(Dispatchers.Main) {
                setStorageValueAndSummary(preference, store)
            }
        }
    }

    private fun setStorageValueAndSummary(preference: ListPreference, value: String) {
        // Only the three known location names are accepted, and each is written back to the reader
        // preferences and selected in the list. Any other string is logged and leaves both
        // unchanged.
        when (value) {
            "INTERNAL" -> {
                ReaderPreferenceUtilities.putString("storage_location", "INTERNAL")
                preference.setValue("INTERNAL")
            }
            "EXTERNAL" -> {
                ReaderPreferenceUtilities.putString("storage_location", "EXTERNAL")
                preference.setValue("EXTERNAL")
            }
            "SD_CARD" -> {
                ReaderPreferenceUtilities.putString("storage_location", "SD_CARD")
                preference.setValue("SD_CARD")
            }
            else -> Logging.error(TAG, "Error on setStorageValueAndSummary")
        }
    }
}
