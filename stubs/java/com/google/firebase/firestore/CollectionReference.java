// Stand-in for Firestore's CollectionReference (see FirebaseFirestore): a whole collection.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new LinkedHashMap<>());
    }
}
