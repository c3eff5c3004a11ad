package com.lanlatix.cwwebsite.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.favorite.data.FavoriteListObject

/**
 * Shows a list of favorites, with the channel and title on each row and a selection icon. The icon
 * appears only in edit mode and switches between selected and unselected drawables. The whole list
 * is replaced through setDataList and read by index during binding. A click listener, if set
 * before a row is bound, receives that row's position at click time.
 */
class FavoriteListAdapter : RecyclerView.Adapter<FavoriteListAdapter.ViewHolder>() {
    var mOnItemClickListener: OnItemClickListener? = null
    private var dataList: List<FavoriteListObject> = ArrayList()
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val channeTextView: TextView = itemView.findViewById(R.id.favorite_temp_channel)
        private val titleTextView: TextView = itemView.findViewById(R.id.favorite_temp_title)
        private val editImg : ImageView = itemView.findViewById(R.id.favorite_temp_img_select)
        // The click handler uses layoutPosition at click time rather than p, so it reports the
        // row's current place even if rows have moved since binding. A listener registered after
        // binding reaches a row only once that row is bound again.
        fun bind(p: Int) {
            channeTextView.text = dataList[p].channel
            titleTextView.text = dataList[p].title
            if (mOnItemClickListener != null) {
                itemView.setOnClickListener {
                    val position = layoutPosition
                    mOnItemClickListener!!.onItemClick(itemView, position)
                }
            }
            // editShow and select are read with !!, so a null in either one throws during binding.
            if( dataList[p].editShow!!) editImg.visibility = View.VISIBLE else editImg.visibility = View.GONE
            if( dataList[p].select!!) editImg.setImageResource(R.drawable.ic_favorite_select) else editImg.setImageResource(R.drawable.ic_favorite_unselect)
        }
    }

    interface OnItemClickListener {
        /**
         * newsPosition defaults to -1. The row click passes only the view and the position, so
         * receivers get -1 for it.
         */
        fun onItemClick(view: View?, position: Int, newsPosition: Int? = -1)
    }

    /**
     * Keeps the given list by reference and sends no change notification, so the caller must
     * notify the adapter for the rows to redraw.
     */
    fun setDataList(dataList: List<FavoriteListObject>) {
        this.dataList = dataList
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.favorite_list_temp, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }
}
