/*
 * Shows a list of strings as rows inflated from item_summary_feedback. A tap on a row passes the
 * row view and its string to the optional listener.
 */
package com.lanlatix.cwwebsite.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanlatix.cwwebsite.R

/**
 * Assigning feedbackList does not notify the adapter, so the list should be set before the
 * RecyclerView first lays out its rows.
 */
class FeedbackAdapter : RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder>() {

    // 定義點擊回呼介面
    interface OnFeedbackItemClickListener {
        fun onFeedbackItemClick(v: View, content: String)
    }

    // 初始化反饋列表
    var feedbackList: List<String> = emptyList()

    // 設置點擊監聽器
    var onFeedbackItemClickListener: OnFeedbackItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
        // 加載布局
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_summary_feedback, parent, false)
        return FeedbackViewHolder(view)
    }

    /**
     * The click listener uses the position passed to this bind. If no listener is set, taps do
     * nothing.
     */
    override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
        // 設置反饋文字
        holder.feedbackTextView.text = feedbackList[position]

        // 設置點擊事件
        holder.itemView.setOnClickListener { view ->
            onFeedbackItemClickListener?.onFeedbackItemClick(view, feedbackList[position])
        }
    }

    override fun getItemCount(): Int {
        return feedbackList.size
    }

    // ViewHolder 負責管理每一個項目的視圖
    class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val feedbackTextView: TextView = itemView.findViewById(R.id.tv_feedback_summary)
    }
}
