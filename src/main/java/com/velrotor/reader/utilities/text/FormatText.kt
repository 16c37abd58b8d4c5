/*
 * Extensions for styled text. addIcon appends an inline drawable to a builder, and formatText
 * spans one style object over a whole string. Both return the receiver, so calls can chain.
 */
package com.velrotor.reader.utilities.text

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

fun SpannableStringBuilder.addIcon(icon: Drawable): SpannableStringBuilder {
    // ImageSpan draws within the drawable's bounds, so these are set to its intrinsic size first.
    icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
    val imageSpan = ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM)

    // Two plain spaces make a gap, and the single space after them is the character the icon
    // replaces.
    val imageContainer = SpannableString("  ")
    val wrappedIcon = SpannableString(" ")
    wrappedIcon.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    append(imageContainer)
    append(wrappedIcon)

    return this
}

fun SpannableString.formatText(actionFormatText: Any): SpannableString {
    setSpan(actionFormatText, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
