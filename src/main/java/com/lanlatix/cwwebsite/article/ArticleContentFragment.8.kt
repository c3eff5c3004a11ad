package com.lanlatix.cwwebsite.article

import android.os.Handler
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.data.ArticleFavoriteStatusResponses
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ArticleContentFragment : BaseFragment() {

    companion object

    private var from = IntentType.NORMAL

    var localDataManger: LocalDataManger? = null

    private var apiService: ApiService? = null


    private var articleTitle: String? = null

    private var favoriteStatus: Boolean = false

    var binding: FragmentArticleContentBinding? = null

    /**
     * Checks whether one article is a favorite and sets favoriteStatus and the favorite icon from
     * the reply. The id goes out as a JSON array holding one object, e.g. "abc" becomes
     * [{"id":"abc"}].
     */
    fun articleIsFavorite(id: String) {

        val idList = JSONArray()
        val idJson = JSONObject().apply {
            put("id", id)
        }
        idList.put(idJson)

        // Nothing is sent when apiService is null; when localDataManger, its token or its uuid is
        // null, this throws before any request.
        apiService?.articleIsFavorite(
            localDataManger?.apiAccessToken!!,
            localDataManger?.uuid!!,
            idList.toString()
        )
            ?.enqueue(object : Callback<ArticleFavoriteStatusResponses> {
                override fun onResponse(
                    call: Call<ArticleFavoriteStatusResponses>,
                    response: Response<ArticleFavoriteStatusResponses>
                ) {

                    if (response.body() != null) {

                        Timber.d("articleIsFavorite = ${response.body()}")

                        // Only a non-null body with success true changes the state; otherwise the
                        // icon and favoriteStatus stay as they were.
                        if (response.body()!!.success) {

                            val items = response.body()!!.items

                            // Only the first item is read, since the request sends exactly one id;
                            // an empty or null items list throws here.
                            if (items!![0].status == "1") {
                                favoriteStatus = true
                                binding!!.articleFavorite?.setImageResource(R.drawable.bottom_favorite_on)
                            } else {
                                favoriteStatus = false
                                Timber.d("articleIsFavorite = off ${2836}")
                                binding!!.articleFavorite?.setImageResource(R.drawable.bottom_favorite_off)
                            }
                        }
                    }
                }

                // A failed network call leaves favoriteStatus and the icon unchanged.
                override fun onFailure(call: Call<ArticleFavoriteStatusResponses>, t: Throwable) {
                }
            })
    }

    /**
     * Adds the article to favorites, then shows a confirmation dialog for two seconds and reports
     * the title to the Minevel helper.
     */
    fun addFavorite(id: String) {

        val idList = JSONArray()
        val idJson = JSONObject().apply {
            put("id", id)
        }
        idList.put(idJson)

        // Unlike the other two calls, this request passes only the uuid and no access token.
        apiService?.addFavorite(
            localDataManger!!.uuid!!,
            idList.toString()
        )
            ?.enqueue(object : Callback<BaseResponses> {
                override fun onResponse(
                    call: Call<BaseResponses>,
                    response: Response<BaseResponses>
                ) {
                    // A successful HTTP status with a null body throws at the next line.
                    if (response.isSuccessful) {

                        if (response.body()!!.success) {

                            favoriteStatus = true
                            binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_on)

                            val v = LayoutInflater.from(requireContext())
                                .inflate(R.layout.dialog_favorite, null)
                            v.findViewById<AppCompatTextView>(R.id.tv_intent_keyword_title)
                                .setText("已收藏文章")
                            val mDialog: AlertDialog =
                                AlertDialog.Builder(requireContext()).setView(v).setCancelable(false).create()

                            mDialog.show()

                            mDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                            // Layout is set after show(), so the dialog spans 90% of the screen
                            // width, e.g. 972 px on a 1080 px wide screen.
                            mDialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)

                            // Close the confirmation dialog after two seconds
                            @Suppress("DEPRECATION")
                            val handler = Handler()
                            handler.postDelayed(Runnable { mDialog.dismiss() }, 2000)

                            // articleTitle must be set before the add succeeds, or this throws.
                            MinevelEventHelper.getInstance(requireContext()).sendLastFavoritedArticleProperties(articleTitle!!, false)

                        }
                    }
                }

                override fun onFailure(call: Call<BaseResponses>, t: Throwable) {

                    t.toString()

                }
            })

    }

    /**
     * Fetches the favorite list and hands the result, id and isDelete to FavoriteListCallback.
     */
    fun checkFavoriteArticleState(id: String, isDelete: Boolean) {

        getFavoriteList(localDataManger!!.uuid.toString(), id, isDelete = isDelete)

    }

    fun getFavoriteList(uuid: String, id: String, isDelete: Boolean) {
        // Builds its own ApiService, so this request runs even when the apiService field is null.
        val apiService = AppClientManager.client.create(ApiService::class.java)
        // Asks for the first page of 30 favorites in descending order.
        apiService.favoriteList(
            LocalDataManger.getInstance(requireContext())!!.apiAccessToken!!,
            uuid,
            "30",
            "1",
            "desc"
        )
            .enqueue(FavoriteListCallback(isDelete, this, id))
    }

    /**
     * Removes the article from favorites and shows a confirmation dialog for two seconds; unlike
     * adding, nothing is sent to the Minevel helper.
     */
    fun deleteArticleFavorite(id: String) {

        val idList = JSONArray()
        val idJson = JSONObject().apply {
            put("id", id)
        }
        idList.put(idJson)

        apiService?.deleteFavorite(
            localDataManger?.apiAccessToken!!,
            localDataManger?.uuid!!,
            idList.toString()
        )?.enqueue(object : Callback<BaseResponses> {

            override fun onResponse(
                call: Call<BaseResponses>,
                response: Response<BaseResponses>
            ) {

                // The body is checked here rather than isSuccessful, so an error status whose body
                // is null changes nothing.
                if (response.body() != null) {
                    response.body()!!.success
                    if (response.body()!!.success) {
                        favoriteStatus = false
                        Timber.d("articleIsFavorite = off ${2124}")
                        binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_off)

                        val v = LayoutInflater.from(requireContext())
                            .inflate(R.layout.dialog_favorite, null)
                        v.findViewById<AppCompatTextView>(R.id.tv_intent_keyword_title)
                            .setText("取消收藏文章")
                        val mDialog: AlertDialog =
                            AlertDialog.Builder(requireContext()).setView(v).setCancelable(false).create()

                        mDialog.show()

                        mDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        // Same sizing as in addFavorite: transparent background, 90% of the screen
                        // width, height fitted to the content.
                        mDialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)

                        // Close the confirmation dialog after two seconds
                        @Suppress("DEPRECATION")
                        val handler = Handler()
                        handler.postDelayed(Runnable { mDialog.dismiss() }, 2000)

                    }

                }


            }

            override fun onFailure(call: Call<BaseResponses>, t: Throwable) {

                t.toString()

            }
        })

    }

}
