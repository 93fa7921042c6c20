// Stands in for org.litepal.crud.DataSupport (LitePal 1.x).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * UpdateAll over the app's SQLite database. A model's table is named after its class (simple name, lower case) and
 * is made, when missing, with a column for each simple field of the class and each key of the values.
 */
public class DataSupport {

    /**
     * Sets values on the rows of modelClass's table that match conditions: conditions[0] is the where clause
     * (with ? placeholders), the rest are its arguments; no conditions update every row. Returns the rows updated.
     */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = modelClass.getSimpleName().toLowerCase();
        ensureTable(db, table, modelClass, values);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions != null && conditions.length > 1
                ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return db.update(table, values, where, args);
    }

    private static void ensureTable(SQLiteDatabase db, String table, Class<?> modelClass, ContentValues values) {
        Map<String, String> columns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Class<?> c = modelClass; c != null && c != Object.class && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String type = sqlType(field.getType());
                if (type != null && !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !columns.containsKey(field.getName())) {
                    columns.put(field.getName(), type);
                }
            }
        }
        for (String key : values.keySet()) {
            if (!columns.containsKey(key)) {
                Object value = values.get(key);
                String type = value == null ? null : sqlType(value.getClass());
                columns.put(key, type == null ? "TEXT" : type);
            }
        }
        columns.remove("id");
        Set<String> existing = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, String> column : columns.entrySet()) {
                sql.append(", ").append(column.getKey()).append(' ').append(column.getValue());
            }
            db.execSQL(sql.append(')').toString());
            return;
        }
        for (Map.Entry<String, String> column : columns.entrySet()) {
            if (!existing.contains(column.getKey())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.getKey() + ' ' + column.getValue());
            }
        }
    }

    /** The SQLite column type of a simple Java type, or null for types that are not stored. */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }
}
