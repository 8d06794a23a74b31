// Stand-in for LitePal's entry point: a small ORM over android.database.sqlite, one table per entity class, one column per field.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static final String DATABASE = "litepal.db";
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> ready = new HashSet<>();

    /** Called from Application.onCreate; a new application starts with its own database. */
    public static synchronized void initialize(Context appContext) {
        // Unlike LitePal, whose initialize only keeps the context, this closes any database
        // already open and forgets which tables were prepared, so the next call reopens the file
        // and checks each table again.
        if (database != null) database.close();
        database = null;
        ready.clear();
        context = appContext;
    }

    public static Query where(String conditions, String... args) {
        return new Query(conditions, args);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, "id", null);
    }

    /** Deletes the row with this id; gives the number of rows deleted. */
    public static synchronized int delete(Class<?> modelClass, long id) {
        return table(modelClass).delete(quote(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String conditions, String[] args, String order, String limit) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(quote(modelClass), null, conditions, args, null, null, order, limit)) {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) field.set(model, read(cursor, index, field.getType()));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** LitePalSupport.save(): update the row with the object's id if there is one, else insert and set the id. */
    public static synchronized boolean save(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        try {
            SQLiteDatabase db = table(modelClass);
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(modelClass)) {
                if (field.getName().equals("id")) idField = field;
                else put(values, "\"" + field.getName() + "\"", field.get(model));
            }
            Object id = idField == null ? null : idField.get(model);
            if (id != null && ((Number) id).longValue() > 0) {
                String[] whereArgs = {String.valueOf(id)};
                if (db.update(quote(modelClass), values, "id = ?", whereArgs) > 0) return true;
                values.put("\"id\"", ((Number) id).longValue());
            }
            long rowId = db.insert(quote(modelClass), null, values);
            if (rowId < 0) return false;
            if (idField != null) {
                Class<?> type = idField.getType();
                idField.set(model, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (android.database.SQLException e) {
            return false;
        }
    }

    /** The open database, with the class's table created and given any column it lacks. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        if (context == null) throw new IllegalStateException("LitePal.initialize was not called");
        if (database == null) database = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        // Here a class's table is created, and any missing columns added, on the class's first
        // use. LitePal maps only the classes listed in litepal.xml, and it adds new columns only
        // when the version there is raised.
        if (ready.add(modelClass)) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + quote(modelClass) + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> present = new HashSet<>();
            try (Cursor cursor = database.rawQuery("PRAGMA table_info(" + quote(modelClass) + ")", null)) {
                while (cursor.moveToNext()) present.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
            for (Field field : columns(modelClass)) {
                if (!present.contains(field.getName().toLowerCase())) {
                    database.execSQL("ALTER TABLE " + quote(modelClass) + " ADD COLUMN \"" + field.getName() + "\" " + sqlType(field.getType()));
                }
            }
        }
        return database;
    }

    private static String quote(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName() + "\"";
    }

    /** The stored fields: every instance field of a simple type, from the class up to LitePalSupport. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                if (sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only strings, whole numbers, booleans and floating-point types get a column here. Fields of
     * other types, such as Date or byte[], are skipped without notice, whereas LitePal stores
     * those two as well.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof String) values.put(column, (String) value);
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Double || value instanceof Float) values.put(column, ((Number) value).doubleValue());
        else values.put(column, ((Number) value).longValue());
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }

    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
