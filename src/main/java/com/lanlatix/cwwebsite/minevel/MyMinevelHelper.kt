package com.lanlatix.cwwebsite.minevel

import android.content.Context
import com.lanlatix.cwwebsite.util.LocalDataManger

/**
 * Thin wrapper over LocalDataManger that holds the pending Minevel push state; every call
 * force-unwraps getInstance, so it throws if that returns null.
 */
object MyMinevelHelper {
    fun hasMinevelMessage(context: Context): Boolean {
        return !LocalDataManger.getInstance(context)!!.minevelArticleId.isNullOrEmpty()
    }

    fun hasMinevelPushType(context: Context): Boolean {
        return !LocalDataManger.getInstance(context)!!.minevelPushType.isNullOrEmpty()
    }

    fun setMinevelArticleId(context: Context, value: String){
        LocalDataManger.getInstance(context)!!.minevelArticleId = value
    }

    fun getMinevelArticleId(context: Context): String{
        // The template turns a null stored id into the literal text "null" rather than an empty
        // string, so check hasMinevelMessage first.
        return "${LocalDataManger.getInstance(context)!!.minevelArticleId}"
    }

    fun setFcmOpenTts(context: Context, value: Boolean){
        LocalDataManger.getInstance(context)!!.fcmOpenTts = value
    }

    fun getFcmOpenTts(context: Context): Boolean{
        // Throws if the stored flag is null; the same holds for the other Boolean getters and
        // getMinevelPushType.
        return LocalDataManger.getInstance(context)!!.fcmOpenTts!!
    }

    fun setMinevelFromCw(context: Context, value: Boolean){
        LocalDataManger.getInstance(context)!!.minevelFrom = value
    }

    fun getMinevelFrom(context: Context): Boolean{
        return LocalDataManger.getInstance(context)!!.minevelFrom!!
    }

    fun setMinevelInterNationalNews(context: Context, value: Boolean){
        LocalDataManger.getInstance(context)!!.minevelInterNational = value
    }

    fun getMinevelInterNationalNews(context: Context): Boolean{
        return LocalDataManger.getInstance(context)!!.minevelInterNational!!
    }

    fun setMinevelPushType(context: Context, value: String){
        LocalDataManger.getInstance(context)!!.minevelPushType = value
    }

    fun getMinevelPushType(context: Context): String{
        return LocalDataManger.getInstance(context)!!.minevelPushType!!
    }

    fun setAppierrToActivity(context: Context, value: String){
        LocalDataManger.getInstance(context)!!.minevelToActivity = value
    }

    /**
     * Reports only whether a target activity is stored, not its name; the !! throws on null before
     * the emptiness check runs.
     */
    fun getMinevelToActivity(context: Context): Boolean{
        val activity = LocalDataManger.getInstance(context)!!.minevelToActivity!!
        return !activity.isNullOrEmpty()
    }

    /**
     * Resets every Minevel field except fcmOpenTts, so afterwards hasMinevelMessage and
     * hasMinevelPushType both return false.
     */
    fun clearMinevelArticleInfo(context: Context){
        setMinevelArticleId(context, "" )
        setMinevelFromCw(context , false)
        setMinevelInterNationalNews(context, false)
        setMinevelPushType(context, "")
        setAppierrToActivity(context, "")
    }
}
