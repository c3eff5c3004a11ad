/*
 * Picasso Target that shares a loaded quote image. Once the bitmap arrives,
 * MainActivity.getBitmapUriFromView turns it into a Uri and a quote_share event is sent with the
 * quote's id and content. A send chooser then opens with the image, a subject and a text naming
 * the quote kind. Load failures and the prepare callback do nothing.
 */
package com.lanlatix.cwwebsite.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.lanlatix.cwwebsite.main.data.WisdomQuoteData
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class ShareQuoteTarget(
    private val wisdomQuote: WisdomQuoteData,
    private val activity: MainActivity
) : Target {

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        // A null Uri ends here, so no event is sent and no chooser opens.
        val uri = MainActivity.getBitmapUriFromView(activity, bitmap) ?: return
        val quote_id = wisdomQuote.id ?: ""
        val quote_content = wisdomQuote.content ?: ""

        activity.sendFirebaseEvent("quote_share", HashMap<String, String>().apply {
            put("id", quote_id)
            put("content", quote_content)
            put("position", "home")
        })
        // Type 2 selects the first label and any other value, null included, selects the second;
        // the label is placed in the share text.
        var quote = when (wisdomQuote.type) {
            2 -> "每日關鍵數字"
            else -> "每日關鍵句"
        }


        val mimeType = "image/*"
        val intent = Intent(Intent.ACTION_SEND)

        intent.type = mimeType
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_SUBJECT, "晨光日報")
        intent.putExtra(Intent.EXTRA_TEXT, "我想你會喜歡來自《晨光日報》APP的${quote}，在這裡你可以看到更多精彩的內容。" + "\nhttps://applink.newsapp.example")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        activity.startActivity(Intent.createChooser(intent, "晨光每日一句"))
    }

    override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {

    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

    }
}
