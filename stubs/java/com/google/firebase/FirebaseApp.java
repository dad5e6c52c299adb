// Stand-in for Firebase's FirebaseApp (not served): keeps the application context for the other
// Firebase stand-ins (Remote Config reads its defaults through it).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("FirebaseApp is not initialized");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
