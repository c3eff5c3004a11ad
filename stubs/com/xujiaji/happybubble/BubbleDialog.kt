// Stand-in for happybubble's BubbleDialog: a dialog that shows its content on a BubbleLayout
// placed beside a clicked view, with the bubble's arrow pointing at that view.
package com.xujiaji.happybubble

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

class BubbleDialog(context: Context) : Dialog(context) {
    /** A side of the clicked view that the bubble can be placed on. */
    enum class Position { LEFT, TOP, RIGHT, BOTTOM }

    private var bubbleLayout: BubbleLayout? = null
    private var content: View? = null
    private var clickedView: View? = null
    private var positions = listOf(Position.TOP)
    private var offsetX = 0
    private var offsetY = 0
    private var transparentBackground = false
    private var withoutStatusBar = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
    }

    fun addContentView(view: View): BubbleDialog = apply { content = view }

    fun setClickedView(view: View): BubbleDialog = apply { clickedView = view }

    /** The sides to try, in order: the first one with room for the bubble is used. */
    fun setPosition(vararg positions: Position): BubbleDialog = apply {
        if (positions.isNotEmpty()) this.positions = positions.toList()
    }

    fun setBubbleLayout(layout: BubbleLayout): BubbleDialog = apply { bubbleLayout = layout }

    /** Leaves the screen behind the bubble undimmed. */
    fun setTransParentBackground(): BubbleDialog = apply { transparentBackground = true }

    fun setOffsetX(offset: Int): BubbleDialog = apply { offsetX = offset }

    fun setOffsetY(offset: Int): BubbleDialog = apply { offsetY = offset }

    /** With true, the clicked view's screen position is taken less the status bar's height. */
    fun calBar(subtract: Boolean): BubbleDialog = apply { withoutStatusBar = subtract }

    override fun show() {
        val bubble = bubbleLayout ?: BubbleLayout(context).also { bubbleLayout = it }
        content?.let { view ->
            if (view.parent !== bubble) {
                (view.parent as? ViewGroup)?.removeView(view)
                bubble.removeAllViews()
                bubble.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        if (bubble.parent == null) setContentView(bubble)
        window?.let { place(it, bubble) }
        super.show()
    }

    private fun place(window: Window, bubble: BubbleLayout) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (transparentBackground) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val anchor = clickedView?.let { anchorRect(it) }
        if (anchor == null) {
            attributes.gravity = Gravity.CENTER
            window.attributes = attributes
            return
        }
        val metrics = context.resources.displayMetrics
        val screen = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
        val side = positions.firstOrNull { it.fits(bubble, anchor, screen) } ?: positions.first()
        measure(bubble, side, screen)
        val width = bubble.measuredWidth
        val height = bubble.measuredHeight
        val vertical = side == Position.TOP || side == Position.BOTTOM
        val left = when (side) {
            Position.LEFT -> anchor.left - width
            Position.RIGHT -> anchor.right
            else -> (anchor.centerX() - width / 2).coerceIn(0, maxOf(0, screen.width() - width))
        }
        val top = when (side) {
            Position.TOP -> anchor.top - height
            Position.BOTTOM -> anchor.bottom
            else -> (anchor.centerY() - height / 2).coerceIn(0, maxOf(0, screen.height() - height))
        }
        bubble.setLookPosition(if (vertical) anchor.centerX() - left else anchor.centerY() - top)
        attributes.gravity = Gravity.TOP or Gravity.START
        attributes.x = left + offsetX
        attributes.y = top + offsetY
        window.attributes = attributes
    }

    private fun anchorRect(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        if (withoutStatusBar) location[1] -= statusBarHeight()
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    private fun statusBarHeight(): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id == 0) 0 else context.resources.getDimensionPixelSize(id)
    }

    /** Turns the arrow toward the clicked view for a bubble on [side], and measures the bubble. */
    private fun measure(bubble: BubbleLayout, side: Position, screen: Rect) {
        bubble.setLook(
            when (side) {
                Position.TOP -> BubbleLayout.Look.BOTTOM
                Position.BOTTOM -> BubbleLayout.Look.TOP
                Position.LEFT -> BubbleLayout.Look.RIGHT
                Position.RIGHT -> BubbleLayout.Look.LEFT
            }
        )
        bubble.measure(
            View.MeasureSpec.makeMeasureSpec(screen.width(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(screen.height(), View.MeasureSpec.AT_MOST),
        )
    }

    private fun Position.fits(bubble: BubbleLayout, anchor: Rect, screen: Rect): Boolean {
        measure(bubble, this, screen)
        return when (this) {
            Position.TOP -> anchor.top - bubble.measuredHeight >= screen.top
            Position.BOTTOM -> anchor.bottom + bubble.measuredHeight <= screen.bottom
            Position.LEFT -> anchor.left - bubble.measuredWidth >= screen.left
            Position.RIGHT -> anchor.right + bubble.measuredWidth <= screen.right
        }
    }
}
