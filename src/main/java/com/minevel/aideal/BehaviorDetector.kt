/*
 * Feeds touch events into a tap detector and a pinch detector, and reports the scroll progress of
 * an attached view to a BehaviorLogger. Both detectors share one BehaviorListener, which also
 * receives the view passed to setScrollableView. Each scroll report carries a content or view
 * height, the view width and the current vertical offset.
 */
package com.minevel.aideal

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView

class BehaviorDetector(context: Context, private val behaviorLogger: BehaviorLogger) {

    private val aidGestureListener = BehaviorListener()
    private val scaleGestureDetector = ScaleGestureDetector(context, aidGestureListener)
    private val gestureDetector = GestureDetector(context, aidGestureListener)

    /**
     * Each event goes to both detectors, so plain gestures and pinch scaling are tracked from the
     * same stream.
     */
    fun onTouchEvent(ev: MotionEvent) {
        gestureDetector.onTouchEvent(ev)
        scaleGestureDetector.onTouchEvent(ev)
    }

    fun setScrollableView(scrollView: View?) {
        aidGestureListener.setView(scrollView)
        // ListView and GridView are matched before the more general AbsListView, and all three
        // report the view's own height rather than its content height. A null view or any other
        // view type only reaches setView.
        when (scrollView) {
            is RecyclerView -> scrollView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // The first onScrolled callback is dropped, so logging begins with the second
                // scroll report this listener receives.
                var firstScrolledEvent = true

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (firstScrolledEvent) {
                        firstScrolledEvent = false
                        return
                    }

                    behaviorLogger.scroll(
                        recyclerView.computeVerticalScrollRange(),
                        recyclerView.width,
                        recyclerView.computeVerticalScrollOffset()
                    )
                }
            })
            is WebView -> scrollView.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                behaviorLogger.scroll(
                    (v as WebView).contentHeight,
                    v.width,
                    scrollY
                )
            }
            is ListView -> scrollView.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                behaviorLogger.scroll(
                    v.height,
                    v.width,
                    scrollY
                )
            }
            is GridView -> scrollView.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                behaviorLogger.scroll(
                    v.height,
                    v.width,
                    scrollY
                )
            }

            is AbsListView -> scrollView.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                behaviorLogger.scroll(
                    v.height,
                    v.width,
                    scrollY
                )
            }
        }
    }
}
