/*
 * Wraps one app-private SharedPreferences file behind a single lazily created shared instance.
 * initPref must run before any put, get, save or clear call, because each of those dereferences
 * pref or editor with !! and throws otherwise. All writes go through one editor kept across calls
 * and reach storage only when savePref commits them. Reads go straight to pref, so a value put but
 * not yet saved is not returned by the getters.
 */
package com.melrilio.autostamponphotos.olddb

import android.content.Context
import android.content.SharedPreferences

import com.melrilio.autostamponphotos.application.MyApplication

class MyPrefrance {

    private var pref: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    companion object {
        @Volatile
        private var _instance: MyPrefrance? = null

        fun Instance(): MyPrefrance {
            if (_instance == null) {
                synchronized(MyPrefrance::class.java) {
                    if (_instance == null) {
                        _instance = MyPrefrance()
                    }
                }
            }
            return _instance!!
        }
    }

    fun initPref() {
        pref = MyApplication.instance.applicationContext
            .getSharedPreferences(MY_PREF, Context.MODE_PRIVATE)
        // Calling initPref again replaces the editor and drops any puts not yet committed.
        editor = pref!!.edit()
    }

    fun putPref(key: String, value: String) {
        editor!!.putString(key, value)
    }

    fun putPref(key: String, value: Int) {
        editor!!.putInt(key, value)
    }

    fun putPref(key: String, value: Boolean) {
        editor!!.putBoolean(key, value)
    }

    fun getBooleanPref(key: String): Boolean {
        return pref!!.getBoolean(key, false)
    }

    fun getBooleanPrefDetaultTrue(key: String): Boolean {
        return pref!!.getBoolean(key, true)
    }

    fun getIntPref(key: String): Int {
        return pref!!.getInt(key, 0)
    }

    fun getStringPref(key: String): String {
        return pref!!.getString(key, "")!!
    }

    fun savePref() {
        editor!!.commit()
    }

    fun clearPref() {
        // This only queues removal of every key; nothing is erased until savePref commits.
        editor!!.clear()
    }

    var MY_PREF = "PhotoStampPref"
    var Is_BL_UNLOCK = "pos_bl_lock"
    var IS_TIP_SETTING = "tip_Setting"
    var IS_TIP_SHOTON = "tip_ShotOn"
    var IS_TIP_DASHBOARD = "tip_Dashboard"
    var IS_DATE_ON = "is_date_on"
    var IS_TIME_ON = "is_time_on"
    var LAST_URL = "last_image_url"
    var RATE_DATE = "rate_date"
    var RATE_NEVER = "rate_never"
    var RATE_LATER_COUNT = "rate_later_count"
    var SHARE_STAMP_COUNT = "share_stamp_count"
    var SHARE_NEVER = "share_never"
    var SHARE_LATER_COUNT = "share_later_count"
    var UPDATE_DATE = "update_date"
    var UPDATE_NEVER = "update_never"
    var UPDATE_LATER_COUNT = "update_later_count"

}
