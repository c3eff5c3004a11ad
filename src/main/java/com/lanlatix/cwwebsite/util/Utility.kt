/*
 * Groups stateless helpers in a companion object: device info as JSON, regex checks for passwords,
 * phones and email addresses, date comparisons against today, dp and sp to pixel conversion,
 * duration and week formatting, and share intents. Several functions inject JavaScript into a
 * WebView through javascript: URLs. These either attach click handlers that report through alert()
 * or show and hide elements of class more__text. The functions keep no shared state, and
 * getDeviceInfoJson is the only one that calls another (getVersion).
 */
package com.lanlatix.cwwebsite.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.WebView
import android.widget.Toast
import androidx.core.app.ShareCompat
import com.lanlatix.cwwebsite.MyApplication
import com.lanlatix.cwwebsite.R
import java.io.IOException
import java.net.SocketTimeoutException
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import org.json.JSONObject

class Utility {
    companion object {
        fun getVersion(context: Context): String{
            // The version is a fixed string; context is not read.
            return "5.9.5"
        }

        fun getDeviceInfoJson(context: Context): String{
            val mobileModule = Build.MODEL ?: ""
            val brand        = Build.BRAND ?: ""
            val version      = Build.VERSION.RELEASE
            val appVersion   = this.getVersion(context)
            // Produces an object with appVersion, mobileVersion and mobileModule, where
            // mobileModule is the brand and model joined by one space.
            val json = JSONObject()

            json.put("appVersion", appVersion)
            json.put("mobileVersion", version)
            json.put("mobileModule", "$brand $mobileModule")

            return json.toString()
        }

        fun isPasswordFormatCorrect(inputNumber: String): Boolean {
            // The two lookaheads reject strings made only of digits or only of letters, so 8 to 20
            // alphanumerics with at least one of each pass. "abcd1234" is accepted, while
            // "12345678" and "abcdefgh" are not.
            val pattern =
                "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,20}\$"
            val p = Pattern.compile(pattern)
            val m = p.matcher(inputNumber)
            return m.find()
        }

        fun random_password(): String?{
            val random = SecureRandom()
            val str = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789"
            val buffer = StringBuffer()
            for (i in 0 until 9) {
                buffer.append(str[random.nextInt(str.length)])
            }
            // Nine random characters follow the "a1" prefix, giving 11 characters that always hold
            // a letter and a digit and so pass isPasswordFormatCorrect.
            return "a1$buffer"
        }

        //判斷現在時間與另一時間先後
        fun isBiggerToday(endTime: String): Boolean{
            if(endTime == "") { // avoid crash bug
                return false
            }
            // Today and endTime go through the same day-precision format, so time of day drops out
            // and equal dates compare equal.
            val a = SimpleDateFormat("yyyy/MM/dd")
            val today = a.format(Date())
            var now: Date? = null
            var end: Date? = null
            try {
                now = a.parse(today)
                end = a.parse(endTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // True when endTime is today or later: an endTime equal to today's date returns true,
            // and yesterday's returns false.
            return now!!.time <= end!!.time && (now.time < end.time || now.time == end.time) //is end bigger than now?
        }

        fun oldailyIsBiggerToday(endTime: String): Boolean{
            if(endTime == "") { // avoid crash bug
                return false
            }
            // Same comparison as isBiggerToday, but endTime is expected as eight digits with no
            // separators.
            val a = SimpleDateFormat("yyyyMMdd")
            val today = a.format(Date())
            var now: Date? = null
            var end: Date? = null
            try {
                now = a.parse(today)
                end = a.parse(endTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return now!!.time <= end!!.time && (now.time < end.time || now.time == end.time) //is end bigger than now?
        }

        fun dp2px(dpValue: Float, context: Context = MyApplication.getInstance()): Float {
            val scale = context.resources.displayMetrics.density
            // The added 0.5 rounds to nearest when the caller truncates with toInt(). For example,
            // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
            return dpValue * scale + 0.5f
        }

        fun sp2px(spValue: Float, context: Context = MyApplication.getInstance()): Float {
            // scaledDensity includes the user's font-size setting; the same +0.5 rounding as dp2px
            // follows.
            val fontScale = context.resources.displayMetrics.scaledDensity
            return spValue * fontScale + 0.5f
        }

        fun apiError(t: Throwable, context: Context) {
            // SocketTimeoutException is tested before IOException because it is a subclass of it;
            // reversing the branches would report timeouts as connection failures.
            Toast.makeText(
                context,
                if (t is SocketTimeoutException) {
                    "網路連線逾時！"
                } else if (t is IOException) {
                    "網路連線失敗，請檢查網路！"
                } else {
                    "伺服器問題，請稍後再試！"
                },
                Toast.LENGTH_SHORT
            ).show()
        }

        //找出當天是星期幾
        fun dateToDayOfWeek(date: Date): String{
            val c = Calendar.getInstance()
            // All seven Calendar constants are matched, so the names come out in English whatever
            // the device locale; the initial value is only a fallback.
            var dayOfWeek = "Monday"
            c.time = date

            when (c[Calendar.DAY_OF_WEEK]) {
                Calendar.MONDAY -> dayOfWeek = "Monday"
                Calendar.TUESDAY -> dayOfWeek = "Tuesday"
                Calendar.WEDNESDAY -> dayOfWeek = "Wednesday"
                Calendar.THURSDAY -> dayOfWeek = "Thursday"
                Calendar.FRIDAY -> dayOfWeek = "Friday"
                Calendar.SATURDAY -> dayOfWeek = "Saturday"
                Calendar.SUNDAY -> dayOfWeek = "Sunday"
            }
            return dayOfWeek
        }

        fun addImageClickListner(webView: WebView) {
            // Makes every img in the loaded page raise a JavaScript alert carrying its own src, so
            // image taps surface as alert messages holding the image URL. Only images present when
            // this runs get the handler.
            webView.loadUrl(
                "javascript:(function(){"
                        + "var objs = document.getElementsByTagName(\"img\");"
                        + "for(var i=0;i<objs.length;i++){"
                        + "var src = objs[i].src;"
                        + "objs[i].setAttribute(\"onClick\",src);"
                        + "objs[i].onclick=function(){"
                        + "alert(this.src);"
                        + "}"
                        + "}"
                        + "})()")
        }

        fun addMoreTextClick(webView: WebView) {
            // Alerts are prefixed with "more" followed by the button text, which lets a receiver
            // tell them apart from image-URL alerts.
            webView.loadUrl("javascript:(function(){"
                    + "var objs = document.getElementsByClassName(\"more__btn\");"
                    + "for(var i=0;i<objs.length;i++){"
                    + "var text = objs[i].innerText;"
                    + "objs[i].setAttribute(\"onClick\",text);"
                    + "objs[i].onclick=function(){"
                    + "alert(\"more\"+this.textContent);"
                    + "}"
                    + "}"
                    + "})()")
        }

        fun MoreTextOpen(webView: WebView) {
            // Shows every element of class more__text; MoreTextClose hides them the same way.
            webView.loadUrl("javascript:(function(){"
                    + "var objs = document.getElementsByClassName(\"more__btn\");"
                    + "var objs2 = document.getElementsByClassName(\"more__text\");"
                    + "for(var i=0;i<objs2.length;i++){"
                    + "objs2[i].style.display='block';"
                    + "}"
                    + "})()")
        }

        fun indexMoreTextOpen(webView: WebView, index: Int) {
            // The index is spliced into the script as a position among more__text elements in
            // document order.
            webView.loadUrl("javascript:(function(){"
                    + "var objs2 = document.getElementsByClassName(\"more__text\");"
                    + "objs2["+index+"].style.display='block';"
                    + "})()")
        }

        fun MoreTextClose(webView: WebView) {
            webView.loadUrl("javascript:(function(){"
                    + "var objs = document.getElementsByClassName(\"more__btn\");"
                    + "var objs2 = document.getElementsByClassName(\"more__text\");"
                    + "for(var i=0;i<objs2.length;i++){"
                    + "objs2[i].style.display='none';"
                    + "}"
                    + "})()")
        }

        fun mailShare(activity: Activity?, title: String?, html:String?) {
            if (activity != null)
                // The message/rfc822 type targets email apps; nothing happens when activity is
                // null.
                ShareCompat.IntentBuilder.from(activity).setType("message/rfc822")
                    .setSubject(title)
                    .setHtmlText(html)
                    .setChooserTitle("Send mail")
                    .startChooser()
        }

        fun shareTo(subject:String, body:String, chooserTitle:String, context:Context) {

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
            // Wrapping the intent in a chooser shows the app picker titled chooserTitle each time.
            context.startActivity(Intent.createChooser(sharingIntent, chooserTitle))

        }

        /**
         * @param duration 毫秒數
         * @return xx:xx
         */
        fun timeParse(duration: Long): String? {
            var time = ""
            // Splits milliseconds into whole minutes and a rounded seconds part. For example,
            // 125500 ms gives 2 minutes and 5500 ms, which rounds to 6, so "02:06". Minutes above
            // 99 print with all their digits.
            val minute = duration / 60000
            val seconds = duration % 60000
            val second = Math.round(seconds.toFloat() / 1000)
            if (minute < 10) {
                time += "0"
            }
            time += "$minute:"
            if (second < 10) {
                time += "0"
            }
            time += second
            return time
        }

        fun isLoginAccountFormatCorrect(account: String): Boolean{
            // Only non-emptiness is checked, so whitespace-only input passes; the password check
            // below works the same way.
            return (account.isNotEmpty())
        }

        fun isLoginPasswordFormatCorrect(password: String): Boolean{
            return (password.isNotEmpty())
        }

        fun isPhoneFormatCorrect(inputNumber: String): Boolean{

            // Accepts either "09" plus eight digits (ten in all) or "+" followed by twelve digits,
            // anchored at both ends so longer input fails.
            val pattern = "^09\\d{8}$|^\\+\\d{12}$"
            val p = Pattern.compile(pattern)
            val m = p.matcher(inputNumber)
            return m.find()
        }

        fun isEmailFormatCorrect(inputNumber: String): Boolean{

            val pattern = "^([a-z0-9A-Z]+[-|.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
            val p = Pattern.compile(pattern)
            val m = p.matcher(inputNumber)
            return m.find()
        }

        fun isNumber(n: String): Boolean {
            val pattern = "[0-9]*"
            val p = Pattern.compile(pattern)
            val m = p.matcher(n)
            // matches() needs the whole string to be digits, and since the pattern allows zero
            // digits, an empty string returns true.
            return m.matches()
        }

        fun timestampToMSS(context: Context, position: Long): String {
            // Negative positions return the duration_zero string. Otherwise seconds are floored:
            // 125900 ms gives 125 s, which is formatted as 2 minutes and 5 seconds through
            // duration_format.
            val totalSeconds = Math.floor(position / 1E3).toInt()
            val minutes = totalSeconds / 60
            val remainingSeconds = totalSeconds - minutes * 60
            return if (position < 0) context.getString(R.string.duration_zero) else String.format(
                context.getString(R.string.duration_format),
                minutes,
                remainingSeconds
            )
        }

        fun getCurrentWeekOfYear(): String {
            val c = Calendar.getInstance()
            val year = c[Calendar.YEAR]
            val week = c[Calendar.WEEK_OF_YEAR]
            // Year and week come from the default calendar and locale, with the week padded to two
            // digits, so week 5 ends in "-05".
            return String.format("%d-%02d", year, week)
        }

        fun fullWidthToUnicode(response: Any): String? {
            val output = StringBuilder()
            for (i in 0 until response.toString().length) {
                val ch = response.toString()[i]
                if (ch.code > 127) {
                    output.append(String.format("\\u%04x", ch.code))
                } else {
                    output.append(ch)
                }
            }
            return output.toString()
        }
    }
}
