/*
 * Maps one font_types row, holding its fontId, typeName and fontPath columns.
 */
package com.melrilio.autostamponphotos.db

import android.graphics.Typeface
import com.meltetec.Model
import com.meltetec.annotation.Column
import com.meltetec.annotation.PrimaryKey
import com.meltetec.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "font_types")
class FontTypeTable : Model(), Serializable {

    @PrimaryKey
    val id: Long = -1

    @Column(name = "fontId")
    var fontId: Long = -1

    @Column(name = "typeName")
    var typeName: String = ""

    @Column(name = "fontPath")
    var fontPath: String = ""

    var mTypeface: Typeface? = null

    var isSelected = false
}
