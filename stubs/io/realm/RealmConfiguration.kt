// Stand-in for Realm's RealmConfiguration: names the in-memory store a Realm opens; the thread
// flags are only recorded.
package io.realm

class RealmConfiguration private constructor(
    val name: String,
    val allowQueriesOnUiThread: Boolean,
    val allowWritesOnUiThread: Boolean,
) {
    class Builder {
        private var name = "default.realm"
        private var queriesOnUiThread = true
        private var writesOnUiThread = false

        /**
         * Empty is kept; Realm's name() throws IllegalArgumentException.
         */
        fun name(name: String) = apply { this.name = name }
        fun allowQueriesOnUiThread(allow: Boolean) = apply { queriesOnUiThread = allow }
        fun allowWritesOnUiThread(allow: Boolean) = apply { writesOnUiThread = allow }
        fun build() = RealmConfiguration(name, queriesOnUiThread, writesOnUiThread)
    }
}
