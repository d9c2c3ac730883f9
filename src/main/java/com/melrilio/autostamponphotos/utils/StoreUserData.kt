/*
 * Wraps one SharedPreferences file with typed getters and setters. Every write goes through apply,
 * so it is visible to reads at once while the disk write finishes later.
 */
package com.melrilio.autostamponphotos.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in SharedPreferences. A missing key reads as false, 0 or "", and as -1
 * for a Long, so PRESET_SELECTION reads -1 while no preset is selected.
 */
open class StoreUserData(context: Context, fileName: String) {

    /**
     * Instances made with the same file name read and write the same preferences.
     */
    constructor(context: Context) : this(context, "StoreUserData")

    private val preferences: SharedPreferences =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun setBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    fun setInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String): Int {
        return preferences.getInt(key, 0)
    }

    fun setLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun getLong(key: String): Long {
        return preferences.getLong(key, -1)
    }

    fun setString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        // The elvis operator keeps the declared non-null return even if the stored value comes
        // back null.
        return preferences.getString(key, "") ?: ""
    }
}
