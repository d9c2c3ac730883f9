/*
 * Integer size codes 0 to 5; SMALL is 5, so the numbers do not follow size order.
 */
package com.melrilio.autostamponphotos.olddb

object SizeConstants {
    val MEDIUM = 0
    val LARGE = 1
    val XL = 2
    val XXL = 3
    val XXXL = 4
    val SMALL = 5
}
