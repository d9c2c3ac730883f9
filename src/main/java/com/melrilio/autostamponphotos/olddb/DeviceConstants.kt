/*
 * Two fixed negative integer device codes, grouped under one object.
 */
package com.melrilio.autostamponphotos.olddb

object DeviceConstants {
    val CUSTOM_DEVICE = -53
    val YOUR_DEVICE = -35;
}
