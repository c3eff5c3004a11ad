/*
 * One-shot layout listener for the main RecyclerView: on its first layout change it walks the
 * visible range. For each position whose view MainActivity reports visible and which lies inside
 * mutableList, it calls processVisibleItem and records the position in sentEventPositions. It
 * removes itself in finally, so it runs once whether the walk ends normally or with a caught
 * NullPointerException.
 */
package com.lanlatix.cwwebsite.main

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import timber.log.Timber

class VisibleItemLayoutListener(
    private val layoutManager: LinearLayoutManager?,
    private val activity: MainActivity
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        try {
            var firstVisibleChildPose = layoutManager!!.findFirstVisibleItemPosition()
            var endingChildPose = layoutManager.findLastVisibleItemPosition()
            while (firstVisibleChildPose <= endingChildPose) {
                layoutManager.getChildAt(firstVisibleChildPose)!!.let { view ->
                    if (activity.isViewVisible(view, bottom, 0) && activity.mutableList?.size ?: 0 > firstVisibleChildPose) {
                        activity.processVisibleItem(firstVisibleChildPose)
                        activity.sentEventPositions.add(firstVisibleChildPose)
                    }
                }
                firstVisibleChildPose++
            }
        } catch (e: NullPointerException) {
            Timber.e(MainActivity.TAG + " onLayoutChange e=" + e.message)
        } finally {
            // Only needed for the first layout pass
            activity.binding.mainRecycle.removeOnLayoutChangeListener(this)
        }
    }


}
