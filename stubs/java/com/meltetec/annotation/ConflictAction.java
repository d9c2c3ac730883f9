// Stand-in for the com.meltetec database library (not served by any registry): ConflictAction.
package com.meltetec.annotation;

/** NONE adds no constraint; FAIL adds NOT NULL ON CONFLICT FAIL. */
public enum ConflictAction {
    NONE,
    FAIL
}
