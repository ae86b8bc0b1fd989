/*
 * Display helpers for TextViews and EditTexts: trimming text with a suffix, watching edits,
 * shortening counts in units of ten thousand, and turning an epoch-millisecond time into relative
 * Chinese text. Each time helper reads the system clock when called, so the text it shows does not
 * refresh on its own.
 */
package com.dalvetor.project.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Null or empty content leaves the current text untouched. Otherwise only the first showLength
 * characters are kept, so "abcdef" with showLength 3 becomes "abc...", while a string of exactly
 * showLength is set unchanged.
 */
inline fun TextView.setTextWithEllipsize(content: String?, showLength: Int, overString: String = "...") {
    var result = content
    if (result.isNullOrEmpty()) {
        return
    }
    if (result.length > showLength) {
        result = result.substring(0, showLength) + overString
    }

    this.text = result
}

/**
 * Each call adds another watcher and none is removed, so calling twice runs both callbacks; every
 * edit passes the whole current text.
 */
inline fun EditText.afterTextChanged(crossinline afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    })
}

fun TextView.commentOrLookCount(count: Int) {
    this.text = getWCount(count)
}

fun getWCount(count: Int): String{
    return if (count < 10000) {
        count.toString()
    } else {
        // Divides by ten thousand and rounds to one decimal in the default locale, so 12345 gives
        // "1.2w" and 99999 rounds up to "10.0w".
        val result: Double = count.toDouble() / 10000
        String.format("%.1fw", result)
    }
}

/**
 * Same threshold and rounding as getWCount, but with a 万 suffix.
 */
fun getWCountLiveLoveCount(count: Int): String{
    return if (count < 10000) {
        count.toString()
    } else {
        val result: Double = count.toDouble() / 10000
        String.format("%.1f万", result)
    }
}

fun TextView.timespanOrDate(time: Long) {
    val MILLIS_PER_HOUR = 60 * 60 * 1000L
    val MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR
    val MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY

    // A future time makes period negative and lands in the first branch. A month counts as 30
    // days, and 90 minutes (5,400,000 ms) gives 1小时前 by integer division.
    val period = System.currentTimeMillis() - time
    val dateString = when {
        period < 60 * 1000L -> "刚刚"
        period < MILLIS_PER_HOUR -> String.format("%s分钟前", (period / (60 * 1000L)).toInt())
        period < MILLIS_PER_DAY -> String.format("%s小时前", (period / MILLIS_PER_HOUR).toInt())
        period < MILLIS_PER_MONTH -> String.format("%s天前", (period / MILLIS_PER_DAY).toInt())
        else -> SimpleDateFormat("M月dd日", Locale.getDefault()).format(time)
    }
    this.setText(dateString)
}

/**
 * Counts seconds below one minute, and shows a fixed label instead of a date past 30 days.
 */
fun TextView.liveTimeSpanOrDate(time: Long) {
    val MILLIS_PER_HOUR = 60 * 60 * 1000L
    val MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR
    val MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY

    val period = System.currentTimeMillis() - time
    val dateString = when {
        period < 60 * 1000L -> String.format("%s秒前", (period / 1000).toInt())
        period < MILLIS_PER_HOUR -> String.format("%s分钟前", (period / (60 * 1000L)).toInt())
        period < MILLIS_PER_DAY -> String.format("%s小时前", (period / MILLIS_PER_HOUR).toInt())
        period < MILLIS_PER_MONTH -> String.format("%s天前", (period / MILLIS_PER_DAY).toInt())
        else -> "1个月以前"
    }
    this.setText(dateString)
}

/**
 * Returns the text rather than setting it, and its date pattern does not zero-pad the day.
 */
fun timespanOrDate(time: Long): String {
    val MILLIS_PER_HOUR = 60 * 60 * 1000L
    val MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR
    val MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY

    val period = System.currentTimeMillis() - time
    return when {
        period < 60 * 1000L -> "刚刚"
        period < MILLIS_PER_HOUR -> String.format("%s分钟前", (period / (60 * 1000L)).toInt())
        period < MILLIS_PER_DAY -> String.format("%s小时前", (period / MILLIS_PER_HOUR).toInt())
        period < MILLIS_PER_MONTH -> String.format("%s天前", (period / MILLIS_PER_DAY).toInt())
        else -> SimpleDateFormat("M月d日", Locale.getDefault()).format(time)
    }
}

/**
 * The same text as timespanOrDate(time), for a time held as a Long.
 */
@JvmName("timespanOrDateOfLong")
fun Long.timespanOrDate(): String = timespanOrDate(this)

/**
 * Sets the relative time on textView, as TextView.timespanOrDate does.
 */
@JvmName("timespanOrDateOn")
fun timespanOrDate(textView: TextView, time: Long) {
    textView.timespanOrDate(time)
}

/**
 * Sets the count on textView, as TextView.commentOrLookCount does.
 */
@JvmName("commentOrLookCountOn")
fun commentOrLookCount(textView: TextView, count: Int) {
    textView.commentOrLookCount(count)
}

/**
 * Long overload that repeats getWCount's rules, so counts beyond the Int range format the same
 * way.
 */
fun commentOrLookCount(textView: TextView, count: Long) {
    textView.text = if (count < 10000) count.toString() else String.format("%.1fw", count.toDouble() / 10000)
}

/**
 * The JvmName stops this extension from clashing on the JVM with getWCount(Int), since both
 * compile to the same static signature.
 */
@JvmName("getWCountOf")
fun Int.getWCount(): String = getWCount(this)
