/*
 * Maps one presets row, storing name, color, font, date and time format, size, position, phone,
 * company, model and logo columns. Nearly every property defaults to an empty string, 0 or "-1",
 * so a freshly built preset has a value in every column.
 */
package com.melrilio.autostamponphotos.db

import com.meltetec.Model
import com.meltetec.annotation.Column
import com.meltetec.annotation.PrimaryKey
import com.meltetec.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "presets")
class PresetTable : Model(), Serializable {

    @PrimaryKey
    val id: Long = -1

    @Column(name = "presetName")
    var presetName: String = ""

    @Column(name = "name")
    var name: String = ""

    @Column(name = "colorName")
    var colorName: String = ""

    /**
     * fontId, fontTypeId, companyId, modelId and logoCompanyId are kept as text with the default
     * "-1", whereas FontTypeTable.fontId is a Long column.
     */
    @Column(name = "fontId")
    var fontId: String = "-1"

    @Column(name = "fontTypeId")
    var fontTypeId: String = "-1"

    @Column(name = "fontName")
    var fontName: String = ""

    @Column(name = "dateFormat")
    var dateFormat: Int = 0

    @Column(name = "timeFormat")
    var timeFormat: Int = 0

    @Column(name = "dateTimeIndex")
    var dateTimeIndex: Int = -1

    /**
     * sizeIndex and positionIndex start at 1 and dateTimeIndex starts at -1, unlike the format
     * fields, which start at 0.
     */
    @Column(name = "sizeIndex")
    var sizeIndex: Int = 1

    @Column(name = "positionIndex")
    var positionIndex: Int = 1

    @Column(name = "phoneName")
    var phoneName: String = ""

    @Column(name = "companyId")
    var companyId: String = "-1"

    @Column(name = "companyName")
    var companyName: String = ""

    @Column(name = "modelId")
    var modelId: String = "-1"

    @Column(name = "modelName")
    var modelName: String = ""

    @Column(name = "logoName")
    var logoName: String = ""

    @Column(name = "logoIcon")
    var logoIcon: String = ""

    @Column(name = "logoCompanyId")
    var logoCompanyId: String = "-1"

    @Column(name = "phoneType")
    var phoneType: Int = 0

    var isSelected = false
}
