/*
 * On a style click, stores the clicked position as selectedIndex of the font at the runnable's
 * index. It then calls selectFont for that font and sets isEdit to true.
 */
package com.melrilio.autostamponphotos.activity

import android.view.View
import android.widget.AdapterView

internal class FontStyleItemClickListener(private val setup: FontStyleSetupRunnable) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        setup.activity.fontsList[setup.index].selectedIndex = position
        setup.activity.selectFont(setup.index)
        setup.activity.isEdit = true
    }
}
