/*
 * Read-only queries over the fonts and font_types tables, built with Select and run through fetch
 * or fetchSingle. Every method catches any exception, prints its stack trace and returns an empty
 * list, null or false, so to callers a failed query looks the same as one that found nothing. The
 * font-type queries filter font_types on its fontId column using the Long they are given.
 */
package com.melrilio.autostamponphotos.db

import com.meltetec.query.Select

class FontDAO {

    companion object {
        val FIELD_FONT_NAME = "fontName"
        val FIELD_FONT_HAS_TYPE = "hasType"

        val FIELD_FONT_TYPE_FONT_ID = "fontId"
        val FIELD_FONT_TYPE_NAME = "typeName"
        val FIELD_FONT_TYPE_FONT_PATH = "fontPath"

        fun getAllFonts(): ArrayList<FontTable> {
            return try {
                Select.from(FontTable::class.java)
                    .fetch() as ArrayList<FontTable>
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }
        }

        fun getFontByName(fontName: String): FontTable? {
            return try {
                Select.from(FontTable::class.java)
                    .where("$FIELD_FONT_NAME=?", fontName)
                    .fetchSingle()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun isFontExist(fontName: String): Boolean {
            return try {
                val response = Select.from(FontTable::class.java)
                    .where("$FIELD_FONT_NAME=?", fontName)
                    .fetchSingle()

                response != null
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun getFontTypesByFontId(fontId: Long): ArrayList<FontTypeTable> {
            return try {
                Select.from(FontTypeTable::class.java)
                        .where("$FIELD_FONT_TYPE_FONT_ID='$fontId'")
                        .fetch() as ArrayList<FontTypeTable>
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }
        }

        fun isFontTypeExist(typeName: String, fontId: Long): Boolean {
            return try {
                val response = Select.from(FontTypeTable::class.java)
                        .where("$FIELD_FONT_TYPE_FONT_ID='$fontId' AND $FIELD_FONT_TYPE_NAME=?", typeName)
                        .fetchSingle()

                response != null
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}
