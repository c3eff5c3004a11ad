/*
 * Shows one daily quote or key-number entry passed in through Intent extras and records locally
 * that the current user has read its article. An intro Lottie animation plays first, and when it
 * ends the share area fades in. onCreate must run first: it reads the extras, opens both Realm
 * instances and queries the existing records. onResume then uses those query results to insert or
 * update the read record inside a Realm transaction. Sharing loads the entry's photo with Picasso,
 * writes it to the external cache and passes a FileProvider URI to a chooser, while tapping the
 * quote opens its link after a short dialog. Views, shares and clicks are logged as Firebase
 * Analytics events.
 */
package com.lanlatix.cwwebsite.article

import android.animation.Animator
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.databinding.ActivityKeywordDailyBinding
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

class DailyKeywordActivity : ComponentActivity() {

    val TAG = "DailyKeywordActivity"

    /**
     * Realm configuration and instance for the read-record database; both are set in initRealmDB,
     * and the instance is closed in onDestroy.
     */
    var articleListDataConfig: RealmConfiguration? = null
    var articleListDataRealm: Realm? = null
    /**
     * Records whose articleDate equals the date from the extras; an empty result means this date
     * has no record yet, and onResume uses that to choose between creating and updating.
     */
    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    /**
     * Every stored record; it is used only to check the 30-record cap before an insert.
     */
    var articleListTotalSize: RealmResults<ArticleListDataDB>? = null

    var announcementDataConfig: RealmConfiguration? = null
    var announcementDataRealm: Realm? = null
    var binding: ActivityKeywordDailyBinding? = null

