/*
 * Shows article summaries as text rows in a RecyclerView. Replacing the list through either
 * setter, or calling updateTextSize, calls notifyDataSetChanged, so every visible row is rebound
 * with the current list and size.
 */
package com.lanlatix.cwwebsite.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.data.Summary

class ArticlePreviewAdapter : RecyclerView.Adapter<ArticlePreviewAdapter.ArticlePreviewViewHolder>() {

    /**
     * Renames the generated property setter on the JVM so it does not clash with setSummaryList
     * below, which has the same JVM signature.
     */
    @set:JvmName("summaryListProperty")
    var summaryList: List<Summary> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    fun setSummaryList(list: List<Summary>) {
        summaryList = list
    }

    /**
     * Row text size in sp; assigning it directly skips the redraw that updateTextSize triggers.
     */
    var textsize: Float = 16f
    fun updateTextSize(newSize: Float) {
        textsize = newSize
        notifyDataSetChanged()
    }

    class ArticlePreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val articlePreviewTitle: TextView = itemView.findViewById(R.id.tv_article_preview_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlePreviewViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_article_preview, parent, false)
        return ArticlePreviewViewHolder(view)
    }

    override fun onBindViewHolder(holder: ArticlePreviewViewHolder, position: Int) {
        val summary = summaryList[position]
        // A blank title drops the prefix: title "Tech" with content "AI" gives "Tech: AI", while
        // title " " gives "AI".
        val displayText = if (summary.title.isBlank()) {
            summary.content
        } else {
            "${summary.title}: ${summary.content}"
        }
        holder.articlePreviewTitle.text = displayText
        holder.articlePreviewTitle.textSize = textsize
    }

    override fun getItemCount(): Int = summaryList.size
}
