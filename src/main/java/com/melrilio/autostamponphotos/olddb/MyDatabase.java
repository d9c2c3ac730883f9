/*
 * Holds the database file name that the DBFlow definition reads, plus a version number.
 */
package com.melrilio.autostamponphotos.olddb;

public class MyDatabase {
    public static final String NAME = "PhotoSteampDB";

    public static final int VERSION = 1;
}
