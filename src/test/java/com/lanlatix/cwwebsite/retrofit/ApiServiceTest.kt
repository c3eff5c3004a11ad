/*
 * Calls the app's Retrofit clients against the local stub server and checks the answers. Each test
 * works through the same services: `daily` for articles, favourites and reading data, and `member`
 * for registration, login, member info and purchases. Members are created through
 * registerAndLogin, whose uuid and token feed the later calls. memberInfo repeats the app's
 * signature check, so member fields are read only when the body's HMAC matches the
 * X-Digital-Signature header. Because every test shares one server, each test registers a
 * different e-mail address.
 */
package com.lanlatix.cwwebsite.retrofit

import android.app.Application
import android.util.Base64
import com.google.gson.Gson
import com.lanlatix.cwwebsite.MyApplication
import com.lanlatix.cwwebsite.login.data.UserDataResponses
import com.lanlatix.cwwebsite.main.data.ArticleReadRequest
import com.lanlatix.cwwebsite.stubserver.LocalApiServer
import com.lanlatix.cwwebsite.util.HeaderHashForAPI
import com.lanlatix.cwwebsite.util.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's API clients against the local server of stubs/server, through the address setting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiServiceTest {
    /**
     * One server is shared by all tests, so any state they write to it persists across the whole
     * test class.
     */
    private val server = LocalApiServer.shared
    private lateinit var daily: ApiService
    private lateinit var member: ApiService

    @Before
    fun setUp() {
        // The clients below need MyApplication.instance; one is created only when none is set yet.
        if (!isInstanceSet()) MyApplication.instance = MyApplication()
        daily = AppClientManager.client.create(ApiService::class.java)
        member = AppMemberClientManager.client.create(ApiService::class.java)
    }

    /**
     * Reading the instance while it is unset throws, and runCatching turns that into false.
     */
    private fun isInstanceSet() = runCatching { MyApplication.instance }.isSuccess

    /** Registers by e-mail and logs in as LoginViewModel does; returns the uuid and the token. */
    private fun registerAndLogin(email: String): Pair<String, String> {
        val registered = member.memberRegister(email, "王小明", "0912345678", "secret1", "C_daily_android", "1").execute().body()!!
        assertEquals("0000", registered.code)
        // The token's type and value are joined into the Authorization header for the login call,
        // as the app does.
        val token = member.getUserToken(email, "secret1").execute().body()!!.items!![0]
        val login = member.memberLogin("application/json", "${token.token_type} ${token.access_token}", email, "secret1").execute().body()!!
        assertTrue(login.isSuccess)
        // The uuid comes from the login answer and the token from the token call; later calls need
        // both.
        return login.items!![0].uuid!! to token.access_token!!
    }

    /** The member fields as MyApplication.getMemberInfo takes them: null unless the signature matches. */
    private fun memberInfo(uuid: String, token: String, tamper: (String) -> String = { it }): UserDataResponses? {
        // Asks for a fixed list of fields, including USERID and the end dates the purchase test
        // checks.
        val response = member.memberInfo2("application/json", "Bearer $token", uuid, "cw", "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO").execute()
        // The tamper function edits the body before it is hashed; any change makes the hash differ
        // from the server's header.
        val body = tamper(response.body().toString())
        // Slashes are escaped as \/ and full-width characters converted before hashing, so the
        // string hashed matches the one the server signed.
        val hash = HeaderHashForAPI.generateHashWithHmac256(Utility.fullWidthToUnicode(body.replace("/", "\\/"))!!)
        // Base64.DEFAULT wraps its output with line breaks, so they are stripped before the
        // comparison.
        val signature = Base64.encodeToString(hash.toByteArray(), Base64.DEFAULT).replace("\n", "")
        // Returns null on a mismatch, so callers can assert that a tampered body is refused.
        return if (response.headers()["X-Digital-Signature"] == signature) Gson().fromJson(body, UserDataResponses::class.java) else null
    }

    @Test
    fun contentOfTheDailyEditionArticlesAndNotices() {
        // The first edition date the server lists is treated as today's edition.
        val today = server.editionDates()[0]
        val edition = daily.getArticleList(today).execute().body()!!.items!![0]
        val objects = edition.articleData!!
        assertEquals("", objects.first().id)
        assertEquals("美國就業數據持平", objects.first().internationalNews[0].longTitle)
        assertEquals(1, objects.last().wisdomQuote!!.type)
        assertEquals(server.baseUrl + "banner", edition.banner!![0].url)
        val listed = objects[1]
        assertEquals(listOf("sky", "子墨", "渝函"), listed.audio!!.map { it.voice })

        val article = daily.getArticleData(listed.id!!).execute().body()!!
        assertTrue(article.success)
        assertEquals(listed.title, article.items!![0].title)
        assertEquals("重點", article.items!![0].summary!![0].title)
        assertEquals("產業轉型的下一步", daily.getCwArticle("5001").execute().body()!!.items!![0].title)
        // A date the server has no edition for is answered with HTTP 404, not with an empty list.
        assertEquals(404, daily.getArticleList("2000-01-01").execute().code())

        assertEquals("渝函", daily.getTtsVoices().execute().body()!!.items!![2].voice)
        assertEquals("新功能上線", daily.getAnnouncement("3", "5.9.5").execute().body()!!.items!![0].date!![0].title)
        assertEquals(listOf("股市收盤上漲"), daily.getBreakingNews("1", "desc").execute().body()!!.items!!.map { it.title })
        assertEquals("5.9.5", daily.getAppVersionForUpdate().execute().body()!!.items!![0].android)
    }

    @Test
    fun membersRegisterLogInAreSignedAndVerifyTheirEmail() {
        val (uuid, token) = registerAndLogin("reader@example.com")
        // A second registration with the same e-mail is refused with code 0096 rather than
        // creating another member.
        assertEquals("0096", member.memberRegister("reader@example.com", "x", "0900000000", "y", "C_daily_android", "1").execute().body()!!.code)
        val wrong = member.getUserToken("reader@example.com", "wrong").execute().body()!!
        assertFalse(wrong.isSuccess)
        assertEquals("0006", wrong.code)

        val info = memberInfo(uuid, token)!!.items!![0]
        assertEquals("王小明", info.fNAME)
        assertEquals("4", info.verification_status)
        assertEquals("N", info.subscribes!!.daily_news)
        // Replacing "N" with "Y" would mark the member as subscribed; the signature no longer
        // matches, so memberInfo returns null.
        assertEquals(null, memberInfo(uuid, token) { it.replace("\"N\"", "\"Y\"") })
        // A token the server does not know is refused; the body is read as raw JSON to get its
        // code.
        assertEquals("0097", member.memberInfo2("application/json", "Bearer stale", uuid, "cw", "FNAME").execute().body()!!["code"].asString)

        assertEquals("0000", member.appSendEmailVerify("application/json", "Bearer $token", uuid).execute().body()!!.code)
        assertEquals("0002", member.appSendEmailVerifyCode("application/json", "Bearer $token", uuid, "x").execute().body()!!.code)
        // The code the server issued is read back from it, because the test cannot receive the
        // e-mail.
        val code = server.verificationCode(uuid)!!
        assertEquals("0000", member.appSendEmailVerifyCode("application/json", "Bearer $token", uuid, code).execute().body()!!.code)
        // A correct code moves verification_status from 4 to 3.
        assertEquals("3", memberInfo(uuid, token)!!.items!![0].verification_status)
    }

    @Test
    fun favouritesAndReadingRecordsFollowTheMember() {
        val (uuid, token) = registerAndLogin("fav@example.com")
        assertTrue(daily.addFavorite(uuid, """[{"id":"1001"}]""").execute().body()!!.success)
        daily.addFavorite(uuid, """[{"id":"1002"}]""").execute()
        val check = daily.articleIsFavorite(token, uuid, """[{"id":"1001"},{"id":"1003"}]""").execute().body()!!.items!!
        // Status is "1" for an article in the member's favourites and "0" for one that is not.
        assertEquals(listOf("1", "0"), check.map { it.status })

        // With arguments "1" and "2" and descending order, only 1001, the older of the two
        // favourites, is returned.
        val page2 = daily.favoriteList(token, uuid, "1", "2", "desc").execute().body()!!.items!![0].items!!
        assertEquals(listOf("1001"), page2.map { it.id })
        assertEquals(false, page2[0].select)
        daily.deleteFavorite(token, uuid, """[{"id":"1002"}]""").execute()
        assertEquals(listOf("1001"), daily.favoriteList(token, uuid, "30", "1", "desc").execute().body()!!.items!![0].items!!.map { it.id })
        // A stale token makes the delete fail, so both favourites remain for the checks that
        // follow.
        assertFalse(daily.deleteFavoriteAll("stale", uuid).execute().body()!!.success)
        daily.deleteFavoriteAll(token, uuid).execute()
        assertTrue(daily.favoriteList(token, uuid, "30", "1", "desc").execute().body()!!.items!![0].items!!.isEmpty())

        // Records one read of article 1001 in today's edition, which the counts and
        // recommendations below reflect.
        daily.sendArticleRead("application/json", "Bearer $token", ArticleReadRequest(1001, 1, 0, server.editionDates()[0] + " 08:00:00")).execute()
        val week = daily.getReadingAchievements("application/json", "Bearer $token").execute().body()!!
        assertEquals(1, week.items.readingCount)
        val channels = daily.getReadingPreferences("application/json", "Bearer $token", "desc").execute().body()!!
        assertEquals("財經", channels.items[0].title)
        // An article the member has already read is left out of the recommendations.
        assertFalse(daily.getRecommendArticles("application/json", "Bearer $token").execute().body()!!.items[0].articles.any { it.id == 1001 })
    }

    @Test
    fun aMemberIsUnpaidUntilItsPurchaseIsWritten() {
        val (uuid, token) = registerAndLogin("buyer@example.com")
        val userId = memberInfo(uuid, token)!!.items!![0].USERID!!
        assertEquals("N", memberInfo(uuid, token)!!.items!![0].subscribes!!.daily_news)

        fun write(uid: String, purchaseToken: String) =
            member.appPurchaseWrite(uid, "tw.com.cw.cwdaily.subcription_month180", purchaseToken, "1", "2", "com.lanlatix.cwwebsite").execute().body()!!.code
        // An empty purchase token is refused with 0006 and an unknown uid with 0003; neither makes
        // the member paid.
        assertEquals("0006", write(userId, ""))
        assertEquals("0003", write("999", "purchase-token"))
        assertEquals("N", memberInfo(uuid, token)!!.items!![0].subscribes!!.daily_news)
        // Only a write carrying the member's own USERID and a token sets daily_news to Y and fills
        // dEndDate.
        assertEquals("0000", write(userId, "purchase-token"))
        val paid = memberInfo(uuid, token)!!.items!![0]
        assertEquals("Y", paid.subscribes!!.daily_news)
        assertNotEquals("", paid.dEndDate)

        assertTrue(member.sendCancelSubscribe("application/json", "Bearer $token", uuid, "email", "cw", "com.lanlatix.cwwebsite").execute().body()!!.success)
        // The server counts the cancel request against the member, and the test expects exactly
        // one.
        assertEquals(1, server.members.getValue(uuid).cancelRequests)
    }
}
