package com.lanlatix.cwwebsite.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView whose scrolling can be turned off, e.g. while the paywall covers an article.
 * When off, touches neither scroll nor fling it; the children still receive them.
 */
class MyScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var isScrollable = true

    /**
     * The change applies from the next touch event; the scroll position stays where it is.
     */
    fun setScroll(scrollable: Boolean) {
        isScrollable = scrollable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While off, this never intercepts, so children receive the whole gesture.
        return isScrollable && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false, even for the down event, means no scroll or fling follows.
        return isScrollable && super.onTouchEvent(ev)
    }
}
