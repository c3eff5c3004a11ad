// Stand-in for Realm's RealmResults: a read-only List that re-runs its query on every read, so it
// follows later writes, and deletes its objects from the Realm.
package io.realm

class RealmResults<E> internal constructor(
    private val realm: Realm?,
    private val query: RealmQuery<E>,
) : AbstractList<E>() {
    override val size: Int get() = query.run().size

    override fun get(index: Int): E = query.run()[index]

    fun deleteFromRealm(location: Int) {
        realm().delete(get(location) as Any)
    }

    fun deleteAllFromRealm(): Boolean {
        val found = query.run()
        found.forEach { realm().delete(it as Any) }
        return found.isNotEmpty()
    }

    private fun realm() = checkNotNull(realm) { "These results are not from a Realm" }
}
