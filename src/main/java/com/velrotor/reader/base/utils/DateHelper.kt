/*
 * Converts dates between the "yyyy-MM-dd" transfer form and display patterns, and builds ThreeTen
 * formatters. Parsing uses Locale.US, so digits and names read the same on any device, while
 * display output uses the device locale. today, tomorrow and yesterday format in Locale.US, so
 * their strings compare directly with stored dates. Each call creates its own SimpleDateFormat, so
 * no formatter is shared between threads.
 */
package com.velrotor.reader.base.utils

import com.jakewharton.threetenabp.AndroidThreeTen
import com.velrotor.reader.base.ContextHolder
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the app shows and compares them. Publication dates travel as "yyyy-MM-dd" strings
 * ([DATE_FORMAT]); display patterns come from string resources and use the device locale.
 */
object DateHelper {

    const val DATE_FORMAT = "yyyy-MM-dd"

    /** [date] ("yyyy-MM-dd", a time after it is ignored) shown with [pattern]; unparsable dates come back as given. */
    @JvmStatic
    fun formatDate(date: String?, pattern: String): String = formatDate(date, DATE_FORMAT, pattern)

    /** [date] read with [inputPattern] and shown with [outputPattern]; unparsable dates come back as given. */
    @JvmStatic
    fun formatDate(date: String?, inputPattern: String, outputPattern: String): String {
        // Null and empty input give "" rather than being returned as they are.
        if (date.isNullOrEmpty()) return ""
        return try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // into the next one instead of throwing.
            val parsed = SimpleDateFormat(inputPattern, Locale.US).parse(date) ?: return date
            formatDate(parsed, outputPattern)
        } catch (e: ParseException) {
            Logging.warning(this, "Unparsable date $date for pattern $inputPattern")
            // The raw input comes back, so a caller still has text to show.
            date
        }
    }

    /**
     * Month and day names follow the device language; a null date gives "".
     */
    @JvmStatic
    fun formatDate(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** Today as "yyyy-MM-dd". */
    @JvmStatic
    fun getCurrentDate(): String = today()

    @JvmStatic
    fun today(): String = dayFromToday(0)

    @JvmStatic
    fun tomorrow(): String = dayFromToday(1)

    @JvmStatic
    fun yesterday(): String = dayFromToday(-1)

    /**
     * A formatter for [pattern] in the device locale and time zone, so that it also formats an
     * `Instant`.
     */
    @JvmStatic
    fun getDateTimeFormatter(pattern: String): DateTimeFormatter {
        // The zone rules ship as an asset of ThreeTenABP; loading them twice is harmless.
        AndroidThreeTen.init(ContextHolder.getInstance().context)
        return DateTimeFormatter.ofPattern(pattern, Locale.getDefault()).withZone(ZoneId.systemDefault())
    }

    @JvmStatic
    fun getFormatter(pattern: String): DateTimeFormatter = getDateTimeFormatter(pattern)

    /**
     * Calendar adds whole days in the local time zone, so the result moves correctly across month
     * and year ends.
     */
    private fun dayFromToday(days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, days)
        return SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.time)
    }
}
