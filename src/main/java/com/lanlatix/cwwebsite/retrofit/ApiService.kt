/*
 * Declares the Retrofit endpoints the app calls: favorites, member login, registration and token
 * exchange, purchase records, articles and reading statistics, TTS voices, feedback forms and a
 * deeplink update. Each method only builds a Call, and nothing is sent until the caller executes
 * or enqueues it. The Gson converter of the Retrofit that created the proxy maps bodies to the
 * declared types. Paths without a leading slash are appended to the base URL's path, paths with
 * one resolve from the host root, and absolute or @Url addresses ignore the base URL. Where a call
 * needs Authorization, it is passed per call as a header argument.
 */
package com.lanlatix.cwwebsite.retrofit

import com.google.gson.JsonObject
import com.lanlatix.cwwebsite.article.data.ArticleFavoriteStatusResponses
import com.lanlatix.cwwebsite.article.data.ArticleResponses
import com.lanlatix.cwwebsite.article.data.CwArticleContentResponses
import com.lanlatix.cwwebsite.favorite.data.FavoriteListResponses
import com.lanlatix.cwwebsite.login.data.AccessTokenData
import com.lanlatix.cwwebsite.login.data.LineRegistRequest
import com.lanlatix.cwwebsite.login.data.LineRegistResponse
import com.lanlatix.cwwebsite.login.data.LineTokenRequest
import com.lanlatix.cwwebsite.login.data.LineTokenResponse
import com.lanlatix.cwwebsite.login.data.LoginData
import com.lanlatix.cwwebsite.login.data.UserDataResponses
import com.lanlatix.cwwebsite.main.data.AnnouncementResponses
import com.lanlatix.cwwebsite.main.data.ArticleListResponses
import com.lanlatix.cwwebsite.main.data.ArticleReadRequest
import com.lanlatix.cwwebsite.main.data.BreakingNewsResponses
import com.lanlatix.cwwebsite.main.data.CategoryDistributionResponse
import com.lanlatix.cwwebsite.main.data.ForceUpdateResponses
import com.lanlatix.cwwebsite.main.data.ReadingStatisticsResponse
import com.lanlatix.cwwebsite.main.data.RecommendArticleResponse
import com.lanlatix.cwwebsite.main.data.TtsVoicesResponses
import com.lanlatix.cwwebsite.main.data.WeeklyReadingStatisticsResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    /**
     * Unlike the check and delete calls, this one takes no Authorization header; the user id and
     * items go only as query parameters.
     */
    @POST("cw-daily/favorite/add")
    fun addFavorite(
        @Query("uuid") uid: String,
        @Query("items") items: String,
    ): Call<BaseResponses>

    /**
     * The fixed Content-Type matches the JSON the converter writes for lineTokenRequest; the
     * caller still supplies the Authorization value.
     */
    @Headers("Content-Type:application/json")
    @POST("/oauth/member/login/line")
    fun loginByLineAccessToken(
        @Header("Authorization") Authorization: String,
        @Body lineTokenRequest: LineTokenRequest,
    ): Call<LoginData?>

    /**
     * A POST with no body: every purchase field travels in the query string, and isSubscription is
     * a String, so the caller picks its encoding for type_id.
     */
    @POST("/oauth/member/android/purchase_write")
    fun appPurchaseWrite(
        @Query("uid") uuid: String,
        @Query("product_id") productId: String,
        @Query("token") purchaseToken: String,
        @Query("type_id") isSubscription: String,
        @Query("platform") platform: String,
        @Query("app_domain") appDomain: String,
    ): Call<BaseResponses>

    /**
     * Parameter names differ from the keys sent: productId goes out as query_data, isSubscription
     * as product and packageName as remark, so callers must fill each argument for the key it
     * actually feeds.
     */
    @POST("/oauth/member/android/cancel-subscribe")
    fun sendCancelSubscribe(
        @Header("Accept") accept: String,
        @Header("Authorization") Authorization: String,
        @Query("uuid") uuid: String,
        @Query("query_data") productId: String,
        @Query("product") isSubscription: String,
        @Query("remark") packageName: String,
    ): Call<BaseResponses>

    @POST("cw-daily/favorite/check")
    fun articleIsFavorite(
        @Header("Authorization") Authorization: String,
        @Query("uuid") uuid: String,
        @Query("items") items: String,
    ): Call<ArticleFavoriteStatusResponses>

    @POST("cw-daily/favorite/delete")
    fun deleteFavorite(
        @Header("Authorization") Authorization: String,
        @Query("uuid") uuid: String,
        @Query("items") items: String,
    ): Call<BaseResponses>

    /**
     * Clears every favorite for the uuid in one request, with no items argument.
     */
    @POST("cw-daily/favorite/delete/all")
    fun deleteFavoriteAll(
        @Header("Authorization") Authorization: String,
        @Query("uuid") uuid: String,
    ): Call<BaseResponses>

    @GET("cw-daily/announcement")
    fun getAnnouncement(
        @Query("device_id") deviceId: String,
        @Query("version") version: String,
    ): Call<AnnouncementResponses>

    @GET("cw-daily/force_update")
    fun getAppVersionForUpdate(): Call<ForceUpdateResponses>

    @GET("cw-daily/article/{id}")
    fun getArticleData(
        @Path("id") articleGroupId: String
    ): Call<ArticleResponses?>

    // for defined news list
    @GET("cw-daily/v2/article-group/{date}")
    fun getArticleList(
        @Path("date") articledate: String
    ): Call<ArticleListResponses>

    @GET("cw-daily/cwdb/article/{article_id}")
    fun getCwArticle(
        @Path("article_id") articleId: String
    ): Call<CwArticleContentResponses?>

    @GET("cw-daily/v2/tts/voices")
    fun getTtsVoices(): Call<TtsVoicesResponses>

    @GET("cw-daily/members/reading/achievements")
    fun getReadingAchievements(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") Authorization: String,
        @Query("week_of_year") weekOfYear: String? = null
    ): Call<WeeklyReadingStatisticsResponse>

    /**
     * sort is required; either date bound may be null and is then left out of the query.
     */
    @GET("cw-daily/members/reading/preferences/channel-distribution")
    fun getReadingPreferences(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") Authorization: String,
        @Query("sort") sort: String,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null
    ): Call<CategoryDistributionResponse>

    @GET("cw-daily/breaking_news")
    fun getBreakingNews(
        @Query("limit") limit: String,
        @Query("sort") sort: String
    ): Call<BreakingNewsResponses>

    @GET("cw-daily/members/recommends/articles")
    fun getRecommendArticles(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") Authorization: String,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null
    ): Call<RecommendArticleResponse?>

    /**
     * Takes the same arguments as getReadingAchievements but reads a different path into
     * ReadingStatisticsResponse.
     */
    @GET("cw-daily/members/reading/statistics")
    fun readingRecord(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") Authorization: String,
        @Query("week_of_year") weekOfYear: String? = null
    ): Call<ReadingStatisticsResponse>

    /**
     * The request body is the JSON the Gson converter builds from ArticleReadRequest; contentType
     * is only the header value the caller passes.
     */
    @POST("cw-daily/members/content-viewed")
    fun sendArticleRead(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") Authorization: String,
        @Body requestBody: ArticleReadRequest
    ): Call<BaseResponses>

    /**
     * The four token calls from here on send their credential as query parameters on a POST
     * without a body, and all decode into AccessTokenData.
     */
    @POST("/oauth/google/token")
    fun getAppGoogleToken(
        @Query("id_token") id_token: String
    ): Call<AccessTokenData>

    @POST("/oauth/facebook/token")
    fun getFacebookToken(
        @Query("access_token") access_token: String
    ): Call<AccessTokenData>

    @POST("/oauth/uuid/token")
    fun getUuidToken(@Query("uuid") uuid: String): Call<AccessTokenData>

    @POST("/oauth/user/token")
    fun getUserToken(
        @Query("account") account: String,
        @Query("password") password: String
    ): Call<AccessTokenData>

    @POST("/oauth/member/login")
    fun memberLogin(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("account") account: String,
        @Query("password") password: String
    ): Call<LoginData?>

    /**
     * Same endpoint and arguments as memberLogin, but the body is read as a String?, so whether it
     * parses depends on the Gson settings of the Retrofit that created the proxy.
     */
    @POST("/oauth/member/login")
    fun memberLogin2(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("account") account: String,
        @Query("password") password: String
    ): Call<String?>

    @POST("/oauth/member/login/google")
    fun memberGoogleLogin(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("id_token") id_token: String
    ): Call<LoginData>

    @POST("/oauth/member/login/facebook")
    fun memberFBLogin(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("access_token") access_token: String
    ): Call<LoginData>

    /**
     * Logout is a GET, so the uuid travels in the query string.
     */
    @GET("/oauth/member/logout")
    fun memberLogout(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("uuid") uuid: String
    ): Call<BaseResponses?>

    @POST("/oauth/member/related-info")
    fun memberInfo(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("uuid") user_id: String,
        @Query("bu") bu: String,
        @Query("query_data") query_data: String
    ): Call<UserDataResponses?>

    /**
     * Same request as memberInfo, but the body comes back as an untyped Gson JsonObject instead of
     * UserDataResponses.
     */
    @POST("/oauth/member/related-info")
    fun memberInfo2(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("uuid") user_id: String,
        @Query("bu") bu: String,
        @Query("query_data") query_data: String
    ): Call<JsonObject>

    /**
     * All registration inputs, including marketing_agreement as a String, are query parameters on
     * a POST without a body.
     */
    @POST("/oauth/member/register")
    fun memberRegister(
        @Query("email") email: String,
        @Query("name") name: String,
        @Query("mobile") mobile: String,
        @Query("password") password: String,
        @Query("register_from") register_from: String,
        @Query("marketing_agreement") marketing_agreement: String,
    ): Call<LoginData>

    @POST("/oauth/member/register/google")
    fun memberGoogleRegister(
        @Query("id_token") id_token: String,
        @Query("mobile") mobile: String,
        @Query("register_from") register_from: String,
        @Query("marketing_agreement") marketing_agreement: String,
    ): Call<LoginData>

    /**
     * The parameter named id_token is sent under the access_token key.
     */
    @POST("/oauth/member/register/facebook")
    fun memberFBRegister(
        @Query("access_token") id_token: String,
        @Query("mobile") mobile: String,
        @Query("password") password: String,
        @Query("register_from") register_from: String,
        @Query("marketing_agreement") marketing_agreement: String,
    ): Call<LoginData>

    @Headers("Content-Type:application/json")
    @POST("/oauth/line/token")
    fun getCwAccessTokenByLineAccessToken(
        @Body lineTokenRequest: LineTokenRequest?,
    ): Call<LineTokenResponse>

    @Headers("Content-Type:application/json")
    @POST("/oauth/member/register/line")
    fun registByLineAccessToken(
        @Body lineRegistRequest: LineRegistRequest?,
    ): Call<LineRegistResponse>

    @POST("/oauth/member/email/exist")
    fun appCheckEmail(
        @Query("email") email: String
    ): Call<BaseResponses?>

    /**
     * Both email-verification calls identify the member by uuid together with the caller's
     * Authorization header.
     */
    @POST("/oauth/member/app/verification-email/send")
    fun appSendEmailVerify(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") Authorization: String,
        @Query("uuid") uuid: String,
    ): Call<BaseResponses>

    @POST("/oauth/member/app/email/verify")
    fun appSendEmailVerifyCode(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") Authorization: String,
        @Query("uuid") uuid: String,
        @Query("code") code: String,
    ): Call<BaseResponses>

    /**
     * The paging values rows, page and order are Strings passed through unchanged as query
     * parameters.
     */
    @POST("cw-daily/favorite/restore")
    fun favoriteList(
        @Header("Authorization") Authorization: String,
        @Query("uuid") uuid: String,
        @Query("rows") rows: String,
        @Query("page") page: String,
        @Query("order") order: String,
    ): Call<FavoriteListResponses>

    /**
     * Parameter iuid is sent as uuid and birthday as agree_from.
     */
    @POST("/oauth/member/tos")
    fun sendTos(
        @Header("Content-Type") contentType: String,
        @Header("Authorization") Authorization: String,
        @Query("uuid") iuid: String,
        @Query("agree_from") birthday: String,
    ): Call<BaseResponses?>

    @FormUrlEncoded
    @POST("https://docs.google.com/forms/d/e/1FAIpQLSd9PtEZSTLZbo0ZIc9l3InRar-IQzRCug24PLiztRei1c6Z8g/formResponse")
    fun sendSummaryFeedback(
        @Field("entry.1798837836") articleId: String,
        @Field("entry.282942883") artilceTitle: String,
        @Field("entry.623346118") isArticleSummary: String,
        @Field("entry.466288578") checkList: String,
        @Field("entry.532412401") otherSuggestion: String,
        @Field("entry.503046852") platform: String,
        @Field("entry.1517822430") androidVersion: String,
        @Field("entry.1860869884") localStorageInfo: String,
    ): Call<String>

    // TTS feedback (Google Form)
    @FormUrlEncoded
    @POST("https://docs.google.com/forms/d/e/1FAIpQLSdG1FmEDqdWEbsNfyy9yq31uNJt_Bca4alQvpGU7XnVaDUXtQ/formResponse")
    fun sendTtsReport(
        @Field("entry.1962117994") articleId: String,
        @Field("entry.94979360") articleTitle: String,
        @Field("entry.1014529889") issueTypes: String,
        @Field("entry.2137850197") issueContent: String,
        @Field("entry.1799614386") platform: String,
        @Field("entry.1865059353") deviceInfo: String,
        @Field("entry.195340767") localStorageInfo: String,
    ): Call<String?>

    @PUT
    fun updateDeeplink(
        @Url url: String,
        @Header("Content-Type") contentType: String,
        @Body arn: RequestBody
    ): Call<ResponseBody>
}
