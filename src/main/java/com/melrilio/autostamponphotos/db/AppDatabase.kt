/*
 * Declares the database that the fonts, font_types and presets tables attach to.
 */
package com.melrilio.autostamponphotos.db

import com.melrilio.autostamponphotos.utils.Constant
import com.meltetec.annotation.Database

@Database(name = Constant.DB_NAME, version = Constant.DB_VERSION)
class AppDatabase {
}
