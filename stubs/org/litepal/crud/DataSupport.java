// Stand-in for LitePal (org.litepal.crud.DataSupport): models stored with Android's SQLite, a table per model class, a column per field, an id key.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Maps model subclasses onto SQLite tables by reflection, with one table per class named by its
 * simple name and one column per stored field. Before reading or writing, the instance and delete
 * methods and query call database(), which creates the table and adds any missing columns once per
 * class for each database handle. The fields to store come from columnFields. save, delete and
 * updateAll act on the row in baseObjId or on a condition list whose first entry is the where
 * clause. query builds instances through the no-argument constructor and fills each field from its
 * column.
 */
public class DataSupport {

    private static final String TAG = "LitePal";

    /**
     * Classes whose table has been created and given a column for every field, in sCheckedDatabase.
     */
    private static final Set<Class<?>> sCheckedTables = new HashSet<>();

    private static SQLiteDatabase sCheckedDatabase;

    /**
     * The row's id column; 0 while the model has not been saved.
     */
    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    /**
     * conditions: a where clause with ? placeholders, then one value for each. None deletes every row.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    /**
     * Inserts the model, or updates its row when it was saved or read before. Every field is written.
     */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            for (Field field : columnFields(getClass())) {
                putValue(values, field.getName(), field.get(this));
            }
            SQLiteDatabase db = database(getClass());
            if (baseObjId > 0) {
                db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
                return true;
            }
            long id = db.insert(tableName(getClass()), null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /**
     * Deletes the model's row; returns the rows deleted (0 when it was never saved).
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = database(getClass()).delete(tableName(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * Writes only the fields holding a non-default value (not null, 0 or false) into every row the
     * conditions match; returns the rows changed.
     */
    public int updateAll(String... conditions) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                Object value = field.get(this);
                if (value == null || Boolean.FALSE.equals(value)
                        || (value instanceof Number && ((Number) value).longValue() == 0)) {
                    continue;
                }
                putValue(values, field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (values.size() == 0) {
            return 0;
        }
        return database(getClass()).update(tableName(getClass()), values, whereClause(conditions), whereArgs(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = database(modelClass);
        List<Field> fields = columnFields(modelClass);
        List<T> models = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields) {
                    readValue(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, model);
                }
                models.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * The database, with the model's table created and a column added for each field it lacks.
     */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != sCheckedDatabase) {
            sCheckedTables.clear();
            sCheckedDatabase = db;
        }
        if (!sCheckedTables.contains(modelClass)) {
            String table = tableName(modelClass);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
                }
            } finally {
                cursor.close();
            }
            for (Field field : columnFields(modelClass)) {
                if (!columns.contains(field.getName().toLowerCase(Locale.ROOT))) {
                    String type = field.getType() == String.class ? "TEXT" : "INTEGER";
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " " + type);
                }
            }
            sCheckedTables.add(modelClass);
        }
        return db;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * The stored fields of the model class and its superclasses below DataSupport: String, int,
     * long, boolean and Date fields that are neither static nor transient.
     */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // This stub stores only String, Date, int, Integer, long, Long, boolean and
                // Boolean fields. Fields of other types, such as double or float, get no column
                // and are never saved or read, whereas LitePal also maps floating-point fields.
                if (type == String.class || type == Date.class || type == int.class || type == Integer.class
                        || type == long.class || type == Long.class || type == boolean.class || type == Boolean.class) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == Date.class) {
            field.set(model, new Date(cursor.getLong(index)));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else {
            field.set(model, cursor.getInt(index) != 0);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + modelClass.getName(), e);
        }
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
