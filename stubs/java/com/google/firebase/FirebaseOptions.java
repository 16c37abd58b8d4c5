// Stand-in for com.google.firebase:firebase-common (not served here): FirebaseOptions, the project id alone.
package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseOptions (firebase-common, not served here): the project id
 * alone.
 */
public final class FirebaseOptions {

    private final String projectId;

    FirebaseOptions(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
