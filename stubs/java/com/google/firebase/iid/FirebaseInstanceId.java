// Stand-in for Firebase instance ids (com.google.firebase:firebase-iid): FirebaseInstanceId.
// No Google server is contacted: the id and token are random values made on the device the first
// time they are asked for and kept in the app's own SharedPreferences ("stub_firebase_iid"), so
// they stay the same across starts. The real client learns the app's context from its own start-up
// provider; this one asks the framework for the running application.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "stub_firebase_iid";
    private static FirebaseInstanceId instance;

    private String id;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            id = prefs.getString("id", null);
            token = prefs.getString("token", null);
        }
        if (id == null || token == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            token = id + ":" + UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString("id", id).putString("token", token).apply();
            }
        }
        return Tasks.forResult(new InstanceIdResult(id, token));
    }

    private static SharedPreferences preferences() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
