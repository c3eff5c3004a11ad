/*
 * Keeps a log of named events with millisecond timestamps and optional parameters in one SQLite
 * table, and reads them back as EventRecord objects. Callers get the single adapter from obtain
 * and must call open first. Until then every read and write logs the NullPointerException and
 * returns an empty, zero or -1 result. The table's size is bounded by two separate cleanups,
 * deleteOlderThanOneDay and trimToLimit, which callers run themselves; inserting does not trigger
 * either.
 */
package com.minevel.aiqua.sdk.db.logged_event

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.minevel.aiqua.sdk.SdkUtils
import com.minevel.aiqua.sdk.model.EventRecord

/**
 * Insert / retrieve the logged events in the db.
 *
 * It inserts events, and only takes the latest 200 records.
 * It would also delete the events that are older than 24h.
 */
class LoggedEventDbAdapter private constructor(context: Context) {

    private val dbHelper = LoggedEventDbHelper(context)

    private var database: SQLiteDatabase? = null

    /**
     * Shared by every delete path; null arguments remove all rows. Returns the number of rows
     * removed, or 0 when not open.
     */
    private fun deleteWhere(whereClause: String?, whereArgs: Array<String>?): Int {
        return try {
            this.database!!.delete(TABLE_NAME, whereClause, whereArgs)
        } catch (e: NullPointerException) {
            SdkUtils.logError(e, TAG, "DB is closed")
            0
        }
    }

    /**
     * Newest first, so with a limit of 201 the last row is the 201st newest.
     */
    private fun queryLatest(limit: Int): Cursor? {
        return try {
            database!!.query(
                TABLE_NAME,
                null, null, null, null, null,
                "$KEY_EVENT_TIMESTAMP DESC", limit.toString()
            )
        } catch (e: NullPointerException) {
            SdkUtils.logError(e, TAG, "DB is closed")
            null
        }
    }

    /**
     * Builds one EventRecord per row. A missing column makes the whole result empty, even if
     * earlier rows were already read.
     */
    private fun readLoggedEvents(cursor: Cursor): Array<EventRecord> {
        cursor.use {
            try {
                val returnArray = ArrayList<EventRecord>()
                while (cursor.moveToNext()) {
                    val name =
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_EVENT_NAME))
                    val timestamp =
                        cursor.getLong(cursor.getColumnIndexOrThrow(KEY_EVENT_TIMESTAMP))
                    val parameters = cursor.getString(
                        cursor.getColumnIndexOrThrow(KEY_EVENT_PARAMETER)
                    )
                    returnArray.add(EventRecord(name, timestamp, parameters))
                }
                return returnArray.toTypedArray()
            } catch (e: IllegalArgumentException) {
                SdkUtils.logError(e, TAG, "Column is not found")
                return arrayOf()
            }
        }
    }

    fun insertEvent(loggedEvent: EventRecord): Long {
        val initialValues = ContentValues()
        initialValues.put(KEY_EVENT_NAME, loggedEvent.name)
        initialValues.put(KEY_EVENT_TIMESTAMP, loggedEvent.timestamp)
        // A null parameters value is stored as SQL NULL rather than as text.
        initialValues.put(KEY_EVENT_PARAMETER, loggedEvent.parameters?.toString())

        return try {
            this.database!!.insert(TABLE_NAME, null, initialValues)
        } catch (e: NullPointerException) {
            SdkUtils.logError(e, TAG, "DB is closed")
            -1
        }
    }

    /**
     * The lower bound is inclusive, so an event stamped exactly at timestamp is returned. There is
     * no ORDER BY, so row order is left to SQLite.
     */
    fun getEventsSince(timestamp: Long): Array<EventRecord> {
        return try {
            val cursor = database!!.query(
                TABLE_NAME,
                null, "$KEY_EVENT_TIMESTAMP >= ?", arrayOf(timestamp.toString()),
                null, null, null, null
            )
                ?: return arrayOf()
            readLoggedEvents(cursor)
        } catch (e: NullPointerException) {
            SdkUtils.logError(e, TAG, "DB is closed")
            return arrayOf()
        }
    }

    fun deleteAll(): Int {
        return deleteWhere(null, null)
    }

    fun deleteOlderThanOneDay(): Int {
        val currentTimestampMillis = System.currentTimeMillis()
        // Subtracts 86,400,000 ms. Rows stamped before this cutoff are deleted, while a row
        // exactly at the cutoff stays.
        val targetTimestamp = currentTimestampMillis - (24 * 60 * 60 * 1000) // 24 hours
        return deleteWhere("$KEY_EVENT_TIMESTAMP < ?", arrayOf(targetTimestamp.toString()))
    }

    /**
     * Reads only the 201 newest rows. If 200 or fewer come back, the table is within the limit and
     * nothing is deleted. Otherwise it takes the timestamp t of the 201st newest row and deletes
     * every row at or before t. Example: with 250 rows at distinct times and the 201st newest at
     * 5000, exactly 200 rows remain. If the 200th newest also had 5000, it goes too, leaving 199.
     */
    fun trimToLimit(): Int {
        val cursor = queryLatest(EVENT_TABLE_LIMIT + 1) ?: return 0
        cursor.use {
            if (cursor.count > EVENT_TABLE_LIMIT) {
                cursor.moveToLast()
                try {
                    val timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_EVENT_TIMESTAMP))
                    return deleteWhere("$KEY_EVENT_TIMESTAMP < ?", arrayOf((timestamp + 1).toString()))
                } catch (e: IllegalArgumentException) {
                    SdkUtils.logError(e, TAG, "Column is not found")
                    return 0
                }
            }
            return 0
        }
    }

    fun open(): LoggedEventDbAdapter {
        database = dbHelper.writableDatabase
        return this
    }

    companion object {

        private const val TAG = "LoggedEventDbAdapter"
        private const val TABLE_NAME = "minevel_logged_event"
        private const val KEY_EVENT_NAME = "name"
        private const val KEY_EVENT_TIMESTAMP = "timestamp"
        private const val KEY_EVENT_PARAMETER = "parameters"
        private const val EVENT_TABLE_LIMIT = 200

        @Volatile
        private var instance: LoggedEventDbAdapter? = null

        /**
         * The first caller's context builds the only instance, and contexts passed later are
         * ignored.
         */
        @JvmStatic
        fun obtain(context: Context): LoggedEventDbAdapter =
            instance ?: synchronized(this) {
                instance ?: LoggedEventDbAdapter(context).also { instance = it }
            }
    }
}
