/*
 * Shows a list of ArticleListData items in a RecyclerView, picking one of eight row layouts per
 * item from its flags and its id and tag values. The caller passes the list and a shared position
 * set through setArticleData and registers callbacks through the setters. getItemViewType picks
 * the row type, onCreateViewHolder inflates the matching layout, and the inner ViewHolder.bind
 * fills the views and wires clicks to those callbacks. Binding also reads MainActivity's news
 * flags and LocalDataManger, which supplies paid-member status and the date the keyword animation
 * last ran. That date and startAnimationState together limit the keyword animation to one row per
 * day.
 */
package com.lanlatix.cwwebsite.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.WisdomQuoteData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.util.BannerLinkRouter
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.VerticalAlignImageSpan

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

/**
 * The constructor context is used to inflate international sub-items, look up LocalDataManger,
 * load colors and start InAppPurchasesActivity, while row layouts are inflated from the parent's
 * context.
 */
class MainArticleListAdapter(val context: Context) :
    RecyclerView.Adapter<MainArticleListAdapter.ViewHolder>() {
    /**
     * Adapter-wide gate for the keyword dot animation, which is shared by row types 6 and 8: the
     * first row that passes the date check sets it to true, and any other row then skips the
     * animation. This class only ever sets it to true; because it is public, the owner can reset
     * it.
     */
    var startAnimationState = false
    /**
     * Backing rows. Every lookup in bind indexes into this list, so it must not change without the
     * RecyclerView being told.
     */
    private var dataList = listOf<ArticleListData>()
    /**
     * Optional for whole-row clicks on plain news rows, but international sub-item clicks
     * force-unwrap it, so it must be set before such a sub-item is tapped.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    private var breakingNewsOnItemClickListener: BreakingNewsOnItemClickListener? = null
    private var clickSmallAudioListener: ClickSmallAudioListener? = null
    private var keywordShareClickListener: KeywordShareClickListener? = null
    private var keywordItemClickListener: KeywordItemClickListener? = null
    private var keywordItemShowListener: KeywordItemShowListener? = null
    /**
     * Holds the same HashSet instance the caller passed in rather than a copy, so removals made
     * here are visible to the caller.
     */
    private var sentEventPositions: HashSet<Int> = hashSetOf()

    /**
     * Called with the quote when the share card of a keyword row (type 6 or 8) is tapped.
     */
    interface KeywordShareClickListener {
        fun onItemClick(wisdomQuote: WisdomQuoteData)
    }

    /**
     * Called with the quote and the row index captured at bind time when the body of a keyword row
     * is tapped.
     */
    interface KeywordItemClickListener {
        fun onItemClick(wisdomQuote: WisdomQuoteData, position: Int)
    }

    /**
     * Called with the row index captured at bind time and its data when the audio-length badge on
     * a news or international row is tapped. Both of those binds force-unwrap this listener.
     */
    interface ClickSmallAudioListener {
        fun clickSmallAudio(position: Int, articleListData: ArticleListData)
    }

    /**
     * Used by the breaking-news row, which never passes newsPosition, so newsPosition arrives as
     * the default -1.
     */
    interface BreakingNewsOnItemClickListener {
        fun onItemClick(view: View, position: Int, newsPosition: Int? = -1)
    }

    /**
     * A whole-row tap passes newsPosition as -1. A tap on an international sub-item passes that
     * sub-item's index within internationalNews.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, newsPosition: Int? = -1)
    }

    /**
     * Invoked from getItemViewType rather than from bind, so it fires whenever the type of a
     * keyword row is queried.
     */
    interface KeywordItemShowListener {
        fun onItemShow(wisdomQuote: WisdomQuoteData?, position: Int)
    }

    /**
     * Replaces the rows and the shared position set but does not notify the RecyclerView, so the
     * caller must trigger the refresh itself.
     */
    fun setArticleData(data: List<ArticleListData>, sentEventPositions: HashSet<Int>) {
        // toMutableList copies the list, so later changes the caller makes to its own list do not
        // reach the adapter.
        dataList = data.toMutableList()
        this.sentEventPositions = sentEventPositions
    }

    fun setKeywordItemShowListener(keywordItemShowListener: KeywordItemShowListener) {
        this.keywordItemShowListener = keywordItemShowListener
    }

    fun setKeywordItemClickListener(keywordItemClickListener: KeywordItemClickListener) {
        this.keywordItemClickListener = keywordItemClickListener
    }

    fun setKeywordShareClickListener(keywordShareClickListener: KeywordShareClickListener) {
        this.keywordShareClickListener = keywordShareClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun breakingNewsOnItemClickListener(onItemClickListener: BreakingNewsOnItemClickListener) {
        this.breakingNewsOnItemClickListener = onItemClickListener
    }

    fun clickSmallAudioListener(clickSmallAudio: ClickSmallAudioListener) {
        this.clickSmallAudioListener = clickSmallAudio
    }

    /**
     * Clears a row's entry from the shared set once its view leaves the window, so the set keeps
     * only positions that are attached.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // adapterPosition can be RecyclerView.NO_POSITION (-1) for a row that was already removed.
        // In that case remove deletes nothing unless -1 itself is in the set.
        val position = holder.adapterPosition
        sentEventPositions.remove(position) // Remove the position from the set when the view is detached
    }

    /**
     * Maps each type from getItemViewType to a layout. The holder stores its type, and bind later
     * branches on that stored type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View
        return when (viewType) {
            1 -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_article_temp_top, parent, false)
                ViewHolder(itemView, viewType)
            }

            2 -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_article_temp, parent, false)
                ViewHolder(itemView, viewType)
            }

            3 -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_article_temp_banner, parent, false)
                ViewHolder(itemView, viewType)
            }

            4 -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_article_temp_breaking_news, parent, false)
                ViewHolder(itemView, viewType)
            }

            5 -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_international_temp, parent, false)
                ViewHolder(itemView, viewType)
            }
            6 -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_article_temp_keyword, parent, false)
                ViewHolder(itemView, viewType)
            }
            7 -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_article_subscribe_temp, parent, false)
                ViewHolder(itemView, viewType)
            }
            8 -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_article_key_metrics, parent, false)
                ViewHolder(itemView, viewType)
            }

            else -> {
                // Any type outside 1–8 gets the plain news layout, and its holder is stored as
                // type 2, so it is bound as plain news.
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.main_article_temp, parent, false)
                ViewHolder(itemView, 2)
            }
        }
    }

    /**
     * Row count is the list size, and every list entry maps to exactly one row.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The checks run in a fixed order and the first match wins. International beats keyword, which
     * beats the id and tag checks, so a row with both isInternational and isKeyword set becomes
     * type 5.
     */
    override fun getItemViewType(position: Int): Int {
        if (dataList[position].isInternational) {
            return 5
        } else if (dataList[position].isKeyword) {
            // Notifies the show listener before the type is returned, so the callback runs during
            // layout and not during bind.
            keywordItemShowListener?.onItemShow(dataList[position].wisdomQuote, position)
            // A keyword row must carry a wisdomQuote, or the !! throws. A quote of type 2 selects
            // the key-metrics layout (8), and any other quote type selects the keyword layout (6).
            return when (dataList[position].wisdomQuote!!.type) {
                2 -> {
                    8
                }
                else -> {
                    6
                }
            }
        } else if (dataList[position].id == "") {
            // A row whose id is empty gets the type 1 layout, which bind leaves untouched.
            return 1
        } else if (dataList[position].id == "banner") {
            return 3
        } else if (dataList[position].tag != "") {
            // A non-empty tag makes the row breaking news. Because this check comes before the
            // "sub" check, a "sub" row that also has a tag becomes type 4.
            return 4
        } else if (dataList[position].id == "sub") {
            return 7
        }
        // Everything else, including a row with id "banner" that also has a tag, is handled by the
        // earlier checks; rows that match none of them are plain news.
        return 2
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All binding lives in the holder, which branches on the type it was created with.
        holder.bind(position)
    }

    /**
     * RecyclerView reuses a holder only for rows of its own type. Each bind must therefore reset
     * every view it changes, because a reused holder still shows the previous row's state.
     */
    inner class ViewHolder(itemView: View, private val viewType: Int) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * index is the adapter position at bind time and is used for every data lookup. Clicks
         * captured with index keep that value, while clicks that read layoutPosition get the row's
         * current place.
         */
        fun bind(index: Int) {
            // Mutable copy of index. Only the plain news branch adjusts it, to decide whether the
            // thumbnail shows, so in the breaking-news branch it still equals index.
            var position = index
            when (viewType) {
                //普通news
                2 -> {
                    // Plain news row: shows the thumbnail on every third counted article, the mark
                    // or channel, the title, the audio length, the lock and the read colors.
                    val imageView = itemView.findViewById<ImageView>(R.id.main_article_temp_img)
                    val articleTypeText =
                        itemView.findViewById<TextView>(R.id.main_article_temp_type)
                    val articleTitleText =
                        itemView.findViewById<TextView>(R.id.main_article_temp_title)
                    val articleLengthText =
                        itemView.findViewById<TextView>(R.id.main_article_audio_length)
                    val lock = itemView.findViewById<ImageView>(R.id.icon_lock)
                    val articleLengthBg =
                        itemView.findViewById<LinearLayout>(R.id.frame_audio_length)

                    // 国际&重大
                    if (MainActivity.hasInternationalNews) {
                        // The position adjustments remove special rows from the count so that the
                        // thumbnail rhythm follows articles only. Note that this +1 and the
                        // dataList[1] check below cancel when both hold.
                        position++
                    }
                    if (MainActivity.hasBreakingNews) {
                        // A breaking-news row shifts the count back by one.
                        position--
                    }

                    // 訂閱區塊占位
                    if (dataList.any { it.id == "sub" }) {
                        // When a subscribe row exists, rows at index 4 and beyond drop one more.
                        // Which row is the subscribe row is not checked, only the index.
                        if (index>=4) {
                            position--
                        }
                    }

                    // banner 占位
                    val bannerIndex = dataList.indexOfFirst { it.id == "banner" }
                    // 0..<index holds only when a banner sits strictly before this row, and
                    // indexOfFirst returns -1 when there is no banner. For example, a banner at 2
                    // with index 5 gives position 4.
                    if (bannerIndex in 0..<index) {
                        position--
                    }

                    // Reads dataList[1] directly, so a list that reaches this branch must have at
                    // least two rows, or it throws.
                    if (dataList[1].isInternational) position--
                    when (position % 3) {
                        // Worked example: index 4 with no flags, no subscribe row, no banner and a
                        // plain dataList[1] gives 4 % 3 = 1, so the image shows, while index 5
                        // gives 2 and the image is hidden. A negative position, such as -2 % 3 =
                        // -2, also hides it.
                        1 -> {
                            imageView.visibility = View.VISIBLE
                            val url = dataList[index].image_url

                            imageView.load(url)
                        }

                        else -> {
                            // GONE also clears any image left by the previous row in a reused
                            // holder.
                            imageView.visibility = View.GONE
                        }
                    }

                    val mark = dataList[index].mark
                    // mark must not be null, or the !! throws. An empty mark falls back to the
                    // channel name.
                    if (mark!!.isEmpty()) {
                        articleTypeText.text = dataList[index].channel
                    } else {
                        articleTypeText.text = mark
                    }
                    articleTitleText.text = dataList[index].title

                    //音頻長度處理
                    Timber.d("--> dataList[position]=${dataList[index]}")
                    val audio_url = dataList[index].audio_url
                    // Without an audio URL the badge is made INVISIBLE rather than GONE, so it
                    // still takes up layout space. Its click listener from an earlier bind stays
                    // attached.
                    if (audio_url == null || audio_url.isEmpty()) {
                        articleLengthBg.visibility = View.INVISIBLE
                        articleLengthText.visibility = View.INVISIBLE
                    } else {
                        articleLengthBg.visibility = View.VISIBLE
                        articleLengthText.visibility = View.VISIBLE
                        articleLengthText.text = dataList[index].audio_duration
                    }

                    // 付費處理

                    Timber.d("--> dataList[position].article_status = ${dataList[index].article_status}")

                    // Both the LocalDataManger instance and isPayMember must be non-null here, or
                    // the !! throws.
                    val isPayMember = LocalDataManger.getInstance(context)!!.isPayMember()!!
                    if (isPayMember) {
                        //付費會員
                        lock.visibility = View.GONE
                    } else {
                        // For non-members, only an article_status of exactly "1" hides the lock.
                        // Any other value, including null, shows it.
                        if (dataList[index].article_status.equals("1")) {
                            //文章狀態(0:會員免費，1:完全免費)
                            lock.visibility = View.GONE
                        } else {
                            lock.visibility = View.VISIBLE
                        }
                    }

                    // 判断是否已读
                    if (dataList[index].article_read_status ?: false) {
                        // A null read status counts as unread. Both branches set the colors, so a
                        // reused holder never keeps the previous row's read colors.
                        articleTypeText.setTextColor(itemView.context.getColor(R.color.color_article_type_readed))
                        articleTitleText.setTextColor(itemView.context.getColor(R.color.color_article_title_readed))
                    } else {
                        articleTypeText.setTextColor(itemView.context.getColor(R.color.color_main_page_title_red))
                        articleTitleText.setTextColor(context.getColor(R.color.black))
                    }


                    // The row listener is attached only if a callback was registered before this
                    // bind. A holder that got one earlier keeps it.
                    mOnItemClickListener?.let {
                        itemView.setOnClickListener{
                            // 获取最新的位置（layoutPosition总是返回当前位置）
                            val currentPosition = layoutPosition
                            // layoutPosition is read at tap time, so the reported position follows
                            // later inserts and moves, unlike the captured index.
                            mOnItemClickListener!!.onItemClick(itemView, currentPosition)
                        }
                    }
                    articleLengthBg.setOnClickListener {
                        // Captures index from bind time, and the listener must have been
                        // registered before the tap, or the !! throws.
                        clickSmallAudioListener!!.clickSmallAudio(index, dataList[index])
                    }
                }

                //置顶
                1 -> {

                }

                //banner
                3 -> {
                    // Banner row: the image comes from image_url, and the tap target comes from
                    // url.
                    val imageView = itemView.findViewById<ImageView>(R.id.main_article_banner_img)
                    val banner_img = dataList[index].image_url
                    imageView.load(banner_img)
                    val url = dataList[index].url
                    if (url == null || url.isEmpty()) {
                        // Clearing the listener and clickability stops a reused holder from
                        // opening the previous banner's link.
                        itemView.setOnClickListener(null)
                        itemView.isClickable = false
                    } else {
                        // setOnClickListener makes the view clickable again, which undoes the
                        // false set in the other branch for reused holders.
                        itemView.setOnClickListener{
                            BannerLinkRouter.open(context, url)
                        }
                    }
                }

                //頭條
                4 -> {
                    // Breaking-news row: a single TextView shows a red tag, then an icon, then the
                    // title.
                    val tvHeadline: TextView =
                        itemView.findViewById<TextView>(R.id.breaking_news_text)
                    // Example: tag "AB" gives "AB  " with length 4. The red span covers 0..4, and
                    // the icon replaces character 3, the second trailing space.
                    val str: String = dataList[position].tag + "  "
                    val spannableString: SpannableString = SpannableString(str)
                    val str2: String = " " + dataList[position].title
                    val spannableString2: SpannableString = SpannableString(str2)
                    // Only the tag part is red. The title keeps the TextView's own color.
                    val parseColor: Int = Color.parseColor("#d60c18")
                    spannableString.setSpan(
                        ForegroundColorSpan(parseColor), 0,
                        spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val drawableHeadline = itemView.resources.getDrawable(R.drawable.icon_headline)
                    // The icon bounds are 20 by 20 pixels, not dp, so its size on screen varies
                    // with screen density.
                    drawableHeadline.setBounds(0, 0, 20, 20)

                    val imageSpanHeadline = VerticalAlignImageSpan(drawableHeadline)
                    val ssb: SpannableStringBuilder = SpannableStringBuilder()
                    ssb.append(spannableString)
                    ssb.append(spannableString2)
                    // The image span covers the last character of the tag part, so the icon takes
                    // the place of that space.
                    ssb.setSpan(
                        imageSpanHeadline,
                        spannableString.length - 1,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    tvHeadline.text = ssb
                    itemView.setOnClickListener {
                        // Uses a safe call, so tapping does nothing until a breaking-news listener
                        // is registered, and newsPosition stays at its default of -1.
                        breakingNewsOnItemClickListener?.onItemClick(it, layoutPosition)
                    }
                }

                //國際
                5 -> {
                    // International row: a header with a read-dependent color, an optional audio
                    // badge, lock and globe icons, and one inflated sub-item per entry in
                    // internationalNews.
                    val isRead = dataList[index].article_read_status ?: false
                    val shortLayer = itemView.findViewById<LinearLayout>(R.id.main_international_news_short_layout)
                    val articleLengthText =
                        itemView.findViewById<TextView>(R.id.main_article_audio_length)
                    val internationalNewsTitle = itemView.findViewById<TextView>(R.id.main_international_temp_title)
                    val lockImage = itemView.findViewById<ImageView>(R.id.icon_lock)
                    val earthImg = itemView.findViewById<ImageView>(R.id.icon_international)
                    val articleLengthBg =
                        itemView.findViewById<LinearLayout>(R.id.frame_audio_length)
                    
                    // 标题颜色设置
                    val titleColor = if (isRead) {
                        R.color.color_international_title_readed // 已读颜色
                    } else {
                        R.color.color_main_page_title_red // 未读颜色
                    }
                    internationalNewsTitle.setTextColor(itemView.context.getColor(titleColor))
                    
                    Timber.d("MainArticleListAdapter dataList[position].title=${dataList[index]}")
                    
                    // 音频长度处理
                    val audioUrl = dataList[index].audio_url
                    val audioDuration = dataList[index].audio_duration
                    // The badge needs both an audio URL and a duration, otherwise it is GONE. This
                    // differs from plain news, which hides it as INVISIBLE and checks only the
                    // URL.
                    if (audioUrl.isNullOrEmpty() || audioDuration.isNullOrEmpty()) {
                        articleLengthBg.visibility = View.GONE
                    } else {
                        articleLengthBg.visibility = View.VISIBLE
                        articleLengthText.text = dataList[index].audio_duration
                        // The listener is set only when the badge is visible, and the !! requires
                        // the audio listener to be registered before the tap.
                        articleLengthBg.setOnClickListener {
                            Timber.d("MainArticleListAdapter clickSmallAudio dataList[position]=${dataList[index]}")
                            clickSmallAudioListener!!.clickSmallAudio(index, dataList[index])
                        }
                    }
                    
                    // 付费状态处理
                    val showReadEarth = if (dataList[index].article_status.equals("1")) {
                        // A free article ("1") always hides the lock and shows the globe. The
                        // globe then uses its read drawable exactly when the row is read.
                        lockImage.visibility = View.GONE
                        earthImg.visibility = View.VISIBLE
                        isRead // 全免费
                    } else {
                        // A null manager or a null member flag counts as non-member. Non-members
                        // see the lock and no globe, and showReadEarth is false for them.
                        val member = LocalDataManger.getInstance(context)?.isPayMember() ?: false
                        lockImage.visibility = if (member) View.GONE else View.VISIBLE
                        earthImg.visibility = if (member) View.VISIBLE else View.GONE
                        // Case trace: a paid article that is read gives members the read globe,
                        // while for non-members it gives false, although their globe is hidden
                        // anyway.
                        member && isRead // 付费会员
                    }
                    
                    // 地球图标设置
                    earthImg.setImageResource(
                        if (showReadEarth) {
                            R.drawable.ic_earth_readed // 已读地球
                        } else {
                            R.drawable.ic_earth // 默认地球
                        }
                    )
                    
                    // 清空原有子项
                    shortLayer.removeAllViews()
                    
                    // 子项文字颜色设置
                    val shortTextColor = itemView.context.getColor(
                        if (isRead) R.color.color_international_title_readed 
                        else R.color.black // 未读颜色
                    )
                    
                    // 批量添加子项
                    dataList[index].internationalNews.forEachIndexed { position, data ->
                        val view = LayoutInflater.from(context).inflate(
                            R.layout.main_international_news_short_temp, null
                        ).apply {
                            // Each sub-item is inflated fresh into the container, which was
                            // emptied just above, so reused holders do not pile up sub-items from
                            // earlier binds. It is colored by the parent row's read state.
                            findViewById<TextView>(R.id.international_news_short_title).apply {
                                text = data.shortTitle
                                setTextColor(shortTextColor) // 应用动态颜色
                            }
                            if (isRead){
                                findViewById<AppCompatImageView>(R.id.icon_slide_black).setImageResource(R.drawable.ic_international_dot_readed)
                            } else{
                                findViewById<AppCompatImageView>(R.id.icon_slide_black).setImageResource(R.drawable.ic_international_dot)
                            }

                            // Hides the divider under the last sub-item only. The forEachIndexed
                            // parameter named position shadows the outer var here.
                            if (dataList[index].internationalNews.lastIndex == position) {
                                findViewById<View>(R.id.international_news_short_bottom_line).visibility = View.GONE
                            }
                            
                            setOnClickListener {
                                // this is the sub-item view, and layoutPosition is the outer
                                // holder's current position. position is the sub-item index, sent
                                // as newsPosition. The row listener must be registered, or the !!
                                // throws.
                                mOnItemClickListener!!.onItemClick(this, layoutPosition, position)
                            }
                        }
                        // addView uses the container's default layout params, because the sub-item
                        // was inflated without a parent.
                        shortLayer.addView(view)
                    }
                    
                    if (mOnItemClickListener != null) {
                        // The whole-row tap reports newsPosition -1, while sub-item taps report
                        // their own index.
                        itemView.setOnClickListener{
                            mOnItemClickListener!!.onItemClick(itemView, layoutPosition)
                        }
                    }
                }

                //keyword
                6 -> {
                    // Keyword row. getItemViewType already requires a quote, and the empty
                    // WisdomQuoteData here only covers a null quote at bind time.
                    val item = dataList[index].wisdomQuote?: WisdomQuoteData()
                    val card = itemView.findViewById<CardView>(R.id.cv_keyword_share)
                    val htmlTextView: TextView = itemView.findViewById(R.id.html_textview)
                    val keywordAuthor: TextView = itemView.findViewById(R.id.keyword_author)
                    val dailyMessageSection: TextView =
                        itemView.findViewById(R.id.tv_keyword_share)

                    // The card and row listeners are attached only if registered before this bind.
                    // The row click passes the index captured at bind time.
                    if (keywordShareClickListener != null) {
                        card.setOnClickListener{
                            keywordShareClickListener?.onItemClick(item)
                        }
                    }

                    if (keywordItemClickListener != null) {
                        itemView.setOnClickListener{
                            keywordItemClickListener?.onItemClick(item, index)
                        }
                    }

                    // The content is rendered as HTML in compact mode, and a null content becomes
                    // an empty text.
                    val html = item.content ?: ""
                    // 使用Html.fromHtml解析HTML文本并显示
                    htmlTextView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)

                    val keyword_author = "—— " + item.source
                    keywordAuthor.text = keyword_author

                    val photoDownloadUrl = item.photo
                    // Without a photo, both the share card and its section label are hidden. Both
                    // branches set visibility, so reused holders are reset.
                    if (photoDownloadUrl.isNullOrEmpty()) {
                        dailyMessageSection.visibility =
                            View.GONE
                        card.visibility = View.GONE
                    } else {
                        dailyMessageSection.visibility =
                            View.VISIBLE
                        card.visibility = View.VISIBLE
                    }

                    val animationContainer: RelativeLayout =
                        itemView.findViewById(R.id.animation_container)
                    // Uses the device's default time zone. Locale.TAIWAN only affects formatting,
                    // and the yyyy-MM-dd pattern yields digits.
                    val today: String = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.TAIWAN
                    ).format(
                        Date()
                    )
                    // A missing manager or a missing stored date gives "", which never equals
                    // today, so the animation is allowed to run.
                    val savedDate: String =
                        LocalDataManger.getInstance(context)?.keywordShownDate
                            ?: ""
                    // Already shown today, so the overlay is hidden and bind ends here. The return
                    // skips only the animation, because every listener and text above has already
                    // been set.
                    if (savedDate == today) {
                        animationContainer.alpha = 0f
                        return
                    } else if (animationContainer.alpha == 0f) {
                        // An overlay already at alpha 0 means this holder's view has finished or
                        // skipped the animation before, so it is not replayed.
                        return
                    } else if (startAnimationState) {
                        // Another keyword row has already claimed the animation.
                        return
                    } else {
                        // Claims the animation before starting it, so keyword rows bound later in
                        // the same session skip it.
                        startAnimationState = true
                    }

                    val focusDot: RelativeLayout = itemView.findViewById(R.id.animation_dot)
                    val innerCircle: RelativeLayout =
                        itemView.findViewById(R.id.inner_circle)
                    val middleCircle: RelativeLayout =
                        itemView.findViewById(R.id.middle_circle)
                    val outerCircle: RelativeLayout =
                        itemView.findViewById(R.id.outer_circle)

                    // Step 1 scales the dot back to 1. Steps 2 to 4 fade in the inner, middle and
                    // outer circles. Step 5 scales the dot to 25 times its size, and step 6 fades
                    // the whole overlay to 0.
                    val animatable1: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        focusDot,
                        PropertyValuesHolder.ofFloat("scaleX", 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f)
                    )
                    // 6.toLong() applies before the division, so this is 2000 / 6L = 333 ms per
                    // step, and the six steps run for about 2 seconds in total.
                    animatable1.duration = 2000 / 6.toLong()

                    val animatable2: ObjectAnimator =
                        ObjectAnimator.ofFloat(innerCircle, "alpha", 1f)
                    animatable2.duration = 2000 / 6.toLong()

                    val animatable3: ObjectAnimator =
                        ObjectAnimator.ofFloat(middleCircle, "alpha", 1f)
                    animatable3.duration = 2000 / 6.toLong()

                    val animatable4: ObjectAnimator =
                        ObjectAnimator.ofFloat(outerCircle, "alpha", 1f)
                    animatable4.duration = 2000 / 6.toLong()

                    val animatable5: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        focusDot,
                        PropertyValuesHolder.ofFloat("scaleX", 25f),
                        PropertyValuesHolder.ofFloat("scaleY", 25f)
                    )
                    animatable5.duration = 2000 / 6.toLong()

                    val animatable6: ObjectAnimator =
                        ObjectAnimator.ofFloat(animationContainer, "alpha", 0f)
                    animatable6.duration = 2000 / 6.toLong()

                    val animatableSet1: AnimatorSet = AnimatorSet()
                    // playSequentially starts each animator only after the previous one ends.
                    animatableSet1.playSequentially(
                        animatable1,
                        animatable2,
                        animatable3,
                        animatable4,
                        animatable5,
                        animatable6
                    )
                    animatableSet1.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            // Stores today's date only once the whole sequence ends, so keyword
                            // and key-metrics rows stay hidden for the rest of that day.
                            LocalDataManger.getInstance(context)?.keywordShownDate =
                                today
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    // Runs on the main thread. The date is saved in onAnimationEnd, not here.
                    animatableSet1.start()
                }

                7 -> {
                    // Subscribe row: the layout and the content text both open the purchase screen
                    // with the same "home_banner" referer extra.
                    val layout: ConstraintLayout =
                        itemView.findViewById(R.id.main_subscribe_constraintlayout)
                    val subscribeContent = itemView.findViewById<TextView>(R.id.main_subscribe_content)
                    layout.setOnClickListener{
                        context.startActivity(
                            Intent(
                                context,
                                InAppPurchasesActivity::class.java
                            ).putExtra("referer", "home_banner")
                        )
                    }
                    subscribeContent.setOnClickListener{
                        context.startActivity(
                            Intent(
                                context,
                                InAppPurchasesActivity::class.java
                            ).putExtra("referer", "home_banner")
                        )
                    }
                }

                // Key-metrics keyword row: the same listeners, photo rule and daily animation as
                // type 6, but it shows the figure, its unit and an HTML source line.
                8 -> {
                    val item = dataList[index].wisdomQuote?: WisdomQuoteData()
                    val card = itemView.findViewById<CardView>(R.id.cv_keyword_share)
                    val htmlTextView: TextView = itemView.findViewById(R.id.html_textview)
                    val tvKeyMatrics: AppCompatTextView = itemView.findViewById(R.id.tv_key_matrics)
                    val tvKeyMatricsUnit: AppCompatTextView = itemView.findViewById(R.id.tv_key_matrics_unit)
                    val dailyMessageSection: TextView =
                        itemView.findViewById(R.id.tv_keyword_share)

                    if (keywordShareClickListener != null) {
                        card.setOnClickListener{
                            keywordShareClickListener?.onItemClick(item)
                        }
                    }

                    if (keywordItemClickListener != null) {
                        itemView.setOnClickListener{
                            keywordItemClickListener?.onItemClick(item, index)
                        }
                    }

                    // content holds the metric value and is set as plain text, not as HTML.
                    tvKeyMatrics.setText(item.content)

                    // When additional_info or its supplement is null, the unit is shown as empty.
                    val key_matrics_unit = item.additional_info?.supplement ?: ""
                    tvKeyMatricsUnit.setText(key_matrics_unit)

                    // Here the source, not the content, is the part parsed as HTML.
                    val html = item.source ?: ""
                    // 使用Html.fromHtml解析HTML文本并显示
                    htmlTextView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)

                    val photoDownloadUrl = item.photo
                    if (photoDownloadUrl.isNullOrEmpty()) {
                        dailyMessageSection.visibility =
                            View.GONE
                        card.visibility = View.GONE
                    } else {
                        dailyMessageSection.visibility =
                            View.VISIBLE
                        card.visibility = View.VISIBLE
                    }

                    // Shares startAnimationState and the stored keywordShownDate with type 6, so
                    // only one keyword or key-metrics row animates per day.
                    val animationContainer: RelativeLayout =
                        itemView.findViewById(R.id.animation_container)
                    val today: String = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.TAIWAN
                    ).format(
                        Date()
                    )
                    val savedDate: String =
                        LocalDataManger.getInstance(context)?.keywordShownDate
                            ?: ""
                    // Same gate as in type 6. Each return ends bind after all views and listeners
                    // have been set.
                    if (savedDate == today) {
                        animationContainer.alpha = 0f
                        return
                    } else if (animationContainer.alpha == 0f) {
                        return
                    } else if (startAnimationState) {
                        return
                    } else {
                        startAnimationState = true
                    }

                    val focusDot: RelativeLayout = itemView.findViewById(R.id.animation_dot)
                    val innerCircle: RelativeLayout =
                        itemView.findViewById(R.id.inner_circle)
                    val middleCircle: RelativeLayout =
                        itemView.findViewById(R.id.middle_circle)
                    val outerCircle: RelativeLayout =
                        itemView.findViewById(R.id.outer_circle)

                    val animatable1: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        focusDot,
                        PropertyValuesHolder.ofFloat("scaleX", 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f)
                    )
                    // Six steps of 333 ms each, the same timing as the keyword row's sequence.
                    animatable1.duration = 2000 / 6.toLong()

                    val animatable2: ObjectAnimator =
                        ObjectAnimator.ofFloat(innerCircle, "alpha", 1f)
                    animatable2.duration = 2000 / 6.toLong()

                    val animatable3: ObjectAnimator =
                        ObjectAnimator.ofFloat(middleCircle, "alpha", 1f)
                    animatable3.duration = 2000 / 6.toLong()

                    val animatable4: ObjectAnimator =
                        ObjectAnimator.ofFloat(outerCircle, "alpha", 1f)
                    animatable4.duration = 2000 / 6.toLong()

                    val animatable5: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        focusDot,
                        PropertyValuesHolder.ofFloat("scaleX", 25f),
                        PropertyValuesHolder.ofFloat("scaleY", 25f)
                    )
                    animatable5.duration = 2000 / 6.toLong()

                    val animatable6: ObjectAnimator =
                        ObjectAnimator.ofFloat(animationContainer, "alpha", 0f)
                    animatable6.duration = 2000 / 6.toLong()

                    val animatableSet1: AnimatorSet = AnimatorSet()
                    animatableSet1.playSequentially(
                        animatable1,
                        animatable2,
                        animatable3,
                        animatable4,
                        animatable5,
                        animatable6
                    )
                    animatableSet1.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // Writes the same date key as type 6, which suppresses both row types for
                        // the rest of the day.
                        override fun onAnimationEnd(animation: Animator) {
                            LocalDataManger.getInstance(context)?.keywordShownDate = today
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    animatableSet1.start()
                }

            }
        }
    }
}
