/*
 * Case and language helpers that follow the device's default locale. A null text gives an empty
 * string, and only a lower-case first character changes: "élan" becomes "Élan", while "3 may"
 * stays as it is.
 */
package com.velrotor.reader.base.utils

import java.util.Locale

object StringHelper {

    /** [text] with its first letter in upper case ("monday, 3 may" → "Monday, 3 may"). */
    @JvmStatic
    fun capitalizeFirstLetter(text: String?): String =
        text.orEmpty().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

    @JvmStatic
    fun capitalize(text: String?): String = capitalizeFirstLetter(text)

    /** The device's language as an ISO 639 code, e.g. "de". */
    @JvmStatic
    fun getLanguageCode(): String = Locale.getDefault().language
}
