/*
 * Saves and reads typed values in a private SharedPreferences file named "local", keyed by the
 * name of a CwPreferencesKey. put chooses the storage call from the value's runtime class, and get
 * chooses the read call from the class it is asked for, so a key must be read with the same class
 * it was written with. Types other than String, Boolean, Int, Float and Long are stored as Gson
 * JSON strings.
 */
package com.lanlatix.cwwebsite.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.internal.Primitives
import java.lang.reflect.Type

class CwPreferences(context: Context) {

    private var preferences: SharedPreferences? =
        context.getSharedPreferences(
            "local",
            Context.MODE_PRIVATE
        )

    operator fun <T> get(key: CwPreferencesKey, clazz: Class<T>?): T? {

        // Primitives.wrap turns int.class into Integer, so a primitive class request such as
        // Int::class.java matches the boxed branches below.
        val wrapType = Primitives.wrap(clazz)
        return when (wrapType) {
            String::class.java -> {
                // A missing key returns the given default instead: "" here, then false, 0, 0F or
                // 0L in the branches below.
                wrapType.cast(preferences?.getString(key.name, ""))
            }

            Boolean::class.javaObjectType -> {
                wrapType.cast(preferences?.getBoolean(key.name, false))
            }

            Int::class.javaObjectType -> {
                wrapType.cast(preferences?.getInt(key.name, 0))
            }

            Float::class.javaObjectType -> {
                wrapType.cast(preferences?.getFloat(key.name, 0F))
            }

            Long::class.javaObjectType -> {
                wrapType.cast(preferences?.getLong(key.name, 0L))
            }

            else -> {
                val myJson = preferences?.getString(key.name, "")
                // A generic class such as List loses its element type here, while the Type
                // overload below keeps it.
                Gson().fromJson(myJson, wrapType)
            }
        }
    }

    protected operator fun <T> get(key: CwPreferencesKey, type: Type): T? {
        val myJson = preferences?.getString(key.name, "");
        return Gson().fromJson<T>(myJson, type);
    }

    fun put(key: CwPreferencesKey, value: Any) {
        // javaClass on a boxed Int is Integer, so the javaObjectType comparisons below match it.
        val type = value.javaClass
        when (type) {
            String::class.java -> {
                // apply() writes in the background and does not report failure.
                preferences?.edit()?.putString(key.name, value as String)?.apply()
            }

            Boolean::class.javaObjectType -> {
                preferences?.edit()?.putBoolean(key.name, value as Boolean)?.apply()
            }

            Int::class.javaObjectType -> {
                preferences?.edit()?.putInt(key.name, value as Int)?.apply()
            }

            Float::class.javaObjectType -> {
                preferences?.edit()?.putFloat(key.name, value as Float)?.apply()
            }

            Long::class.javaObjectType -> {
                preferences?.edit()?.putLong(key.name, value as Long)?.apply()
            }

            else -> {
                val myJson = Gson().toJson(value);
                preferences?.edit()?.putString(key.name, myJson)?.apply()
            }
        }
    }

    protected fun clear() {
        // This removes every key in the "local" file, not only the ones known to CwPreferencesKey.
        preferences?.edit()?.clear()?.apply()
    }
}
