/*
 * Maps one fonts row, and fontName is declared to fail on a null conflict.
 */
package com.melrilio.autostamponphotos.db

import com.meltetec.Model
import com.meltetec.annotation.Column
import com.meltetec.annotation.ConflictAction
import com.meltetec.annotation.PrimaryKey
import com.meltetec.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "fonts")
class FontTable : Model(), Serializable {

    @PrimaryKey
    val id: Long = -1

    @Column(name = "fontName", onNullConflict = ConflictAction.FAIL)
    var fontName: String = ""

    @Column(name = "hasType")
    var hasType: Int = 0

    var fontTypesList = ArrayList<FontTypeTable>()

    var isSelected = false

    var selectedIndex = 0
}
