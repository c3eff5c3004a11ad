/*
 * Stores, in a Realm database, the article identifiers read under one user id.
 */
package com.lanlatix.cwwebsite.main.data

import io.realm.RealmList
import io.realm.RealmObject

open class UserData : RealmObject() {
    public var userId: String? = null
    public var readArticleList: RealmList<String>? = null
}
