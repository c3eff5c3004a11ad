package com.lanlatix.cwwebsite.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.main.data.AnnouncementData
import com.lanlatix.cwwebsite.main.data.AnnouncementResponses
import com.lanlatix.cwwebsite.main.data.AnnouncementShowId
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.BreakingNewsResponses
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.squareup.picasso.Picasso
import io.realm.Realm
import io.realm.RealmResults
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MainActivity : AudioActivity() {

    var mainArticleListAdapter: MainArticleListAdapter? = null
    private var apiService: ApiService? = null

    var mutableList: MutableList<ArticleListData>? = null

    var isByDateChange: Boolean = false
    var isInitVisibleItemEventSend: Boolean = false
        private set
    private val sentEventPositions = HashSet<Int>()

    private var announcementDataRealm: Realm? = null
    private var totalSize: RealmResults<AnnouncementShowId>? = null
    private var totalAlreadyExits: RealmResults<AnnouncementShowId>? = null

    fun getAnnouncement() {
        apiService?.let {
            val version = Utility.getVersion(this)!!
            it.getAnnouncement("3", version)?.enqueue(object : Callback<AnnouncementResponses> {
                override fun onFailure(call: Call<AnnouncementResponses>, t: Throwable) {
                    Utility.apiError(t, this@MainActivity)
                }

                override fun onResponse(
                    call: Call<AnnouncementResponses>,
                    response: Response<AnnouncementResponses>
                ) {
                    response.body()?.let { resp ->
                        Timber.d("$TAG resp=$resp")
                        if (resp.success) {
                            // The date list is handled before the version list, so date
                            // announcements are recorded and shown first. An empty items list
                            // makes get(0) throw here.
                            if (response.body()!!.items?.get(0)?.date?.size != 0) {
                                val dateSize =
                                    response.body()!!.items?.get(0)?.date?.size!!
                                for (i in 0 until dateSize) {
                                    dialogIsNeedShow(
                                        response.body()!!.items?.get(
                                            0
                                        )?.date!!, i
                                    )
                                }
                            }

                            // An empty version list ends the callback early; a null list falls to
                            // the else branch, where the !! throws.
                            if (response.body()!!.items?.get(0)?.version?.size == 0) {
                                return
                            } else {
                                val versionSize =
                                    response.body()!!.items?.get(0)?.version?.size!!
                                for (i in 0 until versionSize) {
                                    dialogIsNeedShow(
                                        response.body()!!.items?.get(
                                            0
                                        )?.version!!, i
                                    )
                                }
                            }
                        }
                    }
                }
            })
        }

    }

    private fun dialogIsNeedShow(
        announcementDatas: List<AnnouncementData>,
        i: Int
    ) {

        // Re-queried for every announcement so that ids recorded by earlier iterations of the same
        // response count as already shown, and an id listed twice opens its dialog only once.
        totalAlreadyExits =
            announcementDataRealm?.where(AnnouncementShowId::class.java)?.equalTo(
                "announcementId",
                announcementDatas[i].id
            )
                ?.findAll()
        totalSize =
            announcementDataRealm?.where(AnnouncementShowId::class.java)?.findAll()

        // The dialog opens only for an announcement id with no stored AnnouncementShowId; once
        // recorded below, the same id is never shown again.
        if (totalAlreadyExits?.size == 0) {
            val dialog = MaterialDialog(this)
                .customView(R.layout.main_announcement_layout)
                .cornerRadius(literalDp = 10f)
            val view = dialog.findViewById(R.id.main_announcement_temp_img) as ImageView
            Picasso.get().load(announcementDatas[i].imageUrl)
                .fit()
                .into(view)
            dialog.findViewById<TextView>(R.id.main_announcement_temp_title).text =
                announcementDatas[i].title
            dialog.findViewById<TextView>(R.id.main_announcement_temp_content).text =
                announcementDatas[i].content
            dialog.findViewById<TextView>(R.id.main_announcement_btn).text =
                announcementDatas[i].confirmButton
            dialog.findViewById<TextView>(R.id.main_announcement_btn).setOnClickListener {
                // The confirm button always dismisses the dialog; it opens the link in
                // WebViewActivity only when linkUrl is non-null and non-empty.
                if (announcementDatas[i].linkUrl != null && announcementDatas[i].linkUrl!!.isNotEmpty()) {
                    startActivity(
                        Intent(
                            this@MainActivity,
                            WebViewActivity::class.java
                        ).putExtra("url", announcementDatas[i].linkUrl)
                    )
                }
                dialog.dismiss()
            }
            dialog.show()
        }
        // Keeps the stored shown-id history capped: once it holds exactly 10 records, the first
        // record of the unfiltered query is deleted before a new id may be added, so the count
        // stays at 10 or below as long as each call adds at most one.
        if (totalSize?.size == 10) {
            announcementDataRealm?.executeTransaction {
                totalSize?.deleteFromRealm(0)
            }
        }
        // Runs even when the dialog was skipped; the size check inside stops a second record for
        // an id that already exists.
        announcementDataRealm?.executeTransaction {
            if (totalAlreadyExits?.size == 0) {
                // The id is passed as the primary key, so creating a duplicate would throw; the
                // size check above guards against that.
                val announcementShowId = it.createObject(
                    AnnouncementShowId::class.java,
                    announcementDatas[i].id
                )
                it.insert(announcementShowId)
            }
        }
    }

    fun getBreakingNews() {
        apiService?.let {
            it.getBreakingNews("1", "desc")
                ?.enqueue(object : Callback<BreakingNewsResponses> {
                    override fun onFailure(call: Call<BreakingNewsResponses>, t: Throwable) {
                        // On failure the list is shown without a breaking-news row, following the
                        // same refresh steps as an empty response.
                        hasBreakingNews = false

                        mainArticleListAdapter?.setArticleData(
                            mutableList!!,
                            sentEventPositions
                        )
                        mainArticleListAdapter?.notifyDataSetChanged()

                        // Visible-item events are registered at most once per list load;
                        // doUpdateViewByDate clears the flag and the sent positions so a new date
                        // starts again.
                        if (!isInitVisibleItemEventSend) {
                            sendVisibleItemEvent()
                        }

                        // A date change scrolls back to the top only once, after the new data is
                        // bound; the flag is cleared so later refreshes keep the scroll position.
                        if (isByDateChange) {
                            isByDateChange = false
                            binding.mainRecycle.scrollToPosition(0)
                        }
                    }

                    override fun onResponse(
                        call: Call<BreakingNewsResponses>,
                        response: Response<BreakingNewsResponses>
                    ) {
                        if (response.body()?.success == true &&
                            response.body()!!.items!!.isNotEmpty()
                        ) {

                            val articleListData = ArticleListData()

                            articleListData.tag =
                                response.body()!!.items?.get(0)?.tag.toString()
                            articleListData.title =
                                response.body()!!.items?.get(0)?.title
                            articleListData.url = response.body()!!.items?.get(0)?.url
                            articleListData.breakingNewstatus =
                                response.body()!!.items?.get(0)?.status

                            // The breaking-news entry is inserted at index 1, after the first row,
                            // and shifts every later article down by one. This throws if
                            // mutableList is empty.
                            mutableList?.add(1, articleListData)
                            // Shared flag in the companion object, set before the adapter is
                            // refreshed so it matches the list being bound.
                            hasBreakingNews = true

                            mutableList?.forEachIndexed { index, articleListData ->
                                Timber.d("mutableList?.forEachIndexed index=$index, articleListData=$articleListData")
                            }

                            mainArticleListAdapter?.setArticleData(
                                mutableList!!,
                                sentEventPositions
                            )

                            // In this branch the listener is added before notifyDataSetChanged,
                            // while the other branches add it after; in every case it fires on the
                            // next layout.
                            if (!isInitVisibleItemEventSend) {
                                sendVisibleItemEvent()
                            }

                            mainArticleListAdapter?.notifyDataSetChanged()

                            if (isByDateChange) {
                                isByDateChange = false
                                binding.mainRecycle.scrollToPosition(0)
                            }


                        } else {
                            hasBreakingNews = false

                            mutableList?.forEachIndexed { index, articleListData ->
                                Timber.d("mutableList?.forEachIndexed index=$index, articleListData=$articleListData")
                            }

                            mainArticleListAdapter?.setArticleData(
                                mutableList!!,
                                sentEventPositions
                            )
                            mainArticleListAdapter?.notifyDataSetChanged()

                            if (!isInitVisibleItemEventSend) {
                                sendVisibleItemEvent()
                            }

                            if (isByDateChange) {
                                isByDateChange = false
                                binding.mainRecycle.scrollToPosition(0)
                            }


                        }
                    }
                })
        }
    }

    fun sendVisibleItemEvent() {
        // Set before the listener is added, so a second call from another callback does not stack
        // a second listener.
        isInitVisibleItemEventSend = true
        val layoutManager = binding.mainRecycle.layoutManager as LinearLayoutManager?
        binding.mainRecycle.addOnLayoutChangeListener(
            SendVisibleItemEventListener(
                layoutManager,
                this
            )
        )
    }

    /**
     * True when any part of the view lies inside the visible range [scrollY, scrollY +
     * contentViewHight). For example, top=900, bottom=1200, scrollY=0 and height 1000 gives true,
     * because 900 < 1000 and 1200 > 0.
     */
    private fun isViewVisible(view: View, contentViewHight: Int, scrollY: Int): Boolean {
        try {
            //取得nestedScrollView裡元件的x,y
            //view.Top+paddingTop=元件的y
            val top = view.top
            //view.Bottom+paddingTop=元件的Bottom
            val bottom = view.bottom
            Timber.d("$TAG isViewVisible top=$top bottom=$bottom contentViewHight=$contentViewHight scrollY=$scrollY")
            //判斷元件是否在nestedScrollView內
            if (top < contentViewHight + scrollY && bottom > scrollY) {
                return true
            }
        } catch (e: NullPointerException) {
        }
        // A NullPointerException while reading the view is treated as not visible.
        return false
    }

    // 取得會員資料與各訂閱到期日
    fun getMemberInfo(uuid: String) {
        val localData = LocalDataManger.getInstance(this)

        // The access token is sent as a Bearer header; when localData is null the header becomes
        // "Bearer null". The last argument lists the member fields requested.
        val api = AppMemberClientManager.getClient().create(ApiService::class.java)
            .memberInfo2(
                "application/json",
                "Bearer " + localData?.apiAccessToken,
                uuid,
                "cw",
                "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
            )
        api.enqueue(MemberInfoCallback(localData, this))
    }

    private fun doUpdateViewByDate(year: Int, month: Int, day: Int) {
        isInitVisibleItemEventSend = false
        // Cleared so that events are sent again for items that appear in the newly chosen date's
        // list.
        sentEventPositions.clear()
        updateViewByDate(year, month, day) { s, selectedDate ->
            doSendListViewEvent(s, selectedDate)
        }
    }

    companion object {
        val TAG = "MainActivity"
        /**
         * Kept in the companion object, so the value is shared across MainActivity instances and
         * outlives any single one.
         */
        var hasBreakingNews = false
        var hasInternationalNews = false
        var lastReadCount: Int = 0
        var isCalendarViewOpened = false
    }
}
