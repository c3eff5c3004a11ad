/*
 * Stores serialized JSON events with a timestamp in one SQLite table and hands them back oldest
 * first, at most 101 per read. Callers take the single adapter from obtain and must call open on
 * it before anything else, because every method goes through the database field that open fills.
 * The read, insert and delete methods catch the NullPointerException raised while that field is
 * null, log it and return an empty, zero or -1 result instead.
 */
package com.minevel.aiqua.sdk.db.event_string

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.minevel.aiqua.sdk.SdkUtils
import org.json.JSONObject

/**
 * Insert / retrieve the stored event strings in the db.
 *
 * It takes at most 101 records, sorted by timestamp ASC.
 */
class EventStringDbAdapter private constructor(context: Context) {

    private val dbHelper = EventStringDbHelper(context)

    /**
     * Null until open runs; each query and write dereferences it with !!.
     */
    private var database: SQLiteDatabase? = null


    /**
     * Closes the cursor when done. If the event string column is missing, the whole read yields an
     * empty array and any rows already collected are dropped.
     */
    private fun readEventStrings(cursor: Cursor): Array<String> {
        cursor.use {
            try {
                val returnArray = ArrayList<String>()
                while (cursor.moveToNext()) {
                    val value = cursor.getString(cursor.getColumnIndexOrThrow(KEY_EVENT_STRING))
                    returnArray.add(value)
                }
                return returnArray.toTypedArray()
            } catch (e: IllegalArgumentException) {
                SdkUtils.logError(e, TAG, "Column is not found")
                return arrayOf()
            }
        }
    }

    /**
     * Returns null instead of a cursor when open has not run, and getEventStrings turns that into
     * an empty array.
     */
    private fun queryEvents(): Cursor? {
        return try {
            database!!.query(
                TABLE_NAME,
                null, null, null, null, null,
                "$KEY_TIMESTAMP ASC", "101"
            )
        } catch (e: NullPointerException) {
            SdkUtils.logError(e, TAG, "DB is closed")
            null
        }
    }

    /**
     * Matches by exact string equality, so every stored copy of an identical event is removed; the
     * result is how many rows went.
     */
    fun deleteEvent(eventString: String) : Int {
        return try {
            this.database!!.delete(TABLE_NAME, "$KEY_EVENT_STRING == ?", arrayOf(eventString))
        } catch (e: NullPointerException) {
            SdkUtils.logError(e, TAG, "DB is closed")
            0
        }
    }

    /**
     * Returns the new row id, or -1 when the database is not open; SQLiteDatabase.insert also
     * returns -1 on its own failures.
     */
    fun insertEvent(event: JSONObject, timestamp: Long): Long {
        val initialValues = ContentValues()
        initialValues.put(KEY_EVENT_STRING, event.toString())
        initialValues.put(KEY_TIMESTAMP, timestamp)

        return try {
            this.database!!.insert(TABLE_NAME, null, initialValues)
        } catch (e: NullPointerException) {
            SdkUtils.logError(e, TAG, "DB is closed")
            -1
        }
    }

    fun deleteAll() : Int {
        return try {
            this.database!!.delete(TABLE_NAME, null, null)
        } catch (e: NullPointerException) {
            SdkUtils.logError(e, TAG, "DB is closed")
            0
        }
    }

    fun getEventStrings(): Array<String> {
        val cursor = queryEvents() ?: return arrayOf()
        return readEventStrings(cursor)
    }

    /**
     * Has no catch, so it depends on open having been called first.
     */
    fun count(): Int {
        return DatabaseUtils.queryNumEntries(database, TABLE_NAME).toInt()
    }

    fun open(): EventStringDbAdapter {
        database = dbHelper.writableDatabase
        return this
    }

    companion object {

        private const val TAG = "EventStringDbAdapter"
        private const val TABLE_NAME = "minevel_event_string"
        private const val KEY_EVENT_STRING = "event_string"
        private const val KEY_TIMESTAMP = "timestamp"

        @Volatile
        private var instance: EventStringDbAdapter? = null

        /**
         * The context given on the first call builds the only instance, and contexts passed later
         * are ignored. The second null check inside the lock stops two threads that both saw null
         * from each creating an adapter.
         */
        @JvmStatic
        fun obtain(context: Context): EventStringDbAdapter =
            instance ?: synchronized(this) {
                instance ?: EventStringDbAdapter(context).also { instance = it }
            }
    }
}
