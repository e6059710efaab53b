// Stand-in for the Firebase Realtime Database client, which no registry serves: a small working database
// held in memory for the life of the process, its starting tree read from firebase-database.json (stubs/).
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root;
    private final Map<ValueEventListener, String> watchers = new LinkedHashMap<>();
    private long keys;

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    /**
     * Builds the tree from the firebase-database.json resource on first use, whereas Firebase's
     * getInstance needs an initialized FirebaseApp and reads no such file.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
                instance = new FirebaseDatabase((Map<String, Object>) toValue(
                        new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read firebase-database.json", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object get(String path) {
        return find(root, path);
    }

    void set(String path, Object value) {
        Map<ValueEventListener, String> toCall = new LinkedHashMap<>();
        synchronized (this) {
            String[] keys = path.split("/");
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new LinkedHashMap<String, Object>());
                node = (Map<String, Object>) node.get(keys[i]);
            }
            if (value == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], toValue(value));
            for (Map.Entry<ValueEventListener, String> watcher : watchers.entrySet()) {
                if (within(watcher.getValue(), path) || within(path, watcher.getValue())) {
                    toCall.put(watcher.getKey(), watcher.getValue());
                }
            }
        }
        // Listeners run on the writing thread before setValue returns, unlike Firebase, which
        // delivers onDataChange later on the main thread.
        toCall.forEach((listener, at) -> listener.onDataChange(new DataSnapshot(get(at))));
    }

    void watch(String path, ValueEventListener listener) {
        synchronized (this) {
            watchers.put(listener, path);
        }
        // The first callback also comes before addValueEventListener returns, where Firebase posts
        // it to the main thread.
        listener.onDataChange(new DataSnapshot(get(path)));
    }

    synchronized void unwatch(ValueEventListener listener) {
        watchers.remove(listener);
    }

    synchronized String newKey() {
        return String.format("%013d%07d", System.currentTimeMillis(), ++keys);
    }

    private static boolean within(String outer, String inner) {
        return outer.isEmpty() || inner.equals(outer) || inner.startsWith(outer + "/");
    }

    static Object find(Object node, String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    // Values are kept as the server gives them back: whole numbers as Long, other numbers as Double.
    private static Object toValue(Object value) {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            Map<String, Object> node = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                node.put(key, ((JSONObject) value).opt(key));
            }
            value = node;
        }
        if (value instanceof Map) {
            Map<String, Object> node = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                node.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
            return node;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) ((Number) value).longValue() : (Object) number;
        }
        return value;
    }
}