    lateinit var articleData: ArticleListData
    lateinit var articleDate: String
    /**
     * Parses articleDate (year-month-day pattern) into the inputDate field, which the cap uses to
     * find the oldest record.
     */
    var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)
    /**
     * Set once in onCreate to TYPE_KEYWORD or TYPE_KEY_MATRICS; it decides which set of views is
     * visible.
     */
    var type: String? = null

    companion object {
        const val KEY_KEYWORD_DATA: String = "key_keyword_data"
        const val KEY_ARTICLE_DATE: String = "key_article_date"

        const val TYPE_KEYWORD: String = "type_keyword"
        const val TYPE_KEY_MATRICS: String = "type_key_metrics"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window now draws behind the system bars, which is why the insets listener below pads
        // the back button and share card by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Clearing the light-status-bar bit requests light status bar icons whatever the theme.
        window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility
                and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_keyword_daily)
        val activity = this

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.decorView.isForceDarkAllowed = false
        }
        // Load the back icon from a light-mode context
        val configuration = Configuration(this.resources.configuration)
        // Only the night bits of uiMode are replaced, so the other uiMode bits stay as they are
        // and resources resolve as in light mode.
        configuration.uiMode = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_NO
        val context = activity.createConfigurationContext(configuration)

        val drawableBack = AppCompatResources.getDrawable(
            context,
            R.drawable.icon_article_back
        )
        // mutate gives this view its own drawable state, so clearing the tint below does not
        // change other users of the same drawable.
        drawableBack?.mutate()?.also { drawable ->
            binding!!.ivBack.setImageDrawable(drawable)
        }
        ImageViewCompat.setImageTintList(binding!!.ivBack, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding!!.ivBack.isForceDarkAllowed = false
        }

        // Runs on each insets dispatch and recomputes the margins from scratch, so repeated
        // dispatches do not add up. For example, a 24 px status bar gives a top margin of 24 px
        // plus 20 dp as converted by Utility.dp2px.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            binding!!.ivBack.layoutParams = (binding!!.ivBack.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = systemBars.top + Utility.dp2px(20f, activity).toInt()
            }

            binding!!.cvKeywordShare.layoutParams = (binding!!.cvKeywordShare.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.bottomMargin = systemBars.bottom + Utility.dp2px(20f, activity).toInt()
            }

            insets
        }

        // Both extras are required: the caller must put an ArticleListData under KEY_KEYWORD_DATA
        // and a date string under KEY_ARTICLE_DATE.
        articleData = intent.extras?.getSerializable(KEY_KEYWORD_DATA) as ArticleListData
        articleDate = intent.extras?.getString(KEY_ARTICLE_DATE)!!


        // Only wisdomQuote.type 2 selects the key-number layout; any other value, such as 1 or 0,
        // keeps the keyword layout.
        type = TYPE_KEYWORD
        if (articleData.wisdomQuote!!.type == 2) {
            type = TYPE_KEY_MATRICS
        }

        when(type) {
            TYPE_KEYWORD -> {
                binding!!.htmlTextview.visibility = View.VISIBLE
                binding!!.keywordAuthor.visibility = View.VISIBLE
                binding!!.tvKeyMatrics.visibility = View.GONE
                binding!!.tvKeyMatricsUnit.visibility = View.GONE
                binding!!.matricsHtmlTextview.visibility = View.GONE
                binding!!.keywordTitle.text = getString(R.string.text_keyword_daily)
                binding!!.htmlTextview.text = articleData.wisdomQuote!!.content
                binding!!.keywordAuthor.text = articleData.wisdomQuote!!.source

                // The share label and card appear only when the quote has a non-empty photo URL,
                // because sharing sends that photo.
                if (!articleData.wisdomQuote!!.photo.isNullOrEmpty()) {
                    binding!!.tvKeywordShare.visibility = View.VISIBLE
                    binding!!.cvKeywordShare.visibility = View.VISIBLE
                } else {
                    binding!!.tvKeywordShare.visibility = View.GONE
                    binding!!.cvKeywordShare.visibility = View.GONE
                }
            }
            TYPE_KEY_MATRICS -> {
                binding!!.htmlTextview.visibility = View.GONE
                binding!!.keywordAuthor.visibility = View.GONE
                binding!!.tvKeyMatrics.visibility = View.VISIBLE
                binding!!.tvKeyMatricsUnit.visibility = View.VISIBLE
                binding!!.matricsHtmlTextview.visibility = View.VISIBLE
                binding!!.keywordTitle.text = getString(R.string.text_key_metrics)
                binding!!.tvKeyMatrics.text = articleData.wisdomQuote!!.content
                // The key-number layout also needs additional_info, whose supplement is shown as
                // the unit next to the number.
                binding!!.tvKeyMatricsUnit.text = articleData.wisdomQuote!!.additional_info!!.supplement
                binding!!.matricsHtmlTextview.text = articleData.wisdomQuote!!.source

                if (!articleData.wisdomQuote!!.photo.isNullOrEmpty()) {
                    binding!!.tvKeywordShare.visibility = View.VISIBLE
                    binding!!.cvKeywordShare.visibility = View.VISIBLE
                } else {
                    binding!!.tvKeywordShare.visibility = View.GONE
                    binding!!.cvKeywordShare.visibility = View.GONE
                }
            }
        }

        // When the animation ends, onAnimationEnd hides the animation view and fades
        // layoutKeywordShare from alpha 0 to 1 over 1000 ms.
        binding!!.lottieAnimationView.playAnimation()
        binding!!.lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                binding!!.lottieAnimationView.visibility = View.GONE
                binding!!.layoutKeywordShare.alpha = 0f
                binding!!.layoutKeywordShare
                    .animate()
                    .alpha(1f)
                    .setDuration(1000)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        binding?.ivBack?.setOnClickListener {
            activity.finish()
        }

        // Tapping the quote shows the redirect dialog; the link itself opens only when that dialog
        // is dismissed.
        binding?.layoutKeywordShareInner?.setOnClickListener {
            showIntentKeywordPageWarning(activity.articleData.wisdomQuote?.link!!)
        }

        // Swallow clicks while the animation covers the screen
        binding?.lottieAnimationView?.setOnClickListener {

        }

        // The card is shown only when a photo exists, but the photo is checked again here before
        // loading.
        binding?.cvKeywordShare?.setOnClickListener {
            if (!activity.articleData.wisdomQuote!!.photo.isNullOrEmpty()) {
                // Picasso delivers the bitmap to this Target; on failure nothing is shared and no
                // event is sent.
                Picasso.get()
                    .load(activity.articleData.wisdomQuote!!.photo)
                   .into(object : Target {
                       override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                           // A null URI, which comes from any failure while writing the cache
                           // file, skips both the event and the share intent.
                           val uri = activity.getBitmapUriFromView(bitmap)
                           uri?.let {
                               val map = HashMap<String, String>()
                               map["id"] = activity.articleData.wisdomQuote!!.id ?: ""
                               map["content"] = activity.articleData.wisdomQuote!!.content ?: ""
                               map["position"] = "article"
                               activity.sendFirebaseEvent("quote_share", map)

                               // Picks the label that goes into the share text; type 2 gets the
                               // key-number wording, and every other type gets the keyword
                               // wording.
                               val typeStr = when(activity.articleData.wisdomQuote!!.type) {
                                   1 -> "每日關鍵句"
                                   2 -> "每日關鍵數字"
                                   else -> "每日關鍵句"
                               }

                               val shareIntent = Intent(Intent.ACTION_SEND)
                               shareIntent.type = "image/*"
                               shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                               shareIntent.putExtra(Intent.EXTRA_SUBJECT, "晨光週刊")
                               shareIntent.putExtra(Intent.EXTRA_TEXT, "我想你會喜歡來自《晨光週刊》APP的${typeStr}，在這裡你可以看到更多精彩的內容。\nhttps://applink.example")
                               shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                               shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                               startActivity(Intent.createChooser(shareIntent, "晨光週刊一句"))
                           }
                       }
                       override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
                       override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                   })
            }
        }

        // Must run before initLocalUserReadData, which queries articleListDataRealm; a null Realm
        // would leave both result fields null.
        initRealmDB()
        initLocalUserReadData(articleDate)

        // Logged once per onCreate, so a recreated activity logs another view.
        val map = HashMap<String, String>()
        map["id"] = activity.articleData.wisdomQuote!!.id ?: ""
        map["content"] = activity.articleData.wisdomQuote!!.content ?: ""
        map["position"] = "article"
        sendFirebaseEvent("quote_view", map)
    }

    override fun onResume() {
        super.onResume()

        // Reading is recorded only for paying members or when article_status is "1"; otherwise
        // onResume changes nothing.
        val localDataManger: LocalDataManger = LocalDataManger.getInstance(this)!!;
        try {
            if (localDataManger.isPayMember!! || articleData.article_status.equals("1") ) {
                Timber.d(MainActivity.TAG + ", point11")
                // articleListAlreadyExits is a live Realm result, so once a record for this date
                // has been inserted it is no longer empty, and later resumes take the update
                // branch.
                if (articleListAlreadyExits != null && articleListAlreadyExits?.size == 0) {
                    articleListDataRealm?.executeTransaction { realm: Realm ->
                        // Cap the stored dates at 30 entries
                        if (articleListTotalSize?.size == 30) {
                            // Sorting by inputDate ascending makes index 0 the oldest date. For
                            // example, with 30 records stored, the oldest is removed and the new
                            // one brings the count back to 30.
                            articleListDataRealm
                                ?.where(ArticleListDataDB::class.java)
                                ?.sort("inputDate", Sort.ASCENDING)
                                ?.findAll()?.deleteFromRealm(0)
                        }

                        // articleDate is passed as the primary key value, so each date has at most
                        // one record.
                        val dbBean = realm.createObject(ArticleListDataDB::class.java, articleDate)
                        dbBean.inputDate = sdf.parse(articleDate)

                        val userDataDb =
                            realm.createObject(UserData::class.java)
                        userDataDb.userId = currentUserId
                        userDataDb.readArticleList = RealmList(
                            articleData.id
                        )

                        dbBean.userData = RealmList(userDataDb)
                    }
                } else {
                    articleListDataRealm?.executeTransaction {

                        // Looks up the record for this date using the same articleDate as the
                        // query in initLocalUserReadData.
                        val dbBean: ArticleListDataDB? = it.where(ArticleListDataDB::class.java)
                            ?.equalTo("articleDate", articleDate)
                            ?.findFirst()

                        val userDataDb =
                            dbBean!!.userData!!.where().equalTo("userId", currentUserId)
                                .findFirst()
                        // The first visit by this user id for this date gets a new UserData entry
                        // holding only this article id.
                        if (userDataDb == null) {
                            val userDataDb =
                                UserData()
                            userDataDb.userId = currentUserId
                            userDataDb.readArticleList = RealmList(
                                articleData.id
                            )

                            dbBean.userData!!.add(userDataDb)
                        } else {
                            // The article id is appended only if it is not already there, so
                            // repeated visits do not duplicate entries in readArticleList.
                            var shouldAdd = true
                            userDataDb.readArticleList!!.forEach {
                                if (articleData.id.equals(it)) {
                                    shouldAdd = false
                                }
                            }

                            if (shouldAdd) {
                                userDataDb.readArticleList!!.add(articleData.id)
                            }
                        }
                    }
                }
            }
        } catch (error: IndexOutOfBoundsException) {
        }
    }

    /**
     * The Realms are closed before super.onDestroy; results taken from them, including the two
     * query fields, cannot be used afterwards.
     */
    override fun onDestroy() {
        announcementDataRealm?.close()
        articleListDataRealm?.close()
        super.onDestroy()
    }

    /**
     * Copies each map entry into the Bundle as a string parameter and logs it, then sends the
     * event under eventName.
     */
    protected fun sendFirebaseEvent(eventName: String, hashMap: HashMap<String, String>) {
        Timber.d("$TAG, sendFirebaseEvent------------------------------------");
        Timber.d("$TAG, sendFirebaseEvent, eventName = $eventName");
        val bundle = Bundle()
        for ((key, value) in hashMap) {
            bundle.putString(key, value)
            Timber.d("$TAG sendFirebaseEvent, key = $key, value = $value");
        }
        Timber.d("$TAG, sendFirebaseEvent------------------------------------");
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    /**
     * Writes the bitmap as a PNG, named by the current time in milliseconds, into the external
     * cache and returns a content URI from FileProvider under the given authority. PNG is
     * lossless, so the quality of 90 has no effect, and any exception yields null.
     */
    fun getBitmapUriFromView(bmp: Bitmap?): Uri? {
        return try {
            val file = File(this.externalCacheDir, System.currentTimeMillis().toString() + ".png")
            val out = FileOutputStream(file)
            bmp?.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            FileProvider.getUriForFile(this, "com.lanlatix.cwwebsite.provider", file);
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Shows a non-cancelable dialog with transparent backgrounds, logs a quote_click event, and
     * dismisses the dialog after 1000 ms on the main thread. The dismiss listener then opens url
     * with ACTION_VIEW, limited to one browser package.
     */
    fun showIntentKeywordPageWarning(url: String) {
        val dialog = MaterialDialog(this).customView(
            R.layout.layout_intent_keyword,
            noVerticalPadding = true,
            dialogWrapContent = true
        ).cancelable(false)

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.view.setBackgroundColor(Color.TRANSPARENT)

        val activity = this
        val listener = DialogInterface.OnDismissListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage("com.android.chrome")
            activity.startActivity(intent)
        }
        dialog.setOnDismissListener(listener)

        val map = HashMap<String, String>()
        map["id"] = activity.articleData.wisdomQuote!!.id ?: ""
        map["content"] = activity.articleData.wisdomQuote!!.content ?: ""
        map["link"] = activity.articleData.wisdomQuote!!.link ?: ""
        map["position"] = "article"
        sendFirebaseEvent("quote_click", map)

        Handler(Looper.getMainLooper()).postDelayed({
            dialog.dismiss()
        }, 1000L)
    }

    /**
     * Falls back to "visitor" when the stored user id string is empty, so all visitors share a
     * single UserData entry per date.
     */
    fun getCurrentUserId(): String {
        val localDataManger: LocalDataManger = LocalDataManger.getInstance(this)!!
        var userId = localDataManger.userId.toString()
        if (userId.isEmpty()) {
            userId = "visitor"
        }
        return userId
    }

    /**
     * The property's default JVM getter would be named getCurrentUserId and clash with the
     * function above; JvmName gives the getter a different name.
     */
    @get:JvmName("currentUserIdProperty")
    val currentUserId: String
        get() = getCurrentUserId()

    /**
     * Both configurations allow queries and writes on the UI thread, which the executeTransaction
     * calls in onResume rely on because they run on the main thread.
     */
    private fun initRealmDB() {

        announcementDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("AnnouncementData")
            .build()
        announcementDataRealm = announcementDataConfig?.let {
            Realm.getInstance(it)
        }

        articleListDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("ArticleListDB")
            .build()

        articleListDataRealm = articleListDataConfig?.let {
            Realm.getInstance(it)
        }
    }

    /**
     * Fills the two query fields that onResume reads; date is the articleDate key to look up.
     */
    fun initLocalUserReadData(date: String) {
        articleListAlreadyExits = articleListDataRealm?.where(ArticleListDataDB::class.java)
            ?.equalTo("articleDate", date)
            ?.findAll()

        articleListTotalSize = articleListDataRealm?.where(ArticleListDataDB::class.java)?.findAll()
    }
}
