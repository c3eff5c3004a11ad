/*
 * Draws a floating badge: a rounded colored square with an icon loaded from a URL above it and a
 * countdown label over its lower edge. Callers place it through the position methods and refresh
 * the label with updateCountdown. The last position is kept in companion fields shared by every
 * instance, so a new badge starts where the previous one was left. The placement rule comes from
 * badgePositionOverride, and changing that property moves the badge at once. Showing and hiding
 * play an animation.
 */
package com.minevel.aideal.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.minevel.aideal.BadgePositionOverride
import com.minevel.aideal.ConfigLang
import com.minevel.aideal.R
import com.minevel.aideal.ext.dpToPx
import com.minevel.aideal.ext.loadImageByUrl

internal class BadgeIcon(
    context: Context,
    private val baseColor: String?,
    notice: String?,
    private val iconUrl: String,
    private val messageLang: ConfigLang
) : RelativeLayout(context) {

    /**
     * Falls back to "NOTICE" when no notice is passed.
     */
    val presentText = notice ?: DEFAULT_PRESENT_TEXT

    val text = TextView(context)
    private val background = View(context)
    private val icon = ImageView(context)

    /**
     * Converted to pixels once, at construction.
     */
    private val margin = MARGIN.dpToPx().toFloat()

    /**
     * Assigning the same value does nothing. A new value moves the view to that override's default
     * spot and stores it as the shared position.
     */
    var badgePositionOverride: BadgePositionOverride = BadgePositionOverride.DEFAULT
        set(value) {
            if (value == field) return
            field = value
            setPosition(getDefaultBadgeIconPosition())
        }

    init {
        // The shared position is only seeded while both coordinates are zero, so later instances
        // keep the stored position. This step stores the position but does not move this view.
        if (positionX == 0f && positionY == 0f) {
            val position = getDefaultBadgeIconPosition()
            positionX = position.first
            positionY = position.second
        }

        addBackground()
        addIcon()
        addText()
    }

    /**
     * Moves the view and records the coordinates in the shared fields for instances created later.
     */
    fun setPosition(position: Pair<Float, Float>) {
        x = position.first
        y = position.second
        positionX = x
        positionY = y
    }

    fun getBadgeIconPosition() = Pair(positionX, positionY)

    /**
     * Resets only the stored coordinates, not this view's current x and y.
     */
    fun resetBadgeIconPosition() {
        val position = getDefaultBadgeIconPosition()
        positionX = position.first
        positionY = position.second
    }

    fun updateCountdown(countDown: Long) {
        // Example: 3,723,000 ms gives second 3, tm 62, minute 2 and hour 1, so the strings are
        // "01", "02", "03" and tms is "62".
        val second = (countDown / 1000) % 60
        // total minute
        val tm = (countDown / (1000 * 60))
        // minute offset by hour
        val minute = tm % 60
        // hour
        val hour = (tm / (60)) % 60
        val hourStr = hour.toString().padStart(2, '0')
        val minuteStr = minute.toString().padStart(2, '0')
        val secondStr = second.toString().padStart(2, '0')

        val totalMinute = (hour * 60) + minute
        val tms = totalMinute.toString().padStart(2, '0')

        // With UNIVERSAL, the 3,723,000 ms example uses the over-one-hour string with 01, 02 and
        // 03. JAPANESE and ENGLISH receive 62 and "62".
        text.text = when(messageLang) {
            ConfigLang.UNIVERSAL -> getUniversalCountdown(hour, hourStr, minuteStr, secondStr)

            ConfigLang.JAPANESE -> getJapaneseCountdown(totalMinute, tms, secondStr)

            ConfigLang.ENGLISH -> getEnglishCountdown(totalMinute, tms, secondStr)
        }
    }

    private fun getUniversalCountdown(
        hour: Long,
        hourStr: String,
        minuteStr: String,
        secondStr: String
    ) =
        if (hour > 0) context.getString(
            R.string.countdown_timer_universal_over_one_hour,
            hourStr, minuteStr, secondStr
        ) else context.getString(
            R.string.countdown_timer_universal_less_one_hour,
            minuteStr, secondStr
        )

    /**
     * One minute or more shows only the padded total minutes. Under a minute shows the padded
     * seconds.
     */
    private fun getJapaneseCountdown(tm: Long, tms: String, secondStr: String) =
        if (tm > 0) context.getString(
            R.string.countdown_timer_jp_over_one_min,
            tms
        ) else context.getString(R.string.countdown_timer_jp_less_one_min, secondStr)

    private fun getEnglishCountdown(tm: Long, tms: String, secondStr: String) =
        if (tm > 0) context.getString(
            R.string.countdown_timer_eng_over_one_min,
            tms
        ) else context.getString(R.string.countdown_timer_eng_less_one_min, secondStr)


    /**
     * Uses the whole-screen system metrics rather than the parent's size, and keeps 180 dp above
     * the bottom edge for bottom placements. The right-side cases subtract the view's current
     * width, which is 0 until layout has run.
     */
    private fun getDefaultBadgeIconPosition(): Pair<Float, Float> {
        val metrics = Resources.getSystem().displayMetrics
        val defaultHeaderHeight = 180.dpToPx()

        return when {
            badgePositionOverride is BadgePositionOverride.DEFAULT || badgePositionOverride is BadgePositionOverride.BottomLeft ->
                Pair(
                    margin,
                    (metrics.heightPixels - defaultHeaderHeight).toFloat()
                )

            badgePositionOverride is BadgePositionOverride.BottomRight ->
                Pair(
                    metrics.widthPixels - width - margin,
                    (metrics.heightPixels - defaultHeaderHeight).toFloat()
                )

            badgePositionOverride is BadgePositionOverride.TopRight ->
                Pair(
                    metrics.widthPixels - width - margin,
                    margin
                )

            // A negative coordinate keeps the view's current value on that axis. For example,
            // Custom with x = -1 and y = 300 keeps this.x and sets y to 300.
            badgePositionOverride is BadgePositionOverride.Custom ->
                Pair(
                    if ((badgePositionOverride as BadgePositionOverride.Custom).x < 0) (this.x) else (badgePositionOverride as BadgePositionOverride.Custom).x,
                    if ((badgePositionOverride as BadgePositionOverride.Custom).y < 0) (this.y) else (badgePositionOverride as BadgePositionOverride.Custom).y
                )

            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun addBackground() {
        // The container itself stays fully transparent, so only the child views are visible.
        setBackgroundColor(Color.parseColor(BACKGROUND_COLOR))

        // Color.parseColor throws on null or malformed input. In that case the badge falls back to
        // red.
        val bg: Int = try {
            Color.parseColor(baseColor)
        } catch (e: Exception) {
            Log.e("CampaignLayout", "updateBadge -> baseColor", e)
            Color.RED
        }

        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // The eight values are the x and y radii of the four corners. They are raw pixels, not
        // converted from dp.
        gradientDrawable.cornerRadii = floatArrayOf(
            CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(),
            CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(),
            CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat(),
            CORNER_RADIUS.toFloat(), CORNER_RADIUS.toFloat()
        )
        gradientDrawable.setColor(bg)
        background.background = gradientDrawable

        // A 60 dp square pinned to the bottom, behind the icon and text, which are added after it.
        addView(background, LayoutParams(60.dpToPx(), 60.dpToPx()).apply {
            addRule(ALIGN_PARENT_BOTTOM)
        })
    }

    private fun addIcon() {
        // The icon spans the full height, so FIT_END pushes the image toward the bottom, 20 dp
        // above the parent's bottom edge.
        icon.scaleType = ImageView.ScaleType.FIT_END

        addView(
            icon, LayoutParams(
                ICON_SIZE.dpToPx(),
                LayoutParams.MATCH_PARENT
            ).apply {
                addRule(CENTER_HORIZONTAL)
                addRule(ALIGN_PARENT_BOTTOM)
                bottomMargin = BOTTOM_MARGIN.dpToPx()
            }
        )
        icon.loadImageByUrl(iconUrl)
    }

    private fun addText() {
        // Shown until the first updateCountdown call.
        text.text = DEFAULT_TEXT
        text.setTextColor(Color.parseColor(TEXT_COLOR))
        text.textSize = TEXT_SIZE
        text.typeface = Typeface.DEFAULT_BOLD
        text.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        addView(
            text, LayoutParams(60.dpToPx(), TEXT_HEIGHT.dpToPx()).apply {
                addRule(ALIGN_PARENT_BOTTOM)
                bottomMargin = TEXT_BOTTOM_MARGIN.dpToPx()
            }
        )
    }

    override fun setVisibility(visibility: Int) {
        // Returning early keeps an unchanged visibility from replaying the animation.
        if (visibility == this.visibility) return
        when (visibility) {
            VISIBLE -> {
                startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.badge_show)
                )
            }
            INVISIBLE, GONE -> {
                startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.badge_hide)
                )
            }
        }
        // The animation starts before the state changes, so GONE applies only after badge_hide has
        // begun.
        super.setVisibility(visibility)
    }

    companion object {
        private const val BACKGROUND_COLOR = "#00000000"
        private const val CORNER_RADIUS = 20
        private const val MARGIN = 10
        private const val BOTTOM_MARGIN = 20
        private const val ICON_SIZE = 40
        private const val TEXT_BOTTOM_MARGIN = 5
        private const val TEXT_HEIGHT = 14
        private const val TEXT_COLOR = "#FFFFFFFF"
        private const val TEXT_SIZE = 12f
        private const val DEFAULT_PRESENT_TEXT = "NOTICE"
        private const val DEFAULT_TEXT = "60:00"

        // Badge position shared across all instances
        private var positionX = 0f
        private var positionY = 0f
    }
}
