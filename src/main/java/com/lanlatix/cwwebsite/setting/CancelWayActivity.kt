/*
 * Shows the steps for cancelling a subscription, choosing the text by how the member paid.
 * onCreate reads string flags from the LocalDataManger singleton and routes to one of four filler
 * methods. Each filler rewrites chosen step TextViews and shows or hides the later sections. Step
 * views a filler is not given keep the text and visibility from the layout. The platFromChunghwa
 * path turns the header into a tappable link and hides every step. The other fillers call
 * resetMainContentStyle so the header carries no link handling. The skip button and the toolbar
 * both close the screen.
 */
package com.lanlatix.cwwebsite.setting

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.util.LocalDataManger

class CancelWayActivity : BaseActivity() {

    /**
     * Assigned at the top of onCreate before any read, so the lateinit access never sees an unset
     * field.
     */
    private lateinit var localDataManger: LocalDataManger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_way)

        // The !! throws a NullPointerException if getInstance returns null, so the screen cannot
        // open without the data manager.
        localDataManger = LocalDataManger.getInstance(this)!!


        // Of content1..content8, the fillers rewrite only the even-numbered views (2, 4, 6, 8).
        // The odd ones keep their layout text and are only ever hidden, by hideSteps.
        val toolar = findViewById<Toolbar>(R.id.cancel_way_toolbar)
        val skipButton = findViewById<Button>(R.id.cancel_way_skip)
        val cancel3s1 = findViewById<TextView>(R.id.cancel_way_content)
        val cancel3s1step1 = findViewById<TextView>(R.id.cancel_way_content1)
        val cancel3s1step2 = findViewById<TextView>(R.id.cancel_way_content2)
        val cancel3s1step3 = findViewById<TextView>(R.id.cancel_way_content3)
        val cancel3s1step4 = findViewById<TextView>(R.id.cancel_way_content4)
        val cancel3s1step5 = findViewById<TextView>(R.id.cancel_way_content5)
        val cancel3s1step6 = findViewById<TextView>(R.id.cancel_way_content6)
        val cancel3s1step7 = findViewById<TextView>(R.id.cancel_way_content7)
        val cancel3s1step8 = findViewById<TextView>(R.id.cancel_way_content8)
        val cancel3s2 = findViewById<TextView>(R.id.cancel_way_content9)
        val cancel3s2step1 = findViewById<TextView>(R.id.cancel_way_content10)
        val cancel3s2step2 = findViewById<TextView>(R.id.cancel_way_content11)
        val cancel3s2step3 = findViewById<TextView>(R.id.cancel_way_content12)
        val cancel3s3 = findViewById<TextView>(R.id.cancel_way_content13)

        // A branch is taken only for exactly "Y" or "N", and only when dailyNewMember is also "Y".
        // Any other combination leaves the layout's default content untouched.
        if(localDataManger.webMember == "Y"){
            if (localDataManger.dailyNewMember=="Y"){
                // The platform checks are separate ifs on the same value, so at most one of them
                // matches. A value outside the handled codes changes nothing.
                if (localDataManger.dailyMemberPlatform.equals("7"))
                {
                    // hideSteps must run alongside this call, because platFromChunghwa only
                    // replaces the header text and does not touch any step view.
                    platFromChunghwa(cancel3s1)
                    hideSteps(
                        cancel3s1step1,
                        cancel3s1step2,
                        cancel3s1step3,
                        cancel3s1step4,
                        cancel3s1step5,
                        cancel3s1step6,
                        cancel3s1step7,
                        cancel3s1step8,
                        cancel3s2,
                        cancel3s2step1,
                        cancel3s2step2,
                        cancel3s2step3,
                        cancel3s3
                    )
                }
                if (localDataManger.dailyMemberPlatform.equals("1")) {
                    platFromIos(
                        cancel3s1,
                        cancel3s1step2,
                        cancel3s1step4,
                        cancel3s1step6,
                        cancel3s1step8,
                        cancel3s2step1,
                        cancel3s2,
                        cancel3s2step2,
                        cancel3s2step3,
                        cancel3s3
                    )
                }
                if (localDataManger.dailyMemberPlatform.equals("2")) {
                    platFromAndroid(
                        cancel3s1,
                        cancel3s1step2,
                        cancel3s1step4,
                        cancel3s1step6,
                        cancel3s1step8,
                        cancel3s2step1,
                        cancel3s2,
                        cancel3s2step2,
                        cancel3s2step3,
                        cancel3s3
                    )
                }
                // platFromWebOrNone takes cancel3s2step1, cancel3s2step3, cancel3s2 in a different
                // order from the other fillers. Arguments bind by position, so any reorder has to
                // change the signature and every call together.
                if (localDataManger.dailyMemberPlatform.equals("3")) {
                    platFromWebOrNone(
                        cancel3s1,
                        cancel3s1step2,
                        cancel3s1step4,
                        cancel3s1step6,
                        cancel3s1step8,
                        cancel3s2step1,
                        cancel3s2step3,
                        cancel3s2,
                        cancel3s2step2,
                        cancel3s3
                    )
                }
                // Daily platform "4" defers to the member platform
                if (localDataManger.dailyMemberPlatform.equals("4")) {
                    // For daily platform "4", memberPlatform picks the filler. For example,
                    // memberPlatform "2" gives the Google Play steps.
                    if (localDataManger.memberPlatform.equals("1")) {
                        platFromIos(
                            cancel3s1,
                            cancel3s1step2,
                            cancel3s1step4,
                            cancel3s1step6,
                            cancel3s1step8,
                            cancel3s2step1,
                            cancel3s2,
                            cancel3s2step2,
                            cancel3s2step3,
                            cancel3s3
                        )
                    }
                    if (localDataManger.memberPlatform.equals("2")) {
                        platFromAndroid(
                            cancel3s1,
                            cancel3s1step2,
                            cancel3s1step4,
                            cancel3s1step6,
                            cancel3s1step8,
                            cancel3s2step1,
                            cancel3s2,
                            cancel3s2step2,
                            cancel3s2step3,
                            cancel3s3
                        )
                    }
                    if (localDataManger.memberPlatform.equals("3")) {
                        platFromWebOrNone(
                            cancel3s1,
                            cancel3s1step2,
                            cancel3s1step4,
                            cancel3s1step6,
                            cancel3s1step8,
                            cancel3s2step1,
                            cancel3s2step3,
                            cancel3s2,
                            cancel3s2step2,
                            cancel3s3
                        )
                    }
                    // Member platforms "3", "4" and "5" all lead to the same web instructions.
                    if (localDataManger.memberPlatform.equals("4")) {

                        platFromWebOrNone(
                            cancel3s1,
                            cancel3s1step2,
                            cancel3s1step4,
                            cancel3s1step6,
                            cancel3s1step8,
                            cancel3s2step1,
                            cancel3s2step3,
                            cancel3s2,
                            cancel3s2step2,
                            cancel3s3
                        )
                    }

                    if (localDataManger.memberPlatform.equals("5")) {
                        platFromWebOrNone(
                            cancel3s1,
                            cancel3s1step2,
                            cancel3s1step4,
                            cancel3s1step6,
                            cancel3s1step8,
                            cancel3s2step1,
                            cancel3s2step3,
                            cancel3s2,
                            cancel3s2step2,
                            cancel3s3
                        )
                    }


                }

            }
        }

        // Mirrors the "Y" branch but has no "4" case. For a non-web member whose daily platform is
        // "4", the layout content stays as is.
        if(localDataManger.webMember == "N"){
            if (localDataManger.dailyNewMember=="Y"){
                if (localDataManger.dailyMemberPlatform.equals("7"))
                {
                    platFromChunghwa(cancel3s1)
                    hideSteps(
                        cancel3s1step1,
                        cancel3s1step2,
                        cancel3s1step3,
                        cancel3s1step4,
                        cancel3s1step5,
                        cancel3s1step6,
                        cancel3s1step7,
                        cancel3s1step8,
                        cancel3s2,
                        cancel3s2step1,
                        cancel3s2step2,
                        cancel3s2step3,
                        cancel3s3
                    )
                }
                if (localDataManger.dailyMemberPlatform.equals("1")) {
                    platFromIos(
                        cancel3s1,
                        cancel3s1step2,
                        cancel3s1step4,
                        cancel3s1step6,
                        cancel3s1step8,
                        cancel3s2step1,
                        cancel3s2,
                        cancel3s2step2,
                        cancel3s2step3,
                        cancel3s3
                    )
                }
                if (localDataManger.dailyMemberPlatform.equals("2")) {
                    platFromAndroid(
                        cancel3s1,
                        cancel3s1step2,
                        cancel3s1step4,
                        cancel3s1step6,
                        cancel3s1step8,
                        cancel3s2step1,
                        cancel3s2,
                        cancel3s2step2,
                        cancel3s2step3,
                        cancel3s3
                    )
                }
                if (localDataManger.dailyMemberPlatform.equals("3")) {
                    platFromWebOrNone(
                        cancel3s1,
                        cancel3s1step2,
                        cancel3s1step4,
                        cancel3s1step6,
                        cancel3s1step8,
                        cancel3s2step1,
                        cancel3s2step3,
                        cancel3s2,
                        cancel3s2step2,
                        cancel3s3
                    )
                }

            }
        }

        // Both exits just finish the activity. Nothing is saved or returned to the caller.
        skipButton.setOnClickListener {
            finish()
        }

        // The listener sits on the whole toolbar view, so a tap anywhere on it closes the screen,
        // not only on a navigation icon.
        toolar.setOnClickListener {
            finish()
        }

    }

    /**
     * Fills the Google Play steps and shows only the second section's header and its first line.
     * The rest of section two and section three are hidden. Visibility is set in both directions,
     * so the result does not depend on the layout defaults.
     */
    private fun platFromAndroid(
        cancel3s1: TextView,
        cancel3s1step2: TextView,
        cancel3s1step4: TextView,
        cancel3s1step6: TextView,
        cancel3s1step8: TextView,
        cancel3s2step1: TextView,
        cancel3s2: TextView,
        cancel3s2step2: TextView,
        cancel3s2step3: TextView,
        cancel3s3: TextView
    ) {
        cancel3s1.text = "您是透過 Google Play 程式內訂閱，請利用以下步驟取消訂閱。"

        cancel3s1step2.text = "進入手機中的「Play 商店」。"

        cancel3s1step4.text = "點擊畫面右上角您的Google帳號圖示。"

        cancel3s1step6.text = "在開啟的選單中進入「付款與訂閱」，選單中即可找到「訂閱」管理功能。"

        cancel3s1step8.text = "找到「天下雜誌」後點擊進入，畫面中即可看到「取消訂閱」按鈕。"

        cancel3s2step1.text = "確認後即完成解除訂閱的服務。"

        // These views are left VISIBLE for this platform because cancel3s2step1 carries the
        // closing confirmation line set just above.
        cancel3s2.visibility = View.VISIBLE
        cancel3s2step1.visibility = View.VISIBLE
        cancel3s2step2.visibility = View.GONE
        cancel3s2step3.visibility = View.GONE
        cancel3s3.visibility = View.GONE

        resetMainContentStyle(cancel3s1)
    }

    /**
     * Fills the Apple steps and hides everything after section one. cancel3s1 is nullable here,
     * but the !! below throws if null is passed.
     */
    private fun platFromIos(
        cancel3s1: TextView?,
        cancel3s1step2: TextView,
        cancel3s1step4: TextView,
        cancel3s1step6: TextView,
        cancel3s1step8: TextView,
        cancel3s2step1: TextView,
        cancel3s2: TextView,
        cancel3s2step2: TextView,
        cancel3s2step3: TextView,
        cancel3s3: TextView
    ) {
        cancel3s1!!.text = "您是透過 Apple 程式內訂閱，請利用以下步驟取消訂閱。"

        cancel3s1step2.text = "從手機桌面進入「設定」功能。"

        cancel3s1step4.text = "點擊畫面最上方Apple ID的管理，查看您的「媒體與購買項目」。"

        cancel3s1step6.text = "在您的帳號設定的選項中，選擇「訂閱項目」。"

        cancel3s1step8.text = "找到「天下雜誌」後點擊進入，畫面中即會看到「取消訂閱」的按鈕。"

        cancel3s2step1.text = "若您在畫面中顯示紅色的到期日期，表示訂閱已取消。"

        // All of the second and third sections are hidden, so for this platform the instructions
        // end with the fourth rewritten step.
        cancel3s2.visibility = View.GONE
        cancel3s2step1.visibility = View.GONE
        cancel3s2step2.visibility = View.GONE
        cancel3s2step3.visibility = View.GONE
        cancel3s3.visibility = View.GONE

        resetMainContentStyle(cancel3s1)
    }

    /**
     * Fills the website steps and is the only filler that makes every later section visible,
     * including the questionnaire lines in cancel3s2step1 and cancel3s2step3.
     */
    private fun platFromWebOrNone(
        cancel3s1: TextView,
        cancel3s1step2: TextView,
        cancel3s1step4: TextView,
        cancel3s1step6: TextView,
        cancel3s1step8: TextView,
        cancel3s2step1: TextView,
        cancel3s2step3: TextView,
        cancel3s2: TextView,
        cancel3s2step2: TextView,
        cancel3s3: TextView
    ) {
        cancel3s1.text = "您是透過 天下雜誌官網 進行訂閱，請利用以下步驟取消訂閱。"
        cancel3s1step2.text = "請先進入天下網站，並登入您的會員帳號。"
        cancel3s1step4.text = "進入會員中心後，請透過選單進入「訂閱管理」功能。"
        cancel3s1step6.text = "畫面會詳列您目前正在訂閱中的項目。如果您正在訂閱中，可以看到下次扣款的金額與日期。"
        cancel3s1step8.text = "點擊畫面中的「取消自動續訂」，並進行資料的確認，即可解除訂閱。"
        cancel3s2step1.text = "填寫取消續訂問卷，幫助天下做得更好。"
        cancel3s2step3.text = "成功送出問卷，即取消成功囉！"

        cancel3s2.visibility = View.VISIBLE
        cancel3s2step1.visibility = View.VISIBLE
        cancel3s2step2.visibility = View.VISIBLE
        cancel3s2step3.visibility = View.VISIBLE
        cancel3s3.visibility = View.VISIBLE

        resetMainContentStyle(cancel3s1)
    }

    /**
     * Replaces the header with a fixed notice and makes one phrase inside it open a web page. It
     * leaves every other view alone; onCreate hides those with hideSteps.
     */
    private fun platFromChunghwa(cancel3s1: TextView) {
        val fullText = "由於您從中華電信付款訂閱，查詢訂閱資訊，請至中華電信「我的服務中心」。\n\n若欲取消訂閱，請於中華電信各地服務中心、特約中心或客服中心辦理（手機直撥 123（中華行動電話直撥）或撥打免付費客服專線 0800-080-123 由專人協助）。"
        val linkText = "我的服務中心"
        // end is computed even when indexOf returns -1. For example, if the phrase started at
        // index 20, the span would cover 20 up to 20 plus the phrase length. A miss gives -1 and
        // is caught by the guard below.
        val start = fullText.indexOf(linkText)
        val end = start + linkText.length
        val spannable = SpannableString(fullText)

        // If the phrase is missing, the header still shows the plain text with no link. This
        // avoids setSpan throwing on a negative start.
        if (start >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#007AFF")),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // A ClickableSpan only receives taps when the TextView has a LinkMovementMethod, which
            // is set after the text is assigned.
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: android.view.View) {
                        val url = "https://123.cht.com.tw/Contract"
                        // runCatching swallows the exception startActivity throws when no app
                        // handles the VIEW intent, so a device without a browser ignores the tap
                        // instead of crashing.
                        runCatching {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }

                    // Overriding updateDrawState drops the default link underline and keeps the
                    // link in the same blue as the ForegroundColorSpan, so the phrase looks plain
                    // apart from its colour.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = Color.parseColor("#007AFF")
                    }
                },
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The spannable is assigned before the movement method is set. Together these make the
        // span both styled and clickable.
        cancel3s1.text = spannable
        cancel3s1.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the TextView from painting a selection box over the phrase
        // while it is pressed.
        cancel3s1.highlightColor = Color.TRANSPARENT
        cancel3s1.setLinkTextColor(Color.parseColor("#007AFF"))
    }
    /**
     * GONE removes each view from layout entirely, so the header is left alone with no empty gaps
     * where steps used to be.
     */
    private fun hideSteps(
        cancel3s1step1: TextView,
        cancel3s1step2: TextView,
        cancel3s1step3: TextView,
        cancel3s1step4: TextView,
        cancel3s1step5: TextView,
        cancel3s1step6: TextView,
        cancel3s1step7: TextView,
        cancel3s1step8: TextView,
        cancel3s2: TextView,
        cancel3s2step1: TextView,
        cancel3s2step2: TextView,
        cancel3s2step3: TextView,
        cancel3s3: TextView
    ) {
        cancel3s1step1.visibility = View.GONE
        cancel3s1step2.visibility = View.GONE
        cancel3s1step3.visibility = View.GONE
        cancel3s1step4.visibility = View.GONE
        cancel3s1step5.visibility = View.GONE
        cancel3s1step6.visibility = View.GONE
        cancel3s1step7.visibility = View.GONE
        cancel3s1step8.visibility = View.GONE
        cancel3s2.visibility = View.GONE
        cancel3s2step1.visibility = View.GONE
        cancel3s2step2.visibility = View.GONE
        cancel3s2step3.visibility = View.GONE
        cancel3s3.visibility = View.GONE
    }

    /**
     * Undoes what platFromChunghwa sets on the header: with no movement method, the text is
     * neither clickable nor scrollable as links.
     */
    private fun resetMainContentStyle(cancel3s1: TextView?) {
        // A null argument is ignored. Only platFromIos declares a nullable header, but it already
        // dereferences it with !! before getting here.
        if (cancel3s1 == null) return
        cancel3s1.movementMethod = null
        cancel3s1.highlightColor = Color.TRANSPARENT
    }

}
