// Stand-in for the com.meltetec database library (not served by any registry): @PrimaryKey.
package com.meltetec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The long field holding the row id (INTEGER PRIMARY KEY, assigned by SQLite on insert). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
