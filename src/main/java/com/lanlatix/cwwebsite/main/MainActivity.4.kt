package com.lanlatix.cwwebsite.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.main.data.WisdomQuoteData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.squareup.picasso.Picasso
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import timber.log.Timber
import java.io.Serializable
import java.util.ArrayList
import java.util.HashSet

class MainActivity : AudioActivity() {
    companion object {
        val TAG = MainActivity::class.java.simpleName
        /**
         * Process-wide flags in the companion object, so every MainActivity instance reads and
         * writes the same values.
         */
        var isCalendarViewOpened: Boolean = false
        var lastReadCount: Int = -1
        /**
         * Adjusts the article position sent to analytics in the item click handler: when set, the
         * computed index is lowered by one.
         */
        var hasBreakingNews = false
        /**
         * Raises the analytics index by one in the item click handler, and moves the new-user free
         * article slot from 1 to 2.
         */
        var hasInternationalNews = false
    }

    private var instance: Activity? = null

    var articleDate: String = ""
    private var mainArticleListAdapter: MainArticleListAdapter? = null
    var pos: Int = 0

    private var position: Int? = null

    var isNewUser: Boolean = false

    var localDataManger: LocalDataManger? = null

    var mutableList: MutableList<ArticleListData>? = null

    var articleListDataRealm: Realm? = Realm.getDefaultInstance()

    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null

    var articleListTotalSize: RealmResults<ArticleListDataDB>? = null

    private val sentEventPositions = HashSet<Int>()

