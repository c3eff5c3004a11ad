/*
 * Turns the first occurrence of a phrase in a TextView's text into a clickable, coloured,
 * underlined link that runs a callback.
 */
package com.lanlatix.cwwebsite.setting

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

object LinkTextUtil {

    /**
     * 在 TextView 中設置可點擊的部分文字
     *
     * @param textView 要設置的 TextView
     * @param fullText 完整的文字內容
     * @param clickableText 需要點擊的文字部分
     * @param linkColor 點擊文字的顏色
     * @param onClick 點擊事件
     */
    fun setLinkText(
        textView: TextView,
        fullText: CharSequence,
        clickableText: String,
        linkColor: Int,
        onClick: () -> Unit
    ) {
        val builder = SpannableStringBuilder(fullText)
        // Only the first match is linked. For example, fullText "Read the terms" with
        // clickableText "terms" gives start 9 and end 14. With no match, the text is shown without
        // a link.
        val startIndex = fullText.toString().indexOf(clickableText)
        if (startIndex >= 0) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClick()
                }

                // Replaces the default link styling so the span is drawn in linkColor with an
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = true
                }
            }
            // EXCLUSIVE_EXCLUSIVE keeps text inserted right at either edge of the span out of the
            // link.
            builder.setSpan(
                clickableSpan,
                startIndex,
                startIndex + clickableText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.apply {
            // Without LinkMovementMethod the TextView doesn't pass taps to a ClickableSpan, so
            // onClick would never run.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor =
                Color.TRANSPARENT // Removes the highlight color when the TextView is clicked
            text = builder
        }
    }
}
