/*
 * Realm row keyed by articleDate that stores a Date and a list of UserData rows for that article
 * date.
 */
package com.lanlatix.cwwebsite.main.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

open class ArticleListDataDB : RealmObject() {
    @PrimaryKey
    var articleDate: String? = null
    var inputDate: Date? = null
    var userData: RealmList<UserData>? = null
}
