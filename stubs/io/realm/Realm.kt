// Stand-in for Realm (its native code can't run here): an in-memory object store, one per
// RealmConfiguration name, with the calls this app makes. Queries read the model classes' fields by
// name through reflection. Writes (createObject, insert, deletes) must run inside
// executeTransaction; a failed transaction is not rolled back. Realm.deleteRealm(configuration)
// empties a store, so a test can start from a clean one.
package io.realm

import android.content.Context

class Realm private constructor(private val store: Store) {
    private var closed = false

    val isClosed: Boolean get() = closed

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        @Suppress("UNCHECKED_CAST")
        return RealmQuery(this) { store.table(clazz).toList() as List<E> }
    }

    fun executeTransaction(transaction: (Realm) -> Unit) {
        checkOpen()
        check(!store.inTransaction) { "The Realm is already in a write transaction" }
        store.inTransaction = true
        try {
            transaction(this)
        } finally {
            store.inTransaction = false
        }
    }

    fun <E : RealmObject> createObject(clazz: Class<E>): E {
        checkWritable()
        require(primaryKeyField(clazz) == null) { "${clazz.simpleName} has a primary key, pass its value to createObject" }
        return clazz.getDeclaredConstructor().newInstance().also { managed(it); store.table(clazz).add(it) }
    }

    fun <E : RealmObject> createObject(clazz: Class<E>, primaryKeyValue: Any?): E {
        checkWritable()
        val key = requireNotNull(primaryKeyField(clazz)) { "${clazz.simpleName} has no primary key" }
        requireUniqueKey(clazz, primaryKeyValue, null)
        val obj = clazz.getDeclaredConstructor().newInstance()
        key.set(obj, primaryKeyValue)
        managed(obj)
        store.table(clazz).add(obj)
        return obj
    }

    /** Stores [obj] unless it is already stored; another object with its primary key is an error. */
    fun insert(obj: RealmObject) {
        // Keeps [obj] itself, unlike Realm, whose insert copies it and leaves it unmanaged.
        checkWritable()
        val table = store.table(obj.javaClass)
        if (table.any { it === obj }) return
        primaryKeyField(obj.javaClass)?.let { requireUniqueKey(obj.javaClass, it.get(obj), obj) }
        managed(obj)
        table.add(obj)
    }

    fun close() {
        closed = true
    }

    internal fun delete(obj: Any) {
        checkWritable()
        store.table(obj.javaClass).removeAll { it === obj }
    }

    internal fun checkOpen() = check(!closed) { "This Realm instance has already been closed" }

    private fun checkWritable() {
        checkOpen()
        check(store.inTransaction) { "Cannot modify managed objects outside of a write transaction" }
    }

    private fun requireUniqueKey(clazz: Class<*>, value: Any?, except: Any?) {
        val key = primaryKeyField(clazz) ?: return
        require(store.table(clazz).none { it !== except && key.get(it) == value }) {
            "Primary key value already exists: $value"
        }
    }

    private class Store {
        private val tables = HashMap<Class<*>, MutableList<Any>>()
        var inTransaction = false
        fun table(clazz: Class<*>): MutableList<Any> = tables.getOrPut(clazz) { mutableListOf() }
    }

    companion object {
        private val stores = HashMap<String, Store>()
        private var defaultConfiguration: RealmConfiguration? = null
        private var context: Context? = null

        @JvmStatic
        fun init(context: Context) {
            this.context = context.applicationContext ?: context
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration?): Realm {
            requireNotNull(configuration) { "A non-null RealmConfiguration must be provided" }
            // Each call gives a new Realm over the shared store, unlike Realm, which reuses one
            // counted instance per thread.
            return Realm(synchronized(stores) { stores.getOrPut(configuration.name) { Store() } })
        }

        /**
         * Needs no Realm.init first, unlike Realm, which throws IllegalStateException then.
         */
        @JvmStatic
        fun getDefaultInstance(): Realm =
            getInstance(defaultConfiguration ?: RealmConfiguration.Builder().build().also { defaultConfiguration = it })

        /** Drops every object stored under [configuration]'s name. */
        @JvmStatic
        fun deleteRealm(configuration: RealmConfiguration): Boolean =
            synchronized(stores) { stores.remove(configuration.name) != null }

        /** As with Realm's managed objects, a stored object's list fields are lists, never null (empty at first). */
        @JvmStatic
        fun managed(obj: Any?) {
            if (obj !is RealmObject) return
            fieldsOf(obj.javaClass).filter { it.type == RealmList::class.java && !java.lang.reflect.Modifier.isStatic(it.modifiers) && it.get(obj) == null }
                .forEach { it.set(obj, RealmList<Any>()) }
        }

        internal fun primaryKeyField(clazz: Class<*>) =
            fieldsOf(clazz).firstOrNull { it.isAnnotationPresent(io.realm.annotations.PrimaryKey::class.java) }

        internal fun fieldsOf(clazz: Class<*>): List<java.lang.reflect.Field> =
            generateSequence(clazz) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .onEach { it.isAccessible = true }.toList()
    }
}
