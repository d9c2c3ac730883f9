/*
 * Callback interface for asking a listener to load more items.
 */
package com.melrilio.autostamponphotos.utils

interface OnLoadMoreListener {
    fun onLoadMore()
}
