/*
 * Saves and loads strings in the private preferences file named after the package; apply updates
 * memory at once and writes to disk later.
 */
package com.mad.allolancer

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesHelper(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun sharedPreferencesSave(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun sharedPreferencesLoad(key: String, defaultValue: String): String? {
        return preferences.getString(key, defaultValue)
    }
}
