// Stand-in for Realm's RealmQuery: filters and sorts a Realm table (or a RealmList) by field name.
// A dotted name such as "userData.userId" follows links and matches when any linked object does.
package io.realm

class RealmQuery<E> internal constructor(
    private val realm: Realm?,
    private val source: () -> List<E>,
) {
    private val filters = mutableListOf<(E) -> Boolean>()
    private var order: Comparator<E>? = null

    /**
     * Names are checked only when the query runs, never on an empty source; Realm's equalTo throws
     * at once.
     */
    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = apply {
        filters += { obj -> valuesAt(obj, fieldName.split('.')).any { it == value } }
    }

    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> = apply {
        val path = fieldName.split('.')
        @Suppress("UNCHECKED_CAST")
        val ascending = compareBy<E, Comparable<Any>?>(nullsFirst()) { valuesAt(it, path).firstOrNull() as Comparable<Any>? }
        order = if (sortOrder == Sort.ASCENDING) ascending else ascending.reversed()
    }

    /** Results that re-run this query each time they are read, as Realm's live results do. */
    fun findAll(): RealmResults<E> = RealmResults(realm, this)

    fun findFirst(): E? = run().firstOrNull()

    internal fun run(): List<E> {
        realm?.checkOpen()
        val found = source().filter { obj -> filters.all { it(obj) } }
        return order?.let { found.sortedWith(it) } ?: found
    }

    private fun valuesAt(obj: Any?, path: List<String>): List<Any?> = when {
        path.isEmpty() -> listOf(obj)
        obj == null -> emptyList()
        obj is Collection<*> -> obj.flatMap { valuesAt(it, path) }
        else -> valuesAt(field(obj.javaClass, path[0]).get(obj), path.drop(1))
    }

    private fun field(clazz: Class<*>, name: String) =
        Realm.fieldsOf(clazz).firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("Invalid field name: '$name' in ${clazz.simpleName}")
}
