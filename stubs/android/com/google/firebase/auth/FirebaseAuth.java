package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (a sign-in service that can't be had here): the app only
 * signs out of it, and nobody is ever signed in.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
