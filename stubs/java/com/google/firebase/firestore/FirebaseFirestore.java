// Stand-in for the Firestore client and server, which no registry serves: it answers queries
// from the JSON file named by the system property "firestore.data", read on each query. The
// file maps a collection path ("breeds", "breeds/boxer/names") to its documents by id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseFirestore {

    public static final String DATA_PROPERTY = "firestore.data";

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Executor executor = Executors.newSingleThreadExecutor();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Runs a query off the main thread; its Task's listeners are called on the main thread. */
    Task<QuerySnapshot> query(String collectionPath, Map<String, Object> filters) {
        return Tasks.call(executor, () -> {
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> document : readCollection(collectionPath).entrySet()) {
                if (matches(document.getValue(), filters)) {
                    documents.add(new DocumentSnapshot(document.getKey(), document.getValue()));
                }
            }
            return new QuerySnapshot(documents);
        });
    }

    private static boolean matches(Map<String, Object> data, Map<String, Object> filters) {
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            if (!filter.getValue().equals(data.get(filter.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> readCollection(String collectionPath) throws Exception {
        String file = System.getProperty(DATA_PROPERTY);
        if (file == null) {
            throw new IllegalStateException("System property " + DATA_PROPERTY + " names no data file");
        }
        JSONObject database = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
        JSONObject collection = database.optJSONObject(collectionPath);
        if (collection != null) {
            for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                String id = ids.next();
                documents.put(id, (Map<String, Object>) toJava(collection.getJSONObject(id)));
            }
        }
        return documents;
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // Whole JSON numbers reach callers as Integer when they fit an int, as org.json parses
        // them, and as Long only beyond that. Firestore's getData gives Long for integer fields. A
        // cast to Long that works on a device can fail here, and matches() compares with equals,
        // so a Long filter value misses such a field.
        return json == JSONObject.NULL ? null : json;
    }
}
