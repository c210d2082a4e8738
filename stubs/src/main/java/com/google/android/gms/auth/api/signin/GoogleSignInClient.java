/*
 * Stand-in for Google Sign-In's client (Play services auth), which this build does not link. It
 * holds only what the app calls at logout: signOut() and revokeAccess(). Nothing in this build
 * signs in with Google, so nothing creates one and wacApp.mGoogleSignInClient stays null.
 */
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInClient {
    Object signOut();

    Object revokeAccess();
}
