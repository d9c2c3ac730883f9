// Stand-in for the com.meltetec database library (not served by any registry): @Column.
package com.meltetec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A stored field; onNullConflict FAIL makes the column NOT NULL ON CONFLICT FAIL. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    ConflictAction onNullConflict() default ConflictAction.NONE;
}
