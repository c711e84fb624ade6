// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small ORM over the database file "xUtils.db". Table = the class's simple name, created on first
 * use; columns = its (and its superclasses') non-static, non-transient fields of type
 * int/long/boolean/float/double/String/java.util.Date/java.sql.Date or their boxed forms; other
 * fields are skipped. The int/long field "id" is INTEGER PRIMARY KEY AUTOINCREMENT, 0 meaning
 * "not saved yet". Booleans are stored as 0/1, dates as milliseconds. Values are always bound.
 */
public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final String TAG = "DbUtils";
    private static final String ID = "id";

    /** One instance per database file path. */
    private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getAbsolutePath();
        DbUtils dao = daoMap.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            daoMap.put(path, dao);
        }
        return dao;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** When on, each statement is logged. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Inserts the entity and writes the generated id back into its "id" field.
     */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        try {
            beginTransaction();
            boolean saved = insert(entity);
            setTransactionSuccessful();
            return saved;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    /**
     * Updates the row with the entity's id, or inserts it (binding the new id) when the id is 0.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            beginTransaction();
            long id = getId(entity);
            if (id == 0) {
                insert(entity);
            } else {
                String table = table(entity.getClass());
                ContentValues values = toValues(entity);
                debug("UPDATE " + table + " WHERE id=?");
                database.update(quote(table), values, quote(ID) + "=?", new String[]{String.valueOf(id)});
            }
            setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            beginTransaction();
            String table = table(entity.getClass());
            debug("DELETE FROM " + table + " WHERE id=?");
            database.delete(quote(table), quote(ID) + "=?", new String[]{String.valueOf(getId(entity))});
            setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            beginTransaction();
            String table = table(entityType);
            debug("DELETE FROM " + table);
            database.delete(quote(table), null, null);
            setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        Cursor cursor = null;
        try {
            // table() creates a missing table, so a class with no saved rows gives an empty list
            // here. In xUtils 2, findAll returns null when the entity's table does not exist.
            String table = table(entityType);
            String limit = selector.getLimit() < 0 ? null : String.valueOf(selector.getLimit());
            debug("SELECT * FROM " + table + " ORDER BY " + selector.getOrderBy() + " LIMIT " + limit);
            cursor = database.query(quote(table), null, null, null, null, null, selector.getOrderBy(), limit);
            List<Field> fields = columns(entityType);
            List<T> list = new ArrayList<T>();
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean insert(Object entity) {
        String table = table(entity.getClass());
        ContentValues values = toValues(entity);
        if (getId(entity) == 0) {
            values.remove(ID);
        }
        debug("INSERT INTO " + table + " " + values.keySet());
        long rowId = database.insertOrThrow(quote(table), null, values);
        if (rowId == -1) {
            return false;
        }
        setId(entity, rowId);
        return true;
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debug(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    /**
     * The table name for the class, creating the table the first time it is seen.
     */
    private String table(Class<?> entityType) {
        // The table is named after the class's simple name, and no table annotation is read.
        // Without an annotation, xUtils 2 uses the fully qualified class name with dots replaced
        // by underscores.
        String table = entityType.getSimpleName();
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
            boolean first = true;
            for (Field field : columns(entityType)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(quote(field.getName())).append(' ');
                // Only a field literally named "id" becomes the key. xUtils 2 also accepts a field
                // marked with its Id annotation or a field named "_id" as the key.
                if (ID.equals(field.getName())) {
                    sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(sqlType(field.getType()));
                }
            }
            sql.append(')');
            debug(sql.toString());
            database.execSQL(sql.toString());
            createdTables.add(table);
        }
        return table;
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The column type for a supported field type, or null for a field that is not stored. */
    private static String sqlType(Class<?> type) {
        // Fewer types are stored than in xUtils 2, which also maps short, byte, char, byte[] and
        // their boxed forms. Fields of those types are skipped here and never saved or loaded.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class
                || type == java.util.Date.class || type == java.sql.Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                String name = field.getName();
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof java.util.Date) {
                    values.put(name, ((java.util.Date) value).getTime());
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == java.util.Date.class) {
            return new java.util.Date(cursor.getLong(index));
        } else if (type == java.sql.Date.class) {
            return new java.sql.Date(cursor.getLong(index));
        }
        return cursor.getString(index);
    }

    private static Field idField(Class<?> entityType) {
        for (Field field : columns(entityType)) {
            if (ID.equals(field.getName())) {
                return field;
            }
        }
        throw new IllegalArgumentException(entityType.getName() + " has no id field");
    }

    private static long getId(Object entity) {
        try {
            Object id = idField(entity.getClass()).get(entity);
            return id == null ? 0 : ((Number) id).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setId(Object entity, long id) {
        Field field = idField(entity.getClass());
        try {
            if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(entity, (int) id);
            } else {
                field.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
