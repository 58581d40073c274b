// Plain stand-in for the Realtime Database's DatabaseReference (see FirebaseDatabase).
package com.google.firebase.database;

public class DatabaseReference {

    DatabaseReference() {
    }

    public void keepSynced(boolean keepSynced) {
    }
}
