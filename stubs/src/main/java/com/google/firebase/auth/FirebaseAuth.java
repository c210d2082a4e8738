/*
 * Stand-in for the Firebase Auth SDK, which no registry here serves. It holds only what the app
 * calls: getInstance() and signOut(). Nobody signs in through it here, so signing out has nothing
 * to clear.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
