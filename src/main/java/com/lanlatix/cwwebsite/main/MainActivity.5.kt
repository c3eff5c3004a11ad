package com.lanlatix.cwwebsite.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.lanlatix.cwwebsite.AudioEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import timber.log.Timber

class MainActivity : AudioActivity() {

    companion object {
        val TAG: String = MainActivity::class.java.simpleName
        var hasInternationalNews: Boolean = true
        var hasBreakingNews: Boolean = true
        var isCalendarViewOpened: Boolean = false
        var lastReadCount: Int = 0


        /**
         * Returns null on any I/O failure. A null bitmap still produces an empty file and a Uri
         * for it.
         */
        fun getBitmapUriFromView(activity: MainActivity, imagePath: Bitmap?): Uri? {
            return try {
                val file = File(activity.externalCacheDir, System.currentTimeMillis().toString() + ".png")
                val out = FileOutputStream(file)
                imagePath?.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.close()
                FileProvider.getUriForFile(activity, "com.lanlatix.cwwebsite.provider", file)
            } catch (e: java.lang.Exception) {
                null
            }
        }
    }

    lateinit var articlePageResultLauncher: ActivityResultLauncher<Intent>

    private var mutableList: MutableList<ArticleListData>? = null

    private var localDataManger: LocalDataManger? = null

    private var articleListDataRealm: Realm? = null
    private var articleListDataConfig: RealmConfiguration? = null

    private var announcementDataRealm: Realm? = null
    private var announcementDataConfig: RealmConfiguration? = null

    private var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    private var articleListTotalSize: RealmResults<ArticleListDataDB>? = null

