package com.lanlatix.cwwebsite.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatix.cwwebsite.R

/**
 * Single-choice list of the articles a TTS report can be about; the row whose id equals
 * selectedId shows the check mark, and a tap hands the row to onSelect.
 */
class TtsReportArticleAdapter(
    private val list: List<ArticleRow>,
    private val selectedId: String,
    private val onSelect: (ArticleRow) -> Unit
) : RecyclerView.Adapter<TtsReportArticleAdapter.ArticleViewHolder>() {

    /**
     * The id is compared as a string with selectedId; the unknown-article row uses "-1".
     */
    data class ArticleRow(val id: String, val title: String)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tts_report_article, parent, false)
        return ArticleViewHolder(view)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val row = list[position]
        holder.titleTextView.text = row.title
        // INVISIBLE rather than GONE keeps the row layout the same whether or not it is checked.
        holder.checkImageView.visibility = if (row.id == selectedId) View.VISIBLE else View.INVISIBLE
        // The listener is bound again on every bind, so a recycled holder passes its current row.
        holder.itemView.setOnClickListener {
            onSelect(row)
        }
    }

    override fun getItemCount(): Int {
        // selectedId is fixed when the adapter is built; a tap does not move the check mark.
        return list.size
    }

    class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.tv_report_article_item_title)
        val checkImageView: ImageView = itemView.findViewById(R.id.iv_report_article_check)
    }
}
