package com.melrilio.autostamponphotos.utils

import android.content.Context

/**
 * The same calls as StoreUserData on a second file, which caches server responses.
 */
class StoreUserData1(context: Context) : StoreUserData(context, "StoreUserData1")
