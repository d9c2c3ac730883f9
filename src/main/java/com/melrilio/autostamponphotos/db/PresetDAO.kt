/*
 * Read-only queries over the presets table through Select. Each method catches any exception,
 * prints its stack trace and returns an empty list, null or false. The preset id arrives as a
 * String and is bound to the id column through a ? placeholder. isPresetExist runs the same query
 * as getPresetById and only tests the result for null.
 */
package com.melrilio.autostamponphotos.db

import com.meltetec.query.Select

class PresetDAO {

    companion object {
        val FIELD_PRESET_NAME = "presetName"
        val FIELD_NAME = "name"

        val FIELD_COLOR_NAME = "colorName"

        val FIELD_FONT_NAME = "fontName"
        val FIELD_DATE_FORMAT = "dateFormat"
        val FIELD_TIME_FORMAT = "timeFormat"

        val FIELD_SIZE_INDEX = "sizeIndex"
        val FIELD_POSITION_INDEX = "positionIndex"

        val FIELD_PHONE_TYPE = "phoneType"
        val FIELD_PHONE_NAME = "phoneName"

        val FIELD_COMPANY_ID = "companyId"
        val FIELD_COMPANY_NAME = "companyName"

        val FIELD_MODEL_ID = "modelId"
        val FIELD_MODEL_NAME = "modelName"

        val FIELD_LOGO_NAME = "logoName"
        val FIELD_LOGO_ICON = "logoIcon"
        val FIELD_LOGO_COMPANY_ID = "logoCompanyId"

        fun getAllPresets(): ArrayList<PresetTable> {
            return try {
                Select.from(PresetTable::class.java)
                        .orderBy("id DESC")
                        .fetch() as ArrayList<PresetTable>
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }
        }

        fun getPresetById(presetId: String): PresetTable? {
            return try {
                Select.from(PresetTable::class.java)
                        .where("id=?", presetId)
                        .fetchSingle()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun isPresetExist(presetId: String): Boolean {
            return try {
                val response = Select.from(PresetTable::class.java)
                    .where("id=?", presetId)
                    .fetchSingle()

                response != null
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}
