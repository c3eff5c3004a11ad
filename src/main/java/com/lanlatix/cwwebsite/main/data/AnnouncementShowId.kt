/*
 * Realm table of announcement IDs already shown, one row per ID.
 */
package com.lanlatix.cwwebsite.main.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 紀錄已經顯示過的公告ID
 */
open class AnnouncementShowId : RealmObject() {
    /**
     * As the primary key, each ID can occupy at most one row.
     */
    @PrimaryKey
    var announcementId: String? = null
}
