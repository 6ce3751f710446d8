/*
 * Stands in for Firebase Realtime Database (com.google.firebase.database), which the registry does
 * not serve: one in-process tree of values that lives as long as the process, with the listeners
 * of the org app's screens. Values are stored as the database stores JSON: objects written with
 * setValue become maps of their fields (through Gson), lists become maps keyed "0", "1", ...,
 * whole numbers come back as Long, nulls and empty maps are not kept. Children are ordered by key,
 * keys that are 32-bit integers first in number order, then the others as strings. Listeners are
 * called on the main looper: a single-value listener once with the current value, a continuous one
 * at once and then after every write that changes the value at its path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import app.util2.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private static final Gson GSON = new Gson();

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object last;

        Registration(List<String> path, ValueEventListener listener, Object last) {
            this.path = path;
            this.listener = listener;
            this.last = last;
        }
    }

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /**
     * The organization's sign-up, which is not in the tree: holds a user for the run under Users/, keyed by
     * the e-mail as the screens key it (AppUtils.encodeKey), where the invite screens look it up.
     */
    public void addUser(String email) {
        getReference().child("Users").child(AppUtils.encodeKey(email)).child("email").setValue(email);
    }

    /** Writes value (null removes) at path, then tells the listeners whose value changed. */
    synchronized void set(List<String> path, Object value) {
        put(path, toTree(value));
        changed(path);
    }

    /** Writes each entry (its key may be a path below this one) and tells the listeners once. */
    synchronized void update(List<String> path, Map<String, Object> children) {
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            put(DatabaseReference.join(path, entry.getKey()), toTree(entry.getValue()));
        }
        changed(path);
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
        Object value = copy(get(path));
        if (!once) {
            registrations.add(new Registration(path, listener, value));
        }
        post(listener, path, value);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    private void changed(List<String> path) {
        for (Registration registration : registrations) {
            if (isPrefix(path, registration.path) || isPrefix(registration.path, path)) {
                Object value = get(registration.path);
                if (!Objects.equals(value, registration.last)) {
                    registration.last = copy(value);
                    post(registration.listener, registration.path, registration.last);
                }
            }
        }
    }

    private static void post(final ValueEventListener listener, List<String> path, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        // Walk down, making maps where needed, then set or remove the last key.
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            Object next = node.get(path.get(i));
            if (!(next instanceof TreeMap)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), next);
            }
            node = (TreeMap<String, Object>) next;
        }
        if (value == null) {
            node.remove(path.get(path.size() - 1));
        } else {
            node.put(path.get(path.size() - 1), value);
        }
        // A map left empty is no node: drop it upwards.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    /** A value as the tree keeps it: TreeMap nodes, String, Boolean, Long or Double leaves. */
    private static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                putChild(node, entry.getKey(), fromJson(entry.getValue()));
            }
            return node.isEmpty() ? null : node;
        }
        if (element.isJsonArray()) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            JsonArray array = (JsonArray) element;
            for (int i = 0; i < array.size(); i++) {
                putChild(node, String.valueOf(i), fromJson(array.get(i)));
            }
            return node.isEmpty() ? null : node;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isString()) {
                return primitive.getAsString();
            }
            Number number = primitive.getAsNumber();
            double d = number.doubleValue();
            if (number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
                return number.longValue();
            }
            return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
        }
        return null;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value) {
        if (value != null) {
            node.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            node.put(entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    /** The value handed to the app: HashMap for a node, ArrayList for one keyed 0..n-1. */
    @SuppressWarnings("unchecked")
    static Object plain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = (Map<String, Object>) value;
        boolean isList = true;
        int index = 0;
        for (Iterator<String> it = node.keySet().iterator(); it.hasNext() && isList; index++) {
            isList = it.next().equals(String.valueOf(index));
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object child : node.values()) {
                list.add(plain(child));
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : node.entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
