/*
 * Swaps emoji in the final expandable text for images sized to the current font's line height
 * before handing the text to the parent view.
 */
package com.dalvetor.project.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet

import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.vanniktech.emoji.EmojiManager

 class SupperEmojiExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
:ExpandableTextView(context,attrs,defStyleAttr){
    override fun setFinalText(ssb: SpannableStringBuilder) {
        val p = paint
        // The ascent is negative, so the difference is the full glyph height: ascent -40 and
        // descent 10 give 50.
        val textHeight = p.fontMetrics.descent - p.fontMetrics.ascent

        // The spans are added to ssb itself, which is then what super.setFinalText receives.
        EmojiManager.getInstance().replaceWithImages(context,ssb,textHeight )
        super.setFinalText(ssb)
    }

}
