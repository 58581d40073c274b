// Stand-in for Firestore's Query (see FirebaseFirestore): equality filters on one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class Query {

    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String path, Map<String, Object> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> narrowed = new LinkedHashMap<>(filters);
        // A second filter on one field replaces the first. Firestore keeps both.
        narrowed.put(field, value);
        return new Query(firestore, path, narrowed);
    }

    public Task<QuerySnapshot> get() {
        return firestore.query(path, filters);
    }
}
