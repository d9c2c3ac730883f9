/*
 * Collects the app's fixed values in one singleton object: preference and extra keys, broadcast
 * action names, in-app purchase product IDs, item type codes and database and file naming
 * settings. Most keys are strings equal to their own name, so every caller shares one spelling.
 * Three action names are built from Utils.appPackageName when the object first initialises, so
 * that value must be usable before Constant is first read.
 */
package com.melrilio.autostamponphotos.utils

import com.melrilio.autostamponphotos.model.Data

object Constant {
    /* This constant class have variables that can be used over an app
        and should be change at ones rather than doing over each file
        Like Database name, database version, etc
    */

    val RATE_IMAGE_NAME = "rate_image.png"

    val SHARE_IMAGE_NAME = "share_image.png"
    const val RATE_IMAGE = "RATE_IMAGE"
    const val SHARE_IMAGE = "SHARE_IMAGE"
    const val RATE_SERVER_IMAGE = "RATE_SERVER_IMAGE"
    const val SHARE_SERVER_IMAGE = "SHARE_SERVER_IMAGE"

    val IMAGE_QUALITY: Int = 100

    val UPDATE_TYPE = "UPDATE_TYPE"

    val APP_UPDATE_COUNT = "APP_UPDATE_COUNT"

    val AppPrefix = "http://play.google.com/store/apps/details?id="

    val BASE64KEY =
        "YOUR_BASE64_PUBLIC_KEY"

    /**
     * These reserved product IDs make Google Play Billing return fixed test results (purchased,
     * canceled, refunded, item unavailable) without a real charge.
     */
    val IN_APP_TEST_PURCHASE = "android.test.purchased"

    val IN_APP_TEST_PURCHASE_CANCELED = "android.test.canceled"
    val IN_APP_TEST_PURCHASE_REFUNDED = "android.test.refunded"
    val IN_APP_TEST_PURCHASE_ITEM_UNAVAIABLE = "android.test.item_unavailable"
    val SUB_MONTH = "sub_month"
    val SUB_YEAR = "sub_year"
    val OLD_REMOVE_ADS = "remove_ads"
    val REMOVE_ADS = "premium"
    const val THRESOLD_IMAGE: Int = 5
    const val THRESOLD_VIDEO: Int = 1
    /**
     * Built once at object initialisation by joining the package name and a suffix, so a package
     * "a.b" gives "a.b.ACTION_CHECK_INTERNET", which keeps the action distinct from other apps'
     * actions.
     */
    val ACTION_CHECK_INTERNET = Utils.appPackageName + ".ACTION_CHECK_INTERNET"
    val IS_PREMIUM_PURCHASED = "IS_PREMIUM_PURCHASED"
    val ACTION_PREMIUM_PURCHASED = Utils.appPackageName + ".ACTION_PREMIUM_PURCHASED"
    val ACTION_NOTIFICATION = Utils.appPackageName + ".ACTION_NOTIFICATION"
    val ANDROID_DEVICE_TOKEN = "ANDROID_DEVICE_TOKEN"
    val AD_STATUS = "AD_STATUS"
    val TOOLTIP_START_STAMP = "TOOLTIP_START_STAMP"
    val TOOLTIP_PRESET = "TOOLTIP_PRESET"
    val TOOLTIP_SAVED_PHOTOS = "TOOLTIP_SAVED_PHOTOS"
    val FEEDBACK_EMAIL = "FEEDBACK_EMAIL"
    val INSTA_ID = "INSTA_ID"
    val PRIVACY_URL = "PRIVACY_URL"
    val IS_RATE_SELECTED = "IS_RATE_SELECTED"
    val BITLY_URL = "BITLY_URL"
    val HASHTAG = "HASHTAG"
    val IS_DM_VISIBLE = "IS_DM_VISIBLE"
    val SWITCH_AUTO_STAMP = "SWITCH_AUTO_STAMP"
    val SWITCH_KEEP_ORIGINAL = "SWITCH_KEEP_ORIGINAL"
    val SWITCH_DARK_MODE = "SWITCH_DARK_MODE"
    val IS_SHOW_TOOLTIPS_SAVED = "IS_SHOW_TOOLTIPS_SAVED"
    val TOOLTIP_CREATE_PRESET = "TOOLTIP_CREATE_PRESET"
    val UPDATE_FONT = "UPDATE_FONT"
    val DEFAULT_LANGUAGE = "DEFAULT_LANGUAGE"
    val LAST_URL = "LAST_URL"
    val STORY_SAVED_COUNT = "STORY_SAVED_COUNT"
    val PRESET_SELECTION = "PRESET_SELECTION"
    val STORAGE_PATH = "STORAGE_PATH"
    const val RESPONSE_EXTRA_CONTENTS = "RESPONSE_EXTRA_CONTENTS"
    val REFRESH_PRESET = "REFRESH_PRESET"
    val REFRESH_CURRENT_PRESET = "REFRESH_CURRENT_PRESET"
    val SHOW_SAVED = "SHOW_SAVED"
    val IS_SHARE_SELECTED = "IS_SHARE_SELECTED"
    val APP_OPEN_COUNT = "APP_OPEN_COUNT"
    val ACTION_READY_FOR_SHARE = "ACTION_READY_FOR_SHARE"
    val ACTION_TEMP_RATE_CLICK = "ACTION_TEMP_RATE_CLICK"
    val RATE_VISIBILITY = "RATE_VISIBILITY"
    val ACTION_READY_FOR_RATE = "ACTION_READY_FOR_RATE"

    /**
     * Codes 0 to 4 tell item kinds apart, so a new kind needs an unused number; two kinds sharing
     * a code could not be told apart.
     */
    val TYPE_ITEM: Int = 0
    val TYPE_PROGRESS: Int = 1
    val TYPE_RATE: Int = 2
    val TYPE_SHARE: Int = 3
    val TYPE_NONE: Int = 4
    val PHONE_DETECTED = "PHONE_DETECTED"
    val PHONE_SELECTED = "PHONE_SELECTED"
    val PHONE_TYPED = "PHONE_TYPED"
    val LIST_ITEM_POSITION = "LIST_ITEM_POSITION"
    val COMING_FROM = "COMING_FROM"
    val STAMPED_LIST = "STAMPED_LIST"
    /**
     * One shared Data built with TYPE_PROGRESS (1); every reader gets this same instance rather
     * than a fresh one.
     */
    val progressDataItem = Data(TYPE_PROGRESS)
    const val DB_NAME = "shotOn_v2"
    const val DB_VERSION = 1
    /**
     * Extensions carry their leading dot, so they are appended straight to a base name, as in
     * "rate_image" + ".png".
     */
    const val IMAGE_EXTENSION = ".png"
    const val JSON_EXTENSION = ".json"
}
