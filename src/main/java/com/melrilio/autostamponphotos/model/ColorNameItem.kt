/*
 * Holds one selectable color entry that can be serialized. One constructor sets the color,
 * selection flag and display string, one sets only the item type, and one leaves every field at
 * its default.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable

class ColorNameItem : Serializable {
    var colorName: Int = 0
    var isSelected: Boolean = false
    var selectedIndex: Int = 0
    var colorNameString = ""
    var itemType: Int = 0

    constructor(colorName: Int, isSelected: Boolean, colorNameString: String) {
        this.colorName = colorName
        this.isSelected = isSelected
        this.colorNameString = colorNameString
    }

    constructor()

    constructor(itemType: Int) {
        this.itemType = itemType
    }
}
