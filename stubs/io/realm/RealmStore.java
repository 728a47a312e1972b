package io.realm;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (see io.realm.Realm): the objects of one Realm file, kept in memory and written back
 * whole at each commit. The file is a JSON object with one array per class, named by the class's
 * full name; each object holds its fields, a link the target's primary key and a list of links
 * an array of them.
 */
class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final File file;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    /** What the file was when this store last read or wrote it. */
    private long fileStamp;

    private RealmStore(File file) {
        this.file = file;
    }

    /** The store of a file; read again when the file was replaced since. */
    static RealmStore open(File file) {
        synchronized (STORES) {
            RealmStore store = STORES.get(file.getAbsolutePath());
            if (store == null || store.fileStamp != stamp(file)) {
                store = new RealmStore(file);
                store.load();
                STORES.put(file.getAbsolutePath(), store);
            }
            return store;
        }
    }

    private static long stamp(File file) {
        return file.exists() ? file.lastModified() * 31 + file.length() : -1;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> table(Class<E> clazz) {
        return (List<E>) tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    synchronized <E extends RealmObject> E create(Class<E> clazz, Object primaryKey) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            Field key = primaryKey(clazz);
            Object value = key.getType() == long.class ? ((Number) primaryKey).longValue() : primaryKey;
            for (E other : table(clazz)) {
                if (value.equals(key.get(other))) {
                    // Throws IllegalArgumentException here, where Realm's createObject throws
                    // RealmPrimaryKeyConstraintException for a key that is already taken.
                    throw new IllegalArgumentException("Primary key value already exists: " + value);
                }
            }
            key.set(object, value);
            object.realm$store = this;
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Links and lists in other objects that point to the deleted object still hold it, unlike
     * Realm, which clears them, and the next commit still writes its key.
     */
    synchronized void delete(RealmObject object) {
        table(object.getClass()).remove(object);
        object.realm$store = null;
    }

    /** Writes every table to the file. */
    synchronized void commit() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject object : table.getValue()) rows.put(toJson(object));
                json.put(table.getKey().getName(), rows);
            }
            File temp = new File(file.getPath() + ".tmp");
            Files.write(temp.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            if (!temp.renameTo(file)) throw new IOException("Cannot write " + file);
            fileStamp = stamp(file);
        } catch (IOException | JSONException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject toJson(RealmObject object) throws JSONException, IllegalAccessException {
        JSONObject row = new JSONObject();
        for (Field field : fields(object.getClass())) {
            Object value = field.get(object);
            if (value instanceof RealmObject) {
                value = primaryKey(value.getClass()).get(value);
            } else if (value instanceof RealmList) {
                JSONArray ids = new JSONArray();
                for (Object item : (RealmList<?>) value) ids.put(primaryKey(item.getClass()).get(item));
                value = ids;
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            }
            row.put(field.getName(), value == null ? JSONObject.NULL : value);
        }
        return row;
    }

    /** Reads the file: first every object with its plain fields, then the links between them. */
    @SuppressWarnings("unchecked")
    private void load() {
        fileStamp = stamp(file);
        if (!file.exists()) return;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Map<Class<?>, Map<Object, RealmObject>> byKey = new HashMap<>();
            Map<RealmObject, JSONObject> rows = new LinkedHashMap<>();
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                Class<RealmObject> clazz = (Class<RealmObject>) Class.forName(name);
                Map<Object, RealmObject> keys = byKey.computeIfAbsent(clazz, c -> new HashMap<>());
                JSONArray array = json.getJSONArray(name);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    RealmObject object = clazz.getDeclaredConstructor().newInstance();
                    object.realm$store = this;
                    for (Field field : fields(clazz)) {
                        if (!row.has(field.getName()) || row.isNull(field.getName())) continue;
                        // Only long, int, boolean, double, String and Date fields are read back;
                        // other types Realm stores, such as float, boxed numbers or byte[], keep
                        // their defaults.
                        Class<?> type = field.getType();
                        if (type == long.class) field.setLong(object, row.getLong(field.getName()));
                        else if (type == int.class) field.setInt(object, row.getInt(field.getName()));
                        else if (type == boolean.class) field.setBoolean(object, row.getBoolean(field.getName()));
                        else if (type == double.class) field.setDouble(object, row.getDouble(field.getName()));
                        else if (type == String.class) field.set(object, row.getString(field.getName()));
                        else if (type == Date.class) field.set(object, new Date(row.getLong(field.getName())));
                    }
                    keys.put(primaryKey(clazz).get(object), object);
                    table(clazz).add(object);
                    rows.put(object, row);
                }
            }
            for (Map.Entry<RealmObject, JSONObject> entry : rows.entrySet()) {
                for (Field field : fields(entry.getKey().getClass())) {
                    Object value = entry.getValue().opt(field.getName());
                    if (RealmObject.class.isAssignableFrom(field.getType())) {
                        // A single link comes back only when the target's key is a number, so a
                        // link to an object with a String key stays null, unlike Realm.
                        if (value instanceof Number) {
                            field.set(entry.getKey(), lookUp(byKey, field.getType(), value));
                        }
                    } else if (field.getType() == RealmList.class) {
                        Class<?> target = (Class<?>) ((ParameterizedType) field.getGenericType())
                                .getActualTypeArguments()[0];
                        RealmList<Object> list = new RealmList<>();
                        JSONArray ids = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
                        for (int i = 0; i < ids.length(); i++) {
                            RealmObject linked = lookUp(byKey, target, ids.get(i));
                            if (linked != null) list.add(linked);
                        }
                        field.set(entry.getKey(), list);
                    }
                }
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static RealmObject lookUp(Map<Class<?>, Map<Object, RealmObject>> byKey, Class<?> clazz, Object key) {
        Map<Object, RealmObject> keys = byKey.get(clazz);
        if (keys == null) return null;
        return keys.get(primaryKey(clazz).getType() == long.class ? ((Number) key).longValue() : key);
    }

    /** The stored fields of a class: its own, less static and transient ones. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + name, e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        throw new IllegalArgumentException(clazz.getName() + " has no primary key");
    }
}