    private var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)

    private var articleDate = ""

    /**
     * Replaces the whole TTS queue with audioList before playback, then records audio.id as read
     * for the current user on articleDate.
     */
    fun playTtsAudio(audioList: MutableList<ArticleListData>, audio: ArticleListData) {
        AudioEventHelper.setAudioReferer(this@MainActivity, "home_article")
        CwTtsManager.ttsDatas.clear()
        CwTtsManager.ttsDatas.addAll(audioList)
        CwTtsManager.setArticleDate(articleDate)
        if (audio.isInternational)
            playAudio(audio.id.toString(), true)
        else
            playAudio(audio.id.toString(), false)

        // articleListAlreadyExits is a live query set by initLocalUserReadData, so it must be
        // called for articleDate first; while it is null neither branch of this if/else writes
        // anything.
        if (articleListAlreadyExits?.size == 0) {
            articleListDataRealm?.executeTransaction { realm: Realm ->
                articleListTotalSize?.let {
                    // Caps stored days at 30; when the cap is reached, the entry at index 0 of the
                    // inputDate-descending results (the newest) is deleted before today's entry is
                    // added.
                    if (it.size == 30) {
                        articleListDataRealm?.where(ArticleListDataDB::class.java)
                            ?.sort("inputDate", Sort.DESCENDING)
                            ?.findAll()?.deleteFromRealm(0)
                    }
                }

                // articleDate is the primary key, so this create runs only when no entry for that
                // date exists; otherwise Realm rejects a duplicate key.
                realm.createObject(ArticleListDataDB::class.java, articleDate).apply {
                    // sdf parses "yyyy-MM-dd"; a date in another format throws inside the
                    // transaction.
                    inputDate = sdf.parse(articleDate)
                }.also { articleListDataDB ->
                    val userData = realm.createObject(UserData::class.java).apply {
                        userId = currentUserId
                        readArticleList = RealmList(audio.id)
                    }
                    articleListDataDB.userData = RealmList(userData)
                }
            }
        } else {

            // Assumes an entry for articleDate already exists; if the query finds none, the !! on
            // userData throws.
            articleListDataRealm?.executeTransaction { realm: Realm ->
                realm.where(ArticleListDataDB::class.java)
                    ?.equalTo("articleDate", articleDate)
                    ?.findFirst()
                    ?.userData!!
                    .where()
                    .equalTo("userId", currentUserId)
                    .findFirst()?.also { userData: UserData ->
                        var isReadDataNoReadId = false
                        // The loop only sets the flag, so an id is added at most once per user per
                        // date.
                        for (temp in userData.readArticleList!!) {
                            if (audio.id.equals(temp)) {
                                isReadDataNoReadId = true
                            }
                        }
                        if (!isReadDataNoReadId)
                            userData.readArticleList!!.add(audio.id)
                    }
                    ?: run {
                        realm.where(ArticleListDataDB::class.java)
                            ?.equalTo("articleDate", articleDate)
                            ?.findFirst()
                            ?.also {
                                it.userData!!.add(UserData().apply {
                                    userId = currentUserId
                                    readArticleList = RealmList(audio.id)
                                })
                            }
                    }
            }
        }
    }

    fun showIntentKeywordPageWarning(wisdomQuoteUrl: String, position: Int) {
        val dialog = MaterialDialog(this)
            .customView(R.layout.layout_intent_keyword, noVerticalPadding = true, dialogWrapContent = true)
            .cancelable(false)
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.view.setBackgroundColor(Color.TRANSPARENT)
        dialog.setOnDismissListener {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(wisdomQuoteUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Restricting the intent to one package makes startActivity throw if that browser
                // is missing.
                setPackage("com.android.chrome")
            }
            startActivity(i)
        }
        val handler = Handler(Looper.getMainLooper())
        // The dialog cannot be cancelled by the user; it closes itself after 1000 ms, and the
        // dismiss listener then opens the URL in Chrome.
        handler.postDelayed({
            dialog.dismiss()
        }, 1000)
    }

    internal fun processVisibleItem(position: Int) {
        // Positions outside the list, empty lists and rows with no id, an empty id or the "banner"
        // id send no event.
        if (mutableList == null || mutableList!!.isEmpty() || position < 0 || position >= mutableList!!.size) return
        if (mutableList!![position].id == null || mutableList!![position]
                .id == "" || mutableList!![position].id == "banner"
        ) return
        Log.d(
            "MainArticleListAdapter",
            "sendItemAppearEvent: " + mutableList!![position].title
        )
        val payload: HashMap<String, String> = HashMap()
        // Date and group id come from row 0 for every event, not from the row being reported.
        payload["date"] = mutableList!![0].date ?: ""
        payload["article_group_id"] = mutableList!![0].articleGroupId ?: ""
        payload["article_id"] = mutableList!![position].id ?: ""
        payload["article_title"] = mutableList!![position].title ?: ""
        payload["position_id"] = position.toString()
        payload["article_category"] = mutableList!![position].channel ?: ""

        var index = position
        // The two news flags cancel out when both are true; only one being set moves the index by
        // one.
        if (hasInternationalNews)
            index += 1

        if (hasBreakingNews)
            index -= 1

        val bannerPosition =
            mutableList!!.indexOfFirst { it.id == "banner" }
        // Only a banner strictly between the first row and this row shifts the index; a banner at
        // 0 or at or after position leaves it unchanged.
        if (bannerPosition in 1 until position) //item在banner下面時index-1
            index -= 1

        // Reads row 1 directly, so this line needs at least two rows; the earlier guard accepts a
        // one-row list, and position 0 of such a list would throw here.
        if (mutableList!![1].isInternational)
            index -= 1

        // The image flag follows a repeating three-row pattern on the adjusted index. For example,
        // position 4 with both flags true, no banner above and a non-international row 1 gives
        // index 4, and 4 % 3 == 1, so image is "true".
        if (index % 3 == 1)
            payload["image"] = "true"
        else
            payload["image"] = "false"

        sendFirebaseEvent("home_article_view", payload)
    }

    fun launchArticleContentActivity(bundle: Bundle) {
        val intent = Intent(this, ArticleContentActivity::class.java).also {
            it.putExtras(bundle)
        }
        articlePageResultLauncher.launch(intent)
    }

    /**
     * Both databases allow UI-thread reads and writes; the transactions in this class run on the
     * calling thread.
     */
    private fun initRealmDB() {
        announcementDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("AnnouncementData")
            .build()
        announcementDataRealm = Realm.getInstance(announcementDataConfig!!)

        articleListDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("ArticleListDB")
            .build()
        articleListDataRealm = Realm.getInstance(articleListDataConfig!!)
    }

    private fun articleTotalSize(): Int {
        // Starts from size - 1 and subtracts banner, tagged and keyword rows among
        // non-international items; international rows are never subtracted.
        var atc_size = mutableList!!.size - 1
        for (index in 0 until mutableList!!.size) {
            if (!mutableList!![index].isInternational) {
                if (mutableList!![index].id == "banner") {
                    atc_size--
                } else if (mutableList!![index].tag != "") {
                    atc_size--
                }
                if (mutableList!![index].isKeyword) {
                    atc_size--
                }
            }
        }
        return atc_size
    }

    fun mediaConstrainGone() {
        if (binding.mainListMediaConstrain.visibility == View.VISIBLE) {
            binding.smallPlay.visibility = View.GONE
            binding.smallTitle.visibility = View.GONE
            binding.smallClose.visibility = View.GONE
        }
    }

    fun mediaConstrainVisible() {
        if (binding.mainListMediaConstrain.visibility == View.VISIBLE) {
            binding.smallPlay.visibility = View.VISIBLE
            binding.smallTitle.visibility = View.VISIBLE
            binding.smallClose.visibility = View.VISIBLE
        }
    }


    /**
     * Throws if no entry exists for articleDate because of the [0] index and the !! operators.
     */
    fun getUserReadCount(): Int {
        /**
         * 使用者已閱讀的數量
         */
        var userRead = 0
        Timber.d("$TAG articleDate=$articleDate")
        val data = articleListDataRealm?.where(ArticleListDataDB::class.java)
            ?.equalTo("articleDate", articleDate)
            ?.findAll()!![0]
        var userData: UserData? = null
        for (tempsUserData in data!!.userData!!) {
            if (tempsUserData.userId.equals(currentUserId)) userData = tempsUserData
        }
        if (userData != null) {
            if (localDataManger!!.isPayMember!!) { //如果是付費會員
                if (userData.readArticleList != null) {
                    for (readId in userData.readArticleList!!) {
                        // Paid members count only purely numeric ids, which leaves out "每日一句"
                        // entries and any other non-digit id.
                        if (readId!!.isNotEmpty() && !readId.contains("每日一句") && readId.matches("[0-9]+".toRegex())) {
                            Timber.d("$TAG readId check=$readId")
                            userRead += 1
                        }

                    }
                } else
                    userRead = 0
            } else {
                // Free users count only reads of articles whose article_status is "1" in the
                // current list; an id listed twice in mutableList is counted twice.
                val articleFree = arrayListOf<String>()
                for (item in mutableList!!) { //判斷已經被閱讀過的免費文章數量
                    if (item.article_status.equals("1")) {
                        articleFree.add(item.id!!)
                    }
                }
                for (readId in articleFree) {
                    for (readIdRepository in userData.readArticleList!!) {
                        if (readId == readIdRepository) {
                            userRead++
                        }
                    }
                }
            }
        }

        return userRead
    }

    /**
     * Must run before playTtsAudio and getReadStatusFromLocal; both read the results stored here.
     */
    fun initLocalUserReadData(date: String) {
        articleListAlreadyExits = articleListDataRealm?.where(ArticleListDataDB::class.java)
            ?.equalTo("articleDate", date)
            ?.findAll()
        articleListTotalSize = articleListDataRealm?.where(ArticleListDataDB::class.java)?.findAll()
    }
    fun getReadStatusFromLocal() {
        if (articleListDataRealm != null && !articleListDataRealm!!.isClosed && articleListAlreadyExits != null)
            if (mutableList!!.size > 0 && articleListAlreadyExits!!.size > 0) {
                val data = articleListAlreadyExits!![0]
                var userData: UserData? = null
                for (tempsUserData in data!!.userData!!) {
                    if (tempsUserData.userId.equals(currentUserId)) userData = tempsUserData
                }
                if (userData != null) {
                    for (readID in userData.readArticleList!!) {
                        run {
                            for (index in mutableList!!) {
                                if (index.id.equals(readID)) {
                                    if (localDataManger!!.isPayMember!!) { //付費會員不區分區塊全部變為已點閱
                                        index.article_read_status = true
                                    } else { //非付費會員區分區塊進行更改，已點閱
                                        // Skips rows without status "1", so free users see read
                                        // marks only on those rows.
                                        if (!index.article_status.equals("1")) continue
                                        index.article_read_status = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }

}