    /**
     * Wires the home list: layout, adapter, every adapter callback, and the two scroll listeners
     * that drive the media bar and view events.
     */
    private fun initArticleRecyclerView() {
        binding.mainRecycle.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        mainArticleListAdapter = MainArticleListAdapter(this)
        binding.mainRecycle.adapter = mainArticleListAdapter
        mainArticleListAdapter?.breakingNewsOnItemClickListener(object : MainArticleListAdapter.BreakingNewsOnItemClickListener {
            override fun onItemClick(view: View, position: Int, newsPosition: Int?) {
                // Links into cw.com.tw articles open natively; the last path segment is taken as
                // the article id, so a trailing slash gives an empty id and nothing opens.
                if (mutableList!![position].url!!.contains("cw.com.tw/article")) {
                    val uri = Uri.parse(mutableList!![position].url!!).toString()
                    val articleId = uri.split("/").last()
                    if (articleId.isNotEmpty()) {
                        // A single-item list is passed, so the article screen opens at position 0
                        // with only this article and no neighbours to swipe to.
                        val list = ArrayList<ArticleListData>()
                        val data = ArticleListData()
                        data.id = articleId
                        data.breakingNewstatus = mutableList!![position].breakingNewstatus
                        list.add(data)
                        val bundle = Bundle().apply {
                            if (list.size != 0){
                                putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, list as Serializable)
                                putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, 0)
                                putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.BREAKINGNEWSCW)
                                articlePageResultLauncher.launch(
                                    Intent(
                                        this@MainActivity,
                                        ArticleContentActivity::class.java
                                    ).putExtras(this))
                            }
                        }
                    }
                    // Returns even when no id was found, so a cw.com.tw article link never falls
                    // through to the WebView.
                    return
                }
                // Every other non-empty URL opens in the WebView; an empty URL does nothing.
                if (mutableList!![position].url!!.isNotEmpty()) {
                    startActivity(
                        Intent(this@MainActivity, WebViewActivity::class.java).putExtra(
                            "url", mutableList!![position].url!!
                        )
                    )
                }
            }
        })
        mainArticleListAdapter?.setKeywordItemShowListener(object :
            MainArticleListAdapter.KeywordItemShowListener {
            override fun onItemShow(wisdomQuote: WisdomQuoteData?, position: Int) {
                // Fires at most once per selected date: the quote date is set to the selected date
                // before the null check, so a null quote also uses up that date's one view event.
                if (eventQuoteSelectedDateString == eventSelectedDateString) {
                    return
                }
                eventQuoteSelectedDateString = eventSelectedDateString
                if (wisdomQuote == null) {
                    return
                }

                val id = wisdomQuote.id ?: ""
                val content = wisdomQuote.content ?: ""

                sendFirebaseEvent("quote_view", hashMapOf(
                    "id" to id,
                    "content" to content,
                    "position" to "home"
                ))
                try {
                    // Reading is recorded only for paying members or for articles whose
                    // article_status is "1".
                    if (localDataManger!!.isPayMember()!! || mutableList!![position].article_status == "1") {

                        Timber.d("$TAG, point11")
                        // An empty result for this date means no record exists yet, so one is
                        // created; otherwise the existing record is updated.
                        if (articleListAlreadyExits != null && articleListAlreadyExits?.size == 0) {
                            articleListDataRealm?.executeTransaction {
                                // At 30 stored dates, drop one before adding today's record
                                if (articleListTotalSize != null && articleListTotalSize?.size == 30) {
                                    articleListDataRealm
                                        ?.where(ArticleListDataDB::class.java)
                                        ?.sort("inputDate", Sort.DESCENDING)?.findAll()
                                        ?.deleteFromRealm(0)
                                }
                                // articleDate is the primary key, and sdf must be able to parse it
                                // because the same string becomes inputDate.
                                val articleData: ArticleListDataDB? =
                                    it.createObject(
                                        ArticleListDataDB::class.java,
                                        articleDate
                                    )

                                articleData?.inputDate = sdf.parse(articleDate)
                                articleData?.userData = RealmList(
                                    it.createObject(UserData::class.java).let { it1 ->
                                        it1.userId = currentUserId
                                        it1.readArticleList = RealmList(mutableList!![position].id!!)
                                        it1
                                    }
                                )
                            }
                        } else {
                            // Assumes a record for articleDate exists; if none does, the !! throws
                            // inside the transaction and only IndexOutOfBoundsException is caught
                            // here.
                            articleListDataRealm?.executeTransaction { it ->
                                val articleData =
                                    it
                                        .where(ArticleListDataDB::class.java)
                                        ?.equalTo(
                                            "articleDate",
                                            articleDate
                                        )?.findFirst() as ArticleListDataDB?
                                val userData: UserData? =
                                    articleData!!.userData!!.where()
                                        .equalTo("userId", currentUserId).findFirst()
                                if (userData != null) {
                                    // Linear scan keeps readArticleList free of duplicate ids for
                                    // this user and date.
                                    var exits = false
                                    for (s in userData.readArticleList!!) {
                                        if (mutableList!![position].id == s) {
                                            exits = true
                                        }
                                    }
                                    if (!exits) {
                                        userData.readArticleList!!.add(mutableList!![position].id)
                                    }
                                } else {
                                    val newUserData = UserData()
                                    newUserData.userId = currentUserId
                                    newUserData.readArticleList = RealmList(mutableList!![position].id!!)
                                    articleData.userData!!.add(newUserData)
                                }
                            }
                        }
                    }
                } catch (e:IndexOutOfBoundsException) {
                    // An index outside mutableList ends the callback without recording anything.
                    e.toString();
                }
            }

        })
        mainArticleListAdapter?.setKeywordItemClickListener(object :
            MainArticleListAdapter.KeywordItemClickListener {
            override fun onItemClick(wisdomQuote: WisdomQuoteData, position: Int) {
                // Quotes with no link do nothing on click and send no event.
                if (wisdomQuote.link.isNullOrEmpty()) return

                val id = wisdomQuote.id ?: ""
                val content = wisdomQuote.content ?: ""
                val link = wisdomQuote.link ?: ""

                sendFirebaseEvent("quote_click", hashMapOf(
                    "id" to id,
                    "content" to content,
                    "link" to link,
                    "position" to "home"
                ))
                showIntentKeywordPageWarning(wisdomQuote.link.toString(), position)
            }

        })

        mainArticleListAdapter?.setKeywordShareClickListener(object :
            MainArticleListAdapter.KeywordShareClickListener {
            override fun onItemClick(wisdomQuote: WisdomQuoteData) {
                // Sharing waits for Picasso to load the quote photo; KeywordShareTarget gets the
                // bitmap when it is ready.
                Picasso.get()
                    .load(wisdomQuote.photo)
                    .into(KeywordShareTarget(wisdomQuote, this@MainActivity))
            }

        })

        mainArticleListAdapter?.setOnItemClickListener(object :
            MainArticleListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, newsPosition: Int?) {
                try {
                    // Banner and subscription rows are not articles, so clicks on them do nothing.
                    if (mutableList!![position].id == "banner" || mutableList!![position].id == "sub") {
                        return
                    }
                    // 如果是付費會員 or 此文章為免費 則歸檔此文章已讀
                    if (localDataManger!!.isPayMember()!! || mutableList!![position].article_status == "1") {

                        Timber.d("$TAG, point11")
                        // Same storage rules as the quote view handler, but the read event is sent
                        // only when the article is first stored for this user and date.
                        if (articleListAlreadyExits != null && articleListAlreadyExits?.size == 0) {
                            articleListDataRealm?.executeTransaction {
                                if (articleListTotalSize != null && articleListTotalSize?.size == 30) {
                                    articleListDataRealm
                                        ?.where(ArticleListDataDB::class.java)
                                        ?.sort("inputDate", Sort.DESCENDING)?.findAll()
                                        ?.deleteFromRealm(0)
                                }
                                val articleData: ArticleListDataDB? =
                                    it.createObject(
                                        ArticleListDataDB::class.java,
                                        articleDate
                                    )
                                articleData?.inputDate = sdf.parse(articleDate)
                                articleData?.userData = RealmList(
                                    it.createObject(UserData::class.java).let { it1 ->
                                        it1.userId = currentUserId
                                        it1.readArticleList =
                                            RealmList(mutableList!![position].id!!)
                                        it1
                                    }
                                )
                                // Sent inside the transaction, right after the new record is
                                // created.
                                sentArticleRead(mutableList!![position].id!!, 1, 0)
                            }
                        } else {
                            articleListDataRealm?.executeTransaction {
                                val articleData =
                                    it
                                        .where(ArticleListDataDB::class.java)
                                        ?.equalTo(
                                            "articleDate",
                                            articleDate
                                        )?.findFirst() as ArticleListDataDB?
                                val userData: UserData? =
                                    articleData!!.userData!!.where()
                                        .equalTo("userId", currentUserId).findFirst()
                                if (userData != null) {
                                    var exits = false
                                    for (s in userData.readArticleList!!) {
                                        if (mutableList!![position].id == s) {
                                            exits = true
                                        }
                                    }
                                    if (!exits) {
                                        userData.readArticleList!!.add(mutableList!![position].id)
                                        // Sent only when the id was not already in the list, so
                                        // repeated taps send no further read events.
                                        sentArticleRead(mutableList!![position].id!!, 1, 0)
                                    }
                                } else {
                                    // A user without an entry for this date gets one, but unlike
                                    // the branches above, no read event is sent.
                                    val newUserData = UserData()
                                    newUserData.userId = currentUserId
                                    newUserData.readArticleList =
                                        RealmList(mutableList!![position].id!!)
                                    articleData.userData!!.add(newUserData)
                                }
                            }
                        }
                    }
                    // Refreshes read status from storage after the possible write, so the list can
                    // show the article as read.
                    getReadStatusFromLocal()

                    // An empty or missing channel falls back to the daily-report label for
                    // analytics.
                    val channelLabel = mutableList!![position].channel?.takeIf { it.isNotEmpty() } ?: "每日報"

                    // Banner, subscription and id-less rows are removed, so pos indexes the list
                    // handed to the article screen and not the adapter list.
                    val filteredList = mutableList!!
                        .filterNot { it.id == "banner" || it.id == "sub" || it.id == null }

                    // Matching is by id, so when ids repeat the first match wins.
                    val pos = filteredList.indexOfFirst { it.id == mutableList!![position].id }

                    if (pos == -1) {
                        Timber.e("Article not found in filtered list")
                        return
                    }

                    // index shifts pos by the breaking and international flags, e.g. pos 3 with
                    // only international news gives 4; the shifted value is stored in the pos
                    // property, while the local pos goes to the bundle and analytics.
                    var index = pos
                    if (hasInternationalNews) index++
                    if (hasBreakingNews) index--
                    this@MainActivity.pos = index

                    // The image flag repeats every three rows. With an international item at list
                    // index 1 the cycle moves back one, e.g. index 5 gives (5-1)%3 = 1, so it is
                    // true.
                    val imageFlag = if (mutableList!![1].isInternational) {
                        (index - 1) % 3 == 1  // 國際新聞位於1
                    } else {
                        index % 3 == 1
                    }

                    // International items are reported with an empty article id and a fixed
                    // category; article_group_id always comes from the first list item, and a null
                    // there throws.
                    if (mutableList!![position].isInternational) {
                        sendFirebaseEvent(
                            "home_article_click",
                            "article_id", "",
                            "article_title", mutableList!![position].title!!,
                            "article_category", "國際新聞掃描",
                            "position_id", pos.toString(),
                            "image", "false",
                            "date", articleDate,
                            "article_group_id", mutableList!![0].articleGroupId!!
                        )
                    } else {
                        sendFirebaseEvent(
                            "home_article_click",
                            "article_id", mutableList!![position].id!!,
                            "article_title", mutableList!![position].title!!,
                            "article_category", channelLabel,
                            "position_id", pos.toString(),
                            "image", imageFlag.toString(),
                            "date", articleDate,
                            "article_group_id", mutableList!![0].articleGroupId!!
                        )
                    }

                    val bundle = Bundle().apply {
                        val newList = filteredList.toMutableList()
                        putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, newList as Serializable)
                        putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, pos)
                        putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.NORMAL)
                        putString(ArticleContentActivity.BUNDLE_KEY_TODAY, articleDate)
                        putInt(ArticleContentActivity.BUNDLE_KEY_NEWS_INDEX, newsPosition ?: -1)
                        putBoolean(ArticleContentActivity.BUNDLE_KEY_IS_HOME, true)

                        // The slot that counts as the new user's free article moves down one when
                        // international news is shown.
                        val skipPosition = if (hasInternationalNews) 2 else 1

                        try {
                            // && binds tighter than ||, so this reads: the new user's free slot,
                            // or a free article when the TTS guide has not been shown yet.
                            if ((position == skipPosition && isNewUser)
                                || mutableList!![position].article_status == "1"
                                && !localDataManger!!.hasShowedTtsGuide!!
                            ) {
                                LocalDataManger.getInstance(this@MainActivity)!!.newUserFreeArticleId =
                                    mutableList!![position].id
                            } else {
                                // Cleared when the condition fails, so an id from an earlier click
                                // never carries over.
                                LocalDataManger.getInstance(this@MainActivity)!!.newUserFreeArticleId = ""
                            }
                        } catch (e: IndexOutOfBoundsException) {
                            Timber.e("$TAG, e=${e.message}")
                        }
                    }

                    articlePageResultLauncher.launch(
                        Intent(this@MainActivity, ArticleContentActivity::class.java).putExtras(
                            bundle
                        )
                    )
                    Timber.d("$TAG, articlePageResultLauncher.launch")
                } catch (e: Exception) {
                    Timber.e("onItemClick error: ${e.message}")
                }
            }
        })

        mainArticleListAdapter?.clickSmallAudioListener(object :
            MainArticleListAdapter.ClickSmallAudioListener {
            override fun clickSmallAudio(position: Int, articleData: ArticleListData) {
                // pos here is a list of playable items, unlike the int pos property.
                val pos = ArrayList<ArticleListData>()

                var index = position

                // Collect the playable items; shift the index for each skipped item before it
                mutableList!!.forEachIndexed { i, it ->
                    Timber.d("mutableList for index=$i, articleData=$articleData, isKeyword=${articleData.isKeyword}")
                    if (it.isInternational) {
                        pos.add(it)
                    } else if (it.isKeyword) {
                        pos.add(it)
                    } else {
                        if (it.audio_url.isNullOrEmpty() || it.id == "banner") {
                            // Each skipped row at or before the tapped position moves index down
                            // by one, so index points into pos. Example: tapping 4 with a banner
                            // at 0 gives index 3.
                            if (position >= i) {
                                index--
                            }
                        } else {
                            pos.add(it)
                        }
                    }
                }

                // Throws if the tapped row itself was skipped at the end of the list, since index
                // can then equal pos.size.
                val articleDataCheck = pos[index]

                val international = articleDataCheck.isInternational
                val isLogin = localDataManger!!.isLogin()!!
                val isVip = articleDataCheck.article_status == "1"
                val isPayMember = localDataManger!!.isPayMember()!!

                // Order matters: free international items play for everyone; members, and
                // logged-in users on free items, may first need email verification; logged-out
                // users on free items go to login; all other cases go to purchase.
                when {
                    international && isVip -> {
                        playTtsAudio(pos, articleDataCheck)
                    }
                    (isPayMember || (isLogin && isVip)) -> {
                        val emailStatus = localDataManger!!.emailVerifyStatus!!
                        // Status "4" sends the user to verification at most once a day;
                        // need_auto_play is set so playback can resume on return.
                        if (emailStatus == "4" && !EmailVerifyActivity.isVerifiedToday(this@MainActivity)) {
                            need_auto_play = true
                            startActivity(Intent(this@MainActivity, EmailVerifyActivity::class.java))
                        } else {
                            playTtsAudio(pos, articleDataCheck)
                        }
                    }
                    !isLogin && isVip -> {
                        need_auto_play = true
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                    else -> {
                        need_auto_play = true
                        startActivity(
                            Intent(this@MainActivity, InAppPurchasesActivity::class.java)
                                .putExtra("referer", "home_tts")
                                .putExtra("article_id", articleDataCheck.id)
                                .putExtra("article_title", articleDataCheck.title)
                                .putExtra("article_category", articleDataCheck.channel)
                                .putExtra("article_status", articleDataCheck.article_status)
                        )
                    }
                }
            }
        })

        binding.mainRecycle.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The media bar shows on an upward scroll and hides on a downward one, but only
                // when the change exceeds SCROLLLIMIT, so small jitters are ignored.
                if ((oldScrollY > scrollY) && ((oldScrollY - scrollY) > SCROLLLIMIT)) {
                    mediaConstrainVisible()
                } else if ((oldScrollY < scrollY) && ((scrollY - oldScrollY) > SCROLLLIMIT)) {
                    mediaConstrainGone()
                }
            }

        })

        binding.mainRecycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Visibility is checked only when scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Timber.d("$TAG onScrollStateChanged")
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisible = layoutManager.findFirstVisibleItemPosition()
                    val lastVisible = layoutManager.findLastVisibleItemPosition()

                    // Negative positions mean nothing is laid out, so the range is skipped.
                    if (firstVisible >= 0 && lastVisible >= 0 && firstVisible <= lastVisible) {
                        for (i in firstVisible..lastVisible) {
                            // Each adapter position is processed only once for this activity's
                            // lifetime, since sentEventPositions is never cleared here.
                            if (!sentEventPositions.contains(i)) {
                                processVisibleItem(i)
                                sentEventPositions.add(i)
                                Timber.d("$TAG onScrollStateChanged i=$i")
                            }
                        }
                    }
                }
            }
        })
    }
}
