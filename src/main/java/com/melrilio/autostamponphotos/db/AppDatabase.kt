package com.melrilio.autostamponphotos.db

import com.meltetec.annotation.Database

/**
 * Database holding the fonts, font_types and presets tables, schema version 1.
 */
@Database(name = "shotOn_v2", version = 1)
class AppDatabase {
}
