// Stand-in for the com.meltetec database library (not served by any registry): Select.
package com.meltetec.query;

import android.database.Cursor;

import com.meltetec.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/** Select.from(Model class).where(clause, args).orderBy(order).fetch() / fetchSingle(). */
public final class Select<T> {

    private final Class<T> modelClass;
    private String where;
    private String[] args;
    private String orderBy;

    private Select(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public static <T> Select<T> from(Class<T> modelClass) {
        return new Select<>(modelClass);
    }

    /** The clause as given; each ? takes the matching argument, bound as a parameter. */
    public Select<T> where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public Select<T> orderBy(String order) {
        this.orderBy = order;
        return this;
    }

    /** Every matching row, as an ArrayList. */
    public List<T> fetch() {
        return query(null);
    }

    /** The first matching row, or null. */
    public T fetchSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<T> query(String limit) {
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.query(modelClass, where, args, orderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add(DatabaseManager.fromCursor(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
