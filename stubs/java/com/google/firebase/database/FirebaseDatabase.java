// Plain stand-in for the Realtime Database client, which no registry serves. The app only asks
// it to keep paths synced for offline use; with no server here there is nothing to sync.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    /**
     * The path is ignored here.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference();
    }
}
