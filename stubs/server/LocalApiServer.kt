// Stand-in for the servers the app talks to (the daily API cw-daily/…, the member API /oauth/…, the
// two Google Form posts, Branch's sessions and short links, Facebook's Graph /me), which can't be
// had here. A plain JDK HttpServer on a free loopback port, started in-process by tests and by the
// start command; the app reaches it through the address setting cwwebsite.server
// (retrofit/ServerSetting), and it signs its answers with the key of the setting
// cwwebsite.hmac.<env> that util/HeaderHashForAPI reads.
// Content comes from stubs/server/seed.json (read from the project folder): its editions are served
// as today's, yesterday's, … edition in their order, and "{base}" in it becomes this server's
// address. Members, tokens, favourites, reading records, verification codes, subscriptions and
// the form posts are kept in memory and readable by tests. A member is unpaid until a purchase is
// written for it (or a test calls setSubscription).
package com.lanlatix.cwwebsite.stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.IsoFields
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class LocalApiServer(
    seedFile: File = File(System.getProperty("user.dir"), "stubs/server/seed.json"),
    /** The API environment whose key signs the answers ("production" or "develop"). */
    private val apiEnv: String = "production",
) {
    class Member(
        val uuid: String, val userId: String, var email: String, var name: String, var mobile: String,
        var password: String?, val registerFrom: String, val socialId: String?, var verified: Boolean,
    ) {
        /** yyyy/MM/dd of the end of the paid subscription; "" while unpaid. */
        var paidUntil = ""
        var tosAgreedFrom: String? = null
        var cancelRequests = 0
    }

    class Reading(val id: Int, val type: Int, val tts: Int, val loggedAt: String)
    class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String)

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    private val seed: JsonObject = JsonParser.parseString(seedFile.readText().replace("{base}", baseUrl)).asJsonObject
    private val day = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    // State, readable by tests.
    val members = linkedMapOf<String, Member>()
    val tokens = mutableMapOf<String, String>()                 // access token -> uuid
    val socialIds = mutableMapOf<String, String>()              // "google:<id_token>" … -> uuid
    val favourites = mutableMapOf<String, MutableList<String>>() // uuid -> article ids, oldest first
    val readings = mutableMapOf<String, MutableList<Reading>>()
    val verificationCodes = mutableMapOf<String, Pair<String, Long>>() // uuid -> code, sent at (ms)
    var verificationCodeLifetimeMillis = 10 * 60 * 1000L
    val purchases = mutableListOf<Map<String, String>>()
    val formPosts = mutableListOf<Request>()
    /** Raw answers a test sets for a path (e.g. "cw-daily/force_update"), sent as they are in place of the served one. */
    val cannedAnswers = mutableMapOf<String, String>()
    /** A test's change to the answers of a path ("/oauth/…"): the text is signed first, then changed (a tampered or broken body). */
    val alterAnswers = mutableMapOf<String, (String) -> String>()
    /** Facebook's Graph users by access token ("id", "name", "email"): /me answers the fields asked for, unknown tokens 404. */
    val graphUsers = mutableMapOf<String, JsonObject>()
    private var nextUserId = 100001

    companion object {
        /**
         * One server per JVM, started on first use, with the address setting cwwebsite.server
         * pointed at it (the app's API clients are built once per JVM); tests and the start command
         * use this one.
         */
        val shared: LocalApiServer by lazy { LocalApiServer().start().also { System.setProperty("cwwebsite.server", it.baseUrl) } }
    }

    fun start(): LocalApiServer {
        http.createContext("/") { ex -> synchronized(this) { serve(ex) } }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    /** The dates the seed's editions are served for: today, yesterday, … */
    fun editionDates(): List<String> = (0 until seed["editions"].asJsonArray.size()).map { LocalDate.now().minusDays(it.toLong()).format(day) }

    fun verificationCode(uuid: String): String? = synchronized(this) { verificationCodes[uuid]?.first }

    /** A test's own grant (or withdrawal) of the daily subscription. */
    fun setSubscription(uuid: String, paid: Boolean) = synchronized(this) {
        members.getValue(uuid).paidUntil = if (paid) LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) else ""
    }

    /** The X-Digital-Signature of a body, as the app checks it: Base64 of the hex HMAC-SHA256 of the escaped text. */
    fun signature(body: String): String {
        val escaped = StringBuilder()
        for (ch in body.replace("/", "\\/")) if (ch.code > 127) escaped.append(String.format("\\u%04x", ch.code)) else escaped.append(ch)
        val key = System.getProperty("cwwebsite.hmac.$apiEnv") ?: "local-stand-in-key"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        val hex = mac.doFinal(escaped.toString().toByteArray()).joinToString("") { "%02x".format(it) }
        return Base64.getEncoder().encodeToString(hex.toByteArray())
    }

    private fun serve(ex: HttpExchange) {
        val uri = ex.requestURI
        val query = (uri.rawQuery ?: "").let(::decodeForm).toMutableMap()
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (ex.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) query += decodeForm(body)
        val req = Request(ex.requestMethod, uri.path, query, ex.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.first() }, body)
        if (req.path.startsWith("/media/")) return media(ex, req.path)
        cannedAnswers[req.path.removePrefix("/")]?.let { return send(ex, 200, "application/json; charset=utf-8", it.toByteArray()) }
        val answer: JsonElement? = try { route(req) } catch (e: Exception) { envelope(false, "0001", "bad request: ${e.message}") }
        val text = answer?.toString() ?: return send(ex, 404, "text/plain", "not found".toByteArray())
        ex.responseHeaders.add("X-Digital-Signature", signature(text))
        send(ex, 200, "application/json; charset=utf-8", (alterAnswers[req.path]?.invoke(text) ?: text).toByteArray())
    }

    private fun route(r: Request): JsonElement? {
        val p = r.path.removePrefix("/")
        return when {
            p == "cw-daily/force_update" -> ok(seed["force_update"])
            p == "cw-daily/announcement" -> ok(seed["announcements"])
            p == "cw-daily/breaking_news" -> ok(JsonArray().apply {
                seed["breaking_news"].asJsonArray.sortedBy { it.asJsonObject["id"].asString.toInt() }
                    .let { if (r.query["sort"] == "desc") it.reversed() else it }
                    .take(r.query["limit"]?.toInt() ?: Int.MAX_VALUE).forEach(::add)
            })
            p.startsWith("cw-daily/v2/article-group/") -> edition(p.substringAfterLast('/'))
            p.startsWith("cw-daily/article/") -> seed["articles"].asJsonObject[p.substringAfterLast('/')]?.let { ok(array(it)) }
                ?: envelope(false, "0002", "no such article")
            p.startsWith("cw-daily/cwdb/article/") -> seed["cw_articles"].asJsonObject[p.substringAfterLast('/')]?.let { ok(array(it)) }
                ?: envelope(false, "0002", "no such article")
            p == "cw-daily/v2/tts/voices" -> ok(seed["voices"])
            p.startsWith("cw-daily/favorite/") -> favourite(r, p.removePrefix("cw-daily/favorite/"))
            p.startsWith("cw-daily/members/") -> reading(r, p.removePrefix("cw-daily/members/"))
            p.startsWith("oauth/") -> member(r, p.removePrefix("oauth/"))
            // Google Forms answers with an HTML page; this answers the JSON string "ok", signed
            // like the other answers.
            p.startsWith("forms/") && p.endsWith("/formResponse") -> { formPosts += r; com.google.gson.JsonPrimitive("ok") }
            p == "v1/install" || p == "v1/open" -> branchSession(r, p == "v1/install")
            p == "v1/url" -> branchLink(r)
            // With no fields asked for this answers {}, where the Graph API gives id and name; an
            // unknown token gets a 404 here but a 400 error from the Graph API.
            p.startsWith("graph/") && p.endsWith("/me") -> graphUsers[r.query["access_token"]]?.let { user ->
                JsonObject().apply { r.query["fields"].orEmpty().split(',').forEach { f -> user[f]?.let { add(f, it) } } }
            }
            else -> null
        }
    }

    // ---- content ----------------------------------------------------------------------------

    /** A day without an edition answers 404 with no JSON body: the app then shows "no article today" and steps back a day. */
    private fun edition(date: String): JsonElement? {
        val index = editionDates().indexOf(date)
        if (index < 0) return null
        val e = seed["editions"].asJsonArray[index].asJsonObject.deepCopy()
        e.addProperty("date", date)
        return ok(array(e))
    }

    private fun article(id: String): JsonObject? =
        (seed["articles"].asJsonObject[id] ?: seed["cw_articles"].asJsonObject[id])?.asJsonObject

    // ---- Branch's links ----------------------------------------------------------------------

    /** Branch's short links by their code ("s1", …): the data each carries, as made or last updated. */
    val branchLinks = linkedMapOf<String, JsonObject>()

    /** The SDK's POST makes {base}sN from its link data; the app's PUT `?url=<short link>` replaces that data. */
    private fun branchLink(r: Request): JsonElement? {
        val data = JsonParser.parseString(r.body).asJsonObject["data"]?.let { if (it.isJsonPrimitive) JsonParser.parseString(it.asString) else it }
        if (r.method == "PUT") {
            val code = r.query["url"]?.substringAfterLast('/')?.takeIf { it in branchLinks } ?: return null
            branchLinks[code] = data?.asJsonObject ?: JsonObject()
            return obj("url" to r.query["url"])
        }
        // Codes are s1, s2, … in the order links are made, and no branch_key is checked; Branch
        // makes random codes and refuses a request without a valid key.
        val code = "s${branchLinks.size + 1}"
        branchLinks[code] = data?.asJsonObject ?: JsonObject()
        return obj("url" to baseUrl + code)
    }

    /** A session start (v1/install, v1/open): an app link to one of the short links hands on that link's data. */
    private fun branchSession(r: Request, install: Boolean): JsonElement {
        val body = JsonParser.parseString(r.body).asJsonObject
        val link = body["android_app_link_url"]?.asString?.substringAfterLast('/')?.let { branchLinks[it] }
        val data = (link?.deepCopy() ?: JsonObject()).apply {
            addProperty("+clicked_branch_link", link != null)
            addProperty("+is_first_session", install)
        }
        val bundle = body["randomized_bundle_token"]?.asString ?: UUID.randomUUID().toString()
        return obj("session_id" to UUID.randomUUID().toString(), "randomized_bundle_token" to bundle,
            "randomized_device_token" to (body["randomized_device_token"]?.asString ?: UUID.randomUUID().toString()),
            "link" to "$baseUrl?%24randomized_bundle_token=$bundle", "data" to data.toString())
    }

    // ---- favourites -------------------------------------------------------------------------

    private fun favourite(r: Request, action: String): JsonElement {
        val uuid = r.query.getValue("uuid")
        if (uuid !in members) return envelope(false, "0002", "no such member")
        // add is sent without a token; the others carry the raw token.
        if (action != "add" && tokens[bearer(r)] != uuid) return envelope(false, "0097", "token expired")
        val list = favourites.getOrPut(uuid) { mutableListOf() }
        val ids = r.query["items"]?.let { JsonParser.parseString(it).asJsonArray.map { i -> i.asJsonObject["id"].asString } } ?: emptyList()
        return when (action) {
            "add" -> { ids.forEach { if (it !in list) list += it }; envelope(true, "0000", "") }
            "check" -> ok(JsonArray().apply { ids.forEach { add(obj("id" to it, "status" to if (it in list) "1" else "0")) } })
            "delete" -> { list.removeAll(ids); envelope(true, "0000", "") }
            "delete/all" -> { list.clear(); envelope(true, "0000", "") }
            "restore" -> {
                val rows = r.query["rows"]?.toInt() ?: 30
                val page = r.query["page"]?.toInt() ?: 1
                val ordered = if (r.query["order"] == "asc") list else list.reversed()
                val objects = JsonArray()
                ordered.drop((page - 1) * rows).take(rows).forEach { id ->
                    objects.add(obj("id" to id, "title" to article(id)?.get("title")?.asString, "channel" to article(id)?.get("channel")?.asString))
                }
                ok(array(JsonObject().apply {
                    addProperty("page", "$page"); addProperty("rows", "$rows"); addProperty("order", r.query["order"] ?: "desc")
                    add("objects", objects)
                }))
            }
            else -> envelope(false, "0001", "unknown favourite action")
        }
    }

    // ---- reading records ----------------------------------------------------------------------

    private fun reading(r: Request, action: String): JsonElement? {
        val uuid = tokens[bearer(r)] ?: return envelope(false, "0097", "token expired")
        val list = readings.getOrPut(uuid) { mutableListOf() }
        fun date(x: Reading) = LocalDate.parse(x.loggedAt.take(10))
        fun week(): Pair<LocalDate, LocalDate> {
            val w = r.query["week_of_year"]
            val start = if (w == null) LocalDate.now().with(java.time.DayOfWeek.MONDAY)
            else LocalDate.of(w.take(4).toInt(), 6, 1).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, w.takeLast(2).toLong()).with(java.time.DayOfWeek.MONDAY)
            return start to start.plusDays(6)
        }
        return when (action) {
            "content-viewed" -> {
                val b = Gson().fromJson(r.body, JsonObject::class.java)
                list += Reading(b["id"].asInt, b["type"].asInt, b["tts"]?.asInt ?: 0, b["logged_at"]?.asString ?: LocalDate.now().format(day) + " 00:00:00")
                envelope(true, "0000", "")
            }
            "reading/achievements" -> {
                val (start, end) = week()
                val count = list.count { date(it) in start..end }
                val items = JsonObject().apply {
                    addProperty("year", start.get(IsoFields.WEEK_BASED_YEAR)); addProperty("week_of_year", start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))
                    addProperty("start_date", start.format(day)); addProperty("end_date", end.format(day))
                    addProperty("reading_count", count); addProperty("level", minOf(5, 1 + count / 5))
                    addProperty("processing", LocalDate.now() in start..end)
                }
                envelope(true, "0000", "").apply { add("items", items) }
            }
            "reading/statistics" -> {
                val (start, end) = week()
                var total = 0
                val items = JsonArray()
                for (d in 0..6L) {
                    val dayReads = list.filter { date(it) == start.plusDays(d) }
                    total += dayReads.size
                    items.add(JsonObject().apply {
                        addProperty("date", start.plusDays(d).format(day)); addProperty("count", dayReads.size); addProperty("total", total)
                        add("articles", JsonArray().apply { dayReads.forEach { add(JsonObject().apply { addProperty("id", it.id); addProperty("type", it.type); addProperty("logged_at", it.loggedAt) }) } })
                    })
                }
                envelope(true, "0000", "").apply {
                    addProperty("start_date", start.format(day)); addProperty("end_date", end.format(day)); addProperty("total", total); add("items", items)
                }
            }
            "reading/preferences/channel-distribution" -> {
                val from = r.query["start_date"]?.let(LocalDate::parse) ?: LocalDate.MIN
                val to = r.query["end_date"]?.let(LocalDate::parse) ?: LocalDate.MAX
                val reads = list.filter { date(it) in from..to }
                val byChannel = reads.groupingBy { article("${it.id}")?.get("channel")?.asString ?: "其他" }.eachCount().toList()
                    .sortedBy { it.second }.let { if (r.query["sort"] == "asc") it else it.reversed() }
                ok(JsonArray().apply {
                    byChannel.forEachIndexed { i, (channel, n) ->
                        add(JsonObject().apply { addProperty("id", i + 1); addProperty("title", channel); addProperty("distribution_rate", n.toDouble() / reads.size) })
                    }
                })
            }
            "recommends/articles" -> {
                val read = list.map { "${it.id}" }.toSet()
                val articles = JsonArray()
                seed["articles"].asJsonObject.entrySet().filter { it.key !in read }.take(5).forEach { (id, a) ->
                    articles.add(JsonObject().apply {
                        addProperty("id", id.toInt()); addProperty("product", "cw-daily")
                        addProperty("title", a.asJsonObject["title"].asString); addProperty("channel", a.asJsonObject["channel"].asString)
                    })
                }
                ok(array(JsonObject().apply { addProperty("mode", "unread"); add("articles", articles) }))
            }
            else -> null
        }
    }

    // ---- members ----------------------------------------------------------------------------

    private fun member(r: Request, p: String): JsonElement? {
        val q = r.query
        val json by lazy { JsonParser.parseString(r.body).asJsonObject }
        return when (p) {
            "user/token" -> members.values.firstOrNull { it.email == q["account"] && it.password != null && it.password == q["password"] }
                ?.let { token(it.uuid) } ?: envelope(false, "0006", "帳號或密碼錯誤")
            "uuid/token" -> if (q["uuid"] in members) token(q.getValue("uuid")) else envelope(false, "0002", "no such member")
            "google/token", "facebook/token", "line/token" -> {
                val kind = p.substringBefore('/')
                socialIds[socialKey(kind, r)]?.let { token(it, lineForm = kind == "line") } ?: envelope(false, "0002", "not registered")
            }
            "member/login" -> {
                val m = members.values.firstOrNull { it.email == q["account"] && it.password != null && it.password == q["password"] }
                when {
                    m == null -> envelope(false, "0006", "帳號或密碼錯誤")
                    tokens[bearer(r)] != m.uuid -> envelope(false, "0097", "token expired")
                    else -> uuidItem(m.uuid)
                }
            }
            "member/login/google", "member/login/facebook", "member/login/line" -> {
                if (tokens[bearer(r)] == null) envelope(false, "0097", "token expired")
                else socialIds[socialKey(p.substringAfterLast('/'), r)]?.let { uuidItem(it) } ?: envelope(false, "0002", "not registered")
            }
            "member/register" -> if (members.values.any { it.email == q["email"] }) envelope(false, "0096", "此 Email 已註冊")
                else uuidItem(newMember(q.getValue("email"), q.getValue("name"), q.getValue("mobile"), q.getValue("password"), q["register_from"] ?: "", null).uuid)
            "member/register/google", "member/register/facebook", "member/register/line" -> {
                val kind = p.substringAfterLast('/')
                val key = socialKey(kind, r)
                // The account's e-mail and name: LINE's as sent, Facebook's from the Graph user of the token, Google's from the id token.
                val account = when (kind) {
                    "line" -> json
                    "google" -> googleClaims(q.getValue("id_token"))
                    else -> graphUsers[q.getValue("access_token")] ?: JsonObject()
                }
                val email = account["email"]?.asString ?: ""
                if (key in socialIds || (email.isNotEmpty() && members.values.any { it.email == email })) envelope(false, "0096", "已註冊")
                else {
                    val m = newMember(email, account["name"]?.asString ?: "", if (kind == "line") json["mobile"]?.asString ?: "" else q["mobile"] ?: "",
                        q["password"], q["register_from"] ?: kind, key.substringAfter(':'))
                    m.verified = true
                    socialIds[key] = m.uuid
                    uuidItem(m.uuid)
                }
            }
            "member/related-info" -> authorized(r) { relatedInfo(it) }
            "member/email/exist" -> if (members.values.any { it.email == q["email"] }) envelope(false, "0096", "此 Email 已註冊") else envelope(true, "0000", "")
            "member/app/verification-email/send" -> authorized(r) {
                verificationCodes[it.uuid] = "%04d".format((0..9999).random()) to System.currentTimeMillis() // the app takes 4 digits
                envelope(true, "0000", "")
            }
            "member/app/email/verify" -> authorized(r) {
                val sent = verificationCodes[it.uuid]
                when {
                    sent == null || sent.first != q["code"] -> envelope(false, "0002", "驗證碼錯誤")
                    System.currentTimeMillis() - sent.second > verificationCodeLifetimeMillis -> envelope(false, "0102", "驗證碼已過期")
                    else -> { it.verified = true; verificationCodes -= it.uuid; envelope(true, "0000", "") }
                }
            }
            "member/tos" -> authorized(r) { it.tosAgreedFrom = q["agree_from"]; envelope(true, "0000", "") }
            "member/logout" -> authorized(r) { m -> tokens.values.removeAll { it == m.uuid }; envelope(true, "0000", "") }
            "member/android/cancel-subscribe" -> authorized(r) { it.cancelRequests++; envelope(true, "0000", "") }
            "member/android/purchase_write" -> {
                val m = members.values.firstOrNull { it.userId == q["uid"] }
                val token = q["token"] ?: ""
                when {
                    // A refused purchase is still a successful call ("success": true): the app shows its message then.
                    m == null || purchases.any { it["token"] == token && it["uid"] != m.userId } -> envelope(true, "0003", "購買紀錄與帳號不符")
                    token.isEmpty() || q["product_id"].isNullOrEmpty() -> envelope(true, "0006", "購買資訊有誤")
                    else -> {
                        purchases += q
                        setSubscription(m.uuid, true)
                        envelope(true, "0000", "")
                    }
                }
            }
            else -> null
        }
    }

    /** A new member; its USERID is its e-mail address (a number only where it has none). */
    private fun newMember(email: String, name: String, mobile: String, password: String?, from: String, socialId: String?): Member {
        val m = Member(UUID.randomUUID().toString(), email.ifEmpty { "${nextUserId++}" }, email, name, mobile, password, from, socialId, verified = false)
        members[m.uuid] = m
        return m
    }

    private fun relatedInfo(m: Member): JsonElement {
        val paid = m.paidUntil.isNotEmpty() && m.paidUntil >= LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        val item = obj(
            "name" to m.name, "account" to m.email, "uuid" to m.uuid, "mobile" to m.mobile,
            "verification_status" to if (m.verified) "3" else "4", "register_from" to m.registerFrom,
            "USERID" to m.userId, "FNAME" to m.name, "EMAIL" to m.email, "cEndDate" to "", "wEndDate" to "", "wValidDate" to "",
            "dEndDate" to m.paidUntil, "eEndDate" to "",
        )
        item.add("subscribes", obj("daily_news" to if (paid) "Y" else "N", "magazine" to "N", "daily_platform" to if (paid) "2" else "",
            "platform" to "", "daily_subscribe" to if (paid) "1" else "", "web_access" to "N"))
        item.addProperty("social_id", m.socialId)
        item.addProperty("marketing_agreement", "1")
        item.addProperty("SUBNO", if (paid) "S${m.userId}" else "")
        return ok(array(item))
    }

    /** Who a social login names: Google's account by its id token's subject, Facebook's and LINE's by their access token. */
    private fun socialKey(kind: String, r: Request): String = "$kind:" + when (kind) {
        "line" -> JsonParser.parseString(r.body).asJsonObject["access_token"].asString
        "google" -> googleClaims(r.query.getValue("id_token"))["sub"].asString
        else -> r.query.getValue("access_token")
    }

    /** The claims of a Google id token (its middle part, Base64url JSON), as Google's sign-in issues it. */
    private fun googleClaims(idToken: String): JsonObject =
        JsonParser.parseString(String(Base64.getUrlDecoder().decode(idToken.split('.')[1]))).asJsonObject

    private fun authorized(r: Request, then: (Member) -> JsonElement): JsonElement {
        val uuid = tokens[bearer(r)]
        return if (uuid == null || uuid != r.query["uuid"]) envelope(false, "0097", "token expired") else then(members.getValue(uuid))
    }

    private fun token(uuid: String, lineForm: Boolean = false): JsonElement {
        val t = UUID.randomUUID().toString().replace("-", "")
        tokens[t] = uuid
        return ok(array(if (lineForm) obj("access_token" to t) else obj("access_token" to t, "token_type" to "Bearer")))
    }

    private fun uuidItem(uuid: String) = ok(array(obj("uuid" to uuid)))

    // ---- helpers ----------------------------------------------------------------------------

    private fun bearer(r: Request) = r.headers["authorization"]?.substringAfterLast(' ')

    private fun envelope(success: Boolean, code: String, msg: String) = JsonObject().apply {
        addProperty("success", success); addProperty("code", code); addProperty("msg", msg)
    }

    private fun ok(items: JsonElement) = envelope(true, "0000", "").apply { add("items", items) }
    private fun array(e: JsonElement) = JsonArray().apply { add(e) }
    private fun obj(vararg p: Pair<String, String?>) = JsonObject().apply { p.forEach { addProperty(it.first, it.second) } }

    private fun decodeForm(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** Images of the seed (a 1×1 PNG) and its audio (a second of silence as WAV). */
    private fun media(ex: HttpExchange, path: String) = when {
        path.endsWith(".png") -> send(ex, 200, "image/png", Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))
        path.endsWith(".wav") -> {
            val n = 8000
            val wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            wav.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
                .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
            repeat(n) { wav.put(128.toByte()) }
            send(ex, 200, "audio/wav", wav.array())
        }
        else -> send(ex, 404, "text/plain", "not found".toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
