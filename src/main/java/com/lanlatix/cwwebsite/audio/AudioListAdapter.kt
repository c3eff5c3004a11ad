/*
 * Binds a list of articles to audio rows, setting each title's colour and the play icon from read
 * status, membership and the playing id. Read articles get a grey title and disabled icon; for a
 * non-member an article whose status is not "1" shows a lock, and otherwise the row matching
 * playingId shows a pause icon. setPlayingId rebinds every row so the pause icon follows playback.
 * Clicks reach the listener only for paying members or articles with status "1".
 */
package com.lanlatix.cwwebsite.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.util.LocalDataManger

class AudioListAdapter(private val dataList: List<ArticleListData>, private val context: Context) :
    RecyclerView.Adapter<AudioListAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var mOnItemClickListener: AudioListAdapter.OnItemClickListener? = null
    /**
     * Empty means nothing is playing; otherwise it is compared with each row's article id.
     */
    private var playingId = ""

    fun setOnItemClickListener(onItemClickListener: AudioListAdapter.OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    fun setPlayingId(id: String) {
        this.playingId = id
        // Rebinds all rows, since both the old and the new playing row must redraw.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.audio_list_temp, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val title = itemView.findViewById<TextView>(R.id.audio_list_temp_title)
            val play = itemView.findViewById<ImageView>(R.id.audio_list_temp_play)


            title.text = dataList[position].title

            // A null read status counts as unread. Read articles get the greyed title and disabled
            // play icon, which the lock or pause icon below may replace.
            if (dataList[position].article_read_status ?: false) {
                title.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_audio_list_read
                    )
                )
                play.setImageResource(R.drawable.audio_list_play_disable)
            } else {
                title.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.black
                    )
                )

                play.setImageResource(R.drawable.audio_list_play)
            }

            // Membership is read from LocalDataManger on every bind, so a rebind picks up a
            // change.
            var isPayMember = LocalDataManger.getInstance(context)!!.isPayMember()

            // Locked unless the user is a paying member or the article is free
            if (!isPayMember!! && !dataList[position].article_status.equals("1")) {
                play.setImageResource(R.drawable.audio_list_lock)
            } else {
                // Only reached for unlocked rows, so a locked row never shows the pause icon; a
                // row shows it when its id equals playingId, for example both "42".
                if (playingId.isNotEmpty() && playingId == dataList[position].id) {
                    play.setImageResource(R.drawable.audio_list_pause)
                }
            }
            // The click handler is attached only if a listener was set when this row was bound;
            // rows bound earlier stay without one until they are rebound.
            if (mOnItemClickListener != null) {
                this.itemView.setOnClickListener { view ->
                    val clickPosition = layoutPosition
                    // Membership is read again at click time, so a change made after binding still
                    // applies.
                    var isPayMember = LocalDataManger.getInstance(context)!!.isPayMember()

                    if (isPayMember!!) {
                        mOnItemClickListener!!.onItemClick(itemView, clickPosition)
                    }else{
                        // The free-article check uses the position captured at bind, while the
                        // listener receives layoutPosition.
                        if (dataList[position].article_status.equals("1")) {
                            mOnItemClickListener!!.onItemClick(itemView, clickPosition)
                        }
                    }
                }
            }
        }
    }
}
