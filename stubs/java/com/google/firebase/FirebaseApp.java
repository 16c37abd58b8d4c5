// Stand-in for com.google.firebase:firebase-common (not served here): FirebaseApp, with no project configured.
package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseApp (firebase-common, not served here), with only the members
 * the app calls. No Firebase project is configured, so its options carry no project id.
 */
public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private final FirebaseOptions options = new FirebaseOptions(null);

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
