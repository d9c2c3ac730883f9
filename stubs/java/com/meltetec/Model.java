// Stand-in for the com.meltetec database library (not served by any registry): Model.
package com.meltetec;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

/** Base of the @Table classes: save() inserts or updates the row of the @PrimaryKey field, delete() removes it. */
public abstract class Model {

    /**
     * Updates the row whose id is the @PrimaryKey value; with no such row it inserts one and
     * stores the id SQLite gave it in the @PrimaryKey field.
     */
    public void save() {
        try {
            Class<?> modelClass = getClass();
            SQLiteDatabase db = DatabaseManager.open(modelClass);
            String table = DatabaseManager.tableName(modelClass);
            Field key = DatabaseManager.primaryKey(modelClass);
            long id = ((Number) key.get(this)).longValue();
            ContentValues values = DatabaseManager.toValues(this);
            if (id > 0 && db.update(table, values, key.getName() + "=?", new String[]{String.valueOf(id)}) > 0) {
                return;
            }
            if (id > 0) {
                values.put(key.getName(), id);
            }
            key.set(this, db.insertOrThrow(table, null, values));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the row whose id is the @PrimaryKey value. */
    public void delete() {
        try {
            Class<?> modelClass = getClass();
            Field key = DatabaseManager.primaryKey(modelClass);
            DatabaseManager.open(modelClass).delete(DatabaseManager.tableName(modelClass), key.getName() + "=?",
                    new String[]{String.valueOf(key.get(this))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
