package com.lanlatix.cwwebsite.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An ImageSpan whose drawable is centred on the text line instead of sitting on the baseline.
 * The drawable's bounds must be set by the caller.
 */
class VerticalAlignImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width reported is bounds.right, which equals the drawable width only when
        // bounds.left is 0.
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val drHeight = rect.bottom - rect.top
            // The centre is measured from the baseline. With ascent -30 and descent 10, fontHeight
            // is 40 and centerY is -10; a 60 px drawable then widens the line to ascent -40 and
            // descent 20.
            val centerY = fontFm.ascent + fontHeight / 2
            fm.ascent = minOf(fontFm.ascent, centerY - drHeight / 2)
            fm.top = minOf(fontFm.top, fm.ascent)
            fm.descent = maxOf(fontFm.descent, centerY + drHeight / 2)
            fm.bottom = maxOf(fontFm.bottom, fm.descent)
        }
        return rect.right
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        // save and restore keep the translation from reaching the drawing that follows.
        canvas.save()
        val fm = paint.fontMetricsInt
        val fontHeight = fm.descent - fm.ascent
        // y is the baseline. With y 100, ascent -30 and descent 10, centerY is 90, and a 60 px
        // drawable is drawn from 60.
        val centerY = y + fm.descent - fontHeight / 2
        val transY = centerY - (drawable.bounds.bottom - drawable.bounds.top) / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
