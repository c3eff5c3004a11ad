// Stand-in for Realm's Sort: the order RealmQuery.sort arranges results in.
package io.realm

enum class Sort { ASCENDING, DESCENDING }
