// Stand-in for the com.meltetec database library (not served by any registry): its set-up and
// the SQLite work behind Model and Select.
package com.meltetec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltetec.annotation.Column;
import com.meltetec.annotation.ConflictAction;
import com.meltetec.annotation.Database;
import com.meltetec.annotation.PrimaryKey;
import com.meltetec.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the database that a @Database class names; a table is created from its model's
 * annotations the first time the model is used.
 */
public final class DatabaseManager {

    private static final Map<Class<?>, SQLiteOpenHelper> helpers = new HashMap<>();
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private DatabaseManager() {
    }

    /** Call once at application start with the class annotated with @Database. */
    public static synchronized void init(Context context, Class<?> databaseClass) {
        Database database = databaseClass.getAnnotation(Database.class);
        SQLiteOpenHelper old = helpers.remove(databaseClass);
        if (old != null) {
            old.close();
        }
        createdTables.clear();
        helpers.put(databaseClass, new SQLiteOpenHelper(context.getApplicationContext(), database.name(), null, database.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }

    /** The database of the model's @Table, with the model's table created if missing. */
    static synchronized SQLiteDatabase open(Class<?> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        SQLiteOpenHelper helper = helpers.get(table.database());
        if (helper == null) {
            throw new IllegalStateException("DatabaseManager.init was not called for " + table.database().getName());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name() + " (");
            sql.append(primaryKey(modelClass).getName()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
                if (column.onNullConflict() == ConflictAction.FAIL) {
                    sql.append(" NOT NULL ON CONFLICT FAIL");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getAnnotation(Table.class).name();
    }

    static Field primaryKey(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalStateException("No @PrimaryKey in " + modelClass.getName());
    }

    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** The model's column fields as values, the primary key left out. */
    static ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value = field.get(model);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /** Rows of the model's table; where and orderBy are used as given, args bound to its ?s. */
    public static Cursor query(Class<?> modelClass, String where, String[] args, String orderBy, String limit) {
        return open(modelClass).query(tableName(modelClass), null, where, args, null, null, orderBy, limit);
    }

    /** A new model filled from the cursor's current row. */
    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        T model = modelClass.getDeclaredConstructor().newInstance();
        Field key = primaryKey(modelClass);
        setField(model, key, cursor, cursor.getColumnIndexOrThrow(key.getName()));
        for (Field field : columns(modelClass)) {
            setField(model, field, cursor, cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name()));
        }
        return model;
    }

    private static void setField(Object model, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index) && !type.isPrimitive()) {
            field.set(model, null);
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else {
            throw new IllegalArgumentException("Unsupported column type " + type.getName() + " of " + field.getName());
        }
    }
}
